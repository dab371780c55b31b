/*
 * Pairs an activation flag with a required list of active product strings.
 */
package com.obdator.wsam.core.components.network.model

data class DeviceStatus(
    val activated: Boolean,
    val activeProducts: List<String>
)
