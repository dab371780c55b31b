/*
 * Models a subscription status reply decoded with kotlinx.serialization and exposed through
 * ISubscriptionResponse.
 */
package com.obdator.authy.subscription

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key exp fills expires, and optional fields default to null, but features has no
 * default.
 */
@Serializable
data class SubscriptionResponse(
    override val keycodeStatus: String,
    @SerialName("exp") override val expires: Long,
    override val keycode: String? = null,
    override val features: List<String>?,
    override val category: String? = null,
    override val categoryName: String? = null,
    override val deviceStatus: String? = null
) : ISubscriptionResponse
