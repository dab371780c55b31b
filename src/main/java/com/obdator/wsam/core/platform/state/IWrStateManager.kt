/*
 * Declares what a state manager exposes: a workflow registry, an optional scanning controller,
 * permission and notification controllers, and a state workflow started from an activity.
 * Permission results passed to it go to the permission controller.
 */
package com.obdator.wsam.core.platform.state

import android.app.Activity
import com.obdator.voodoo.structure.Workflow
import com.obdator.voodoo.structure.registry.WorkflowRegistry
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.permissions.IPermissionController
import com.obdator.wsam.core.platform.scanning.IAVController

interface IWrStateManager {

    companion object { const val KEY_INITIAL_SCAN = "KEY_INITIAL_SCAN" }
    val registry: WorkflowRegistry

    val scanningCtrl: IAVController?

    val permissionCtrl: IPermissionController

    val notificationCtrl: INotificationController

    val stateWorkflow: Workflow<Any>

    fun startStateFlow(activity: Activity)

    /**
     * The empty defaults let a caller pass only the request code, and all three values go to
     * permissionCtrl.onResult unchanged.
     */
    fun permissionsResponse(requestCode: Int,
                            permissions: Array<out String> = emptyArray(),
                            grantResults: IntArray = IntArray(0)) {
        permissionCtrl.onResult(requestCode, permissions, grantResults)
    }

}
