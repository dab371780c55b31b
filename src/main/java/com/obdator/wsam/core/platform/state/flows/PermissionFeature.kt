package com.obdator.wsam.core.platform.state.flows

import android.app.Activity

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The first-run permission step: asks for the permissions the controller requires and completes
 * once none is left to ask for.
 */
class PermissionFeature : IPermissionFeature() {

    override suspend fun requestPermissions(activity: Activity) {
        permissionController.requestRequiredPermissions(activity) {
            // The controller may finish at once (nothing to ask), before onStart waits on the
            // channel, so the send does not block the caller.
            MainScope().launch {
                permissionsComplete.send(activity)
            }
        }
    }
}
