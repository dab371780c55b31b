/*
 * Indeterminate progress type whose current and total both start at 1.
 */
package com.obdator.sdk.event

class DeviceStatusProgress : Event.Progress()
