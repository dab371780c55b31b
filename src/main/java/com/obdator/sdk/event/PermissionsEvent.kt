/*
 * Event class with empty handlers typed to the Permissions progress, success and fail classes;
 * isSoftEvent defaults to true.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent

open class PermissionsEvent(isSoftEvent: Boolean = true) : BaseEvent<PermissionsProgress, PermissionsSuccess, PermissionsFail>(isSoftEvent) {
    override fun onSuccess(result: PermissionsSuccess) {}
    override fun onProgress(result: PermissionsProgress) {}
    override fun onFail(result: PermissionsFail) {}
}
