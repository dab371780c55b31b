/*
 * Event class with empty handlers typed to the DeviceStatus progress, success and fail classes;
 * isSoftEvent, default true, is passed on to BaseEvent.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent

open class DeviceStatusEvent(isSoftEvent: Boolean = true) : BaseEvent<DeviceStatusProgress, DeviceStatusSuccess, DeviceStatusFail>(isSoftEvent) {
    override fun onProgress(result: DeviceStatusProgress) {}
    override fun onSuccess(result: DeviceStatusSuccess) {}
    override fun onFail(result: DeviceStatusFail) {}
}
