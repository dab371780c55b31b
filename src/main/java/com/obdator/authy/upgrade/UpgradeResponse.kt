/*
 * Serializable upgrade reply that reads its target from the JSON key redirect_to; hasBeenReset is
 * false when the key is absent.
 */
package com.obdator.authy.upgrade

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpgradeResponse(
    @SerialName("redirect_to") override val redirectTo: String,
    override val hasBeenReset: Boolean = false
) : IUpgradeResponse
