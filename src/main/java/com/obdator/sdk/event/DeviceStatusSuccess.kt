/*
 * Success result whose mutable isCompromised flag starts as false.
 */
package com.obdator.sdk.event

class DeviceStatusSuccess(var isCompromised: Boolean = false) : Event.Success()
