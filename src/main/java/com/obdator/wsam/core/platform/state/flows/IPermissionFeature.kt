/*
 * Runs a workflow step that suspends until a subclass, after requestPermissions, sends an activity
 * into a rendezvous channel. It then closes the channel so that later runs complete at once.
 */
package com.obdator.wsam.core.platform.state.flows

import android.app.Activity

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status
import com.obdator.wsam.core.platform.controllers.permissions.IPermissionController

import kotlinx.coroutines.channels.Channel

abstract class IPermissionFeature : Feature<Activity,Activity,Fail>(){

    protected open val permissionController: IPermissionController by Injection.Registry.inject(IPermissionController::class);
    protected open val permissionsComplete = Channel<Activity>();
    abstract suspend fun requestPermissions(activity: Activity);

    override suspend fun onStart(data: Either<Activity, Fail>): Either<Status.Comply<Activity>, Status.Deny<Fail>> {
        if (data !is Success){
            return Status.standard(data);
        }

        // A closed channel means permissions were already handled on an earlier run.
        if (permissionsComplete.isClosedForSend){
            return Status.complete(data.value);
        }

        requestPermissions(data.value);
        try{
            return Status.complete(permissionsComplete.receive());
        } finally{
            permissionsComplete.close();
        }
    }
}
