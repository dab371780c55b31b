package com.obdator.authy.feature

import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.upgrade.IUpgradeResponse
import com.obdator.authy.upgrade.UpgradeResponse
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

/**
 * This handles the case when the user hits a trial account: it completes with an upgrade
 * response built from the authorization URL.
 */
internal class UpgradeTrialFeature : Feature<IAuthorizationResponse, IUpgradeResponse, Fail>() {

    /**
     * A failed input is passed on unchanged as the denial.
     */
    override suspend fun onStart(dataIn: Either<IAuthorizationResponse, Fail>): Either<Status.Comply<IUpgradeResponse>, Status.Deny<Fail>> {
        return when (dataIn) {
            is Success -> processTrial(dataIn.value)
            is Failure -> Status.fail(dataIn.value)
        }
    }

    /**
     * Never calls a service: the authorization URL is returned as redirectTo with hasBeenReset set (the state was reset),
     * and it always completes.
     */
    fun processTrial(authorizationResponse: IAuthorizationResponse): Either<Status.Comply<IUpgradeResponse>, Status.Deny<Fail>> = authorizationResponse.let {

        // generate the response...
        Status.complete(UpgradeResponse(
            redirectTo = authorizationResponse.authorizationURL,
            hasBeenReset = true
        ))
    }
}
