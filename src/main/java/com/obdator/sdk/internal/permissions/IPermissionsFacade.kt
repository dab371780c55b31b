/*
 * Default helpers for permission handling. One gathers the permission strings of every REQUIRED
 * entry. The other starts a new PermissionsRequest inside a coroutine so the caller does not wait,
 * and the outcome reaches the given event.
 */
package com.obdator.sdk.internal.permissions

import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.PermissionsEvent
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.Resources
import kotlinx.coroutines.launch

internal interface IPermissionsFacade {

    /**
     * Adds every string of each REQUIRED entry in declaration order and keeps duplicates. The
     * trailing let returns the list unchanged.
     */
    fun generateRequiredPermissions(): ArrayList<String> =
        arrayListOf<String>().apply {
            for (permission in IPermissions.REQUIRED.values()) {
                addAll(permission.permission)
            }
        }.let {
            return@let it
        }

    /**
     * The configuration is read before the coroutine starts. Each call uses a fresh
     * PermissionsRequest, so no permissions carry over from earlier requests.
     */
    fun requestRuntimePermissions(event: PermissionsEvent, permissions: List<String>) {
        val configuration = Resources.get(IWebrootConfig::class.java)
        Async.scope().launch {
            PermissionsRequest.create().requestPermissions(configuration.context, event, permissions)
        }
    }
}
