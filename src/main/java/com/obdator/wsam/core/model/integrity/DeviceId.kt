/*
 * Wraps a single device identifier string in an immutable value type.
 */
package com.obdator.wsam.core.model.integrity

data class DeviceId (
    val deviceID : String
)
