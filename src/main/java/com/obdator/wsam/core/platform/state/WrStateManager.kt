/*
 * Connects the feature registry to a workflow and starts that workflow off the main thread. The
 * registry and workflow are built lazily on first access, and the controllers come from the
 * injection registry. startStateFlow hands the given activity to the workflow inside a background
 * coroutine.
 */
package com.obdator.wsam.core.platform.state

import android.app.Activity
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.Workflow
import com.obdator.voodoo.structure.registry.WorkflowRegistry
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.permissions.IPermissionController
import com.obdator.wsam.core.platform.scanning.IAVController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WrStateManager: IWrStateManager {
    override val registry by lazy { WrStateFeatureFactory() as WorkflowRegistry }
    override val permissionCtrl by Injection.Registry.inject<IPermissionController>()
    override val notificationCtrl by Injection.Registry.inject<INotificationController>()
    override val scanningCtrl by Injection.Registry.inject<IAVController>()

    /**
     * Both lambdas given to Workflow ignore their two arguments and do nothing.
     */
    override val stateWorkflow: Workflow<Any> by lazy {
        Workflow(registry,
            { _,_-> },
            { _,_-> }
        )
    }

    override fun permissionsResponse(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards the call unchanged to the default body in IWrStateManager.
        super<IWrStateManager>.permissionsResponse(requestCode, permissions, grantResults)
    }

    override fun startStateFlow(activity: Activity) {
        // Each call creates its own scope on Dispatchers.Default and returns at once, so repeated
        // calls each start another run of the same workflow.
        CoroutineScope(Dispatchers.Default).launch {
            stateWorkflow.start(activity)
        }
    }
}
