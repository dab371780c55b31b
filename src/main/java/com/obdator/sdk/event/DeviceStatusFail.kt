/*
 * Failure with no extra fields, so its code stays the default CODE_1010.
 */
package com.obdator.sdk.event

class DeviceStatusFail : Event.Fail()
