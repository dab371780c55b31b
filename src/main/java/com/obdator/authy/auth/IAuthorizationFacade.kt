/*
 * Supplies default behaviour for an authorization facade: the authorization check and the reset
 * delegate to stateManager, while authAsync runs an AuthorizeFeature.
 */
package com.obdator.authy.auth

import com.obdator.authy.core.IStateManagement
import com.obdator.authy.feature.AuthorizeFeature
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail
import com.obdator.voodoo.structure.workflow.Status

interface IAuthorizationFacade {

    val stateManager: IStateManagement
    val config: IServiceConfig
    val logger: ILogger
    val service: IOauthService

    fun isAuthorized() = stateManager.isAuthorized

    fun resetAuthorizationFlow() = stateManager.reset()

    /**
     * A null deeplink is passed as an empty string. A Success unwraps value.data into the success
     * side, and a Failure unwraps value.failure into the Fail side.
     */
    suspend fun authAsync(deeplinkData: String? = null): Either<IAuthorizationResponse, Fail> {
        val result = AuthorizeFeature().start(deeplinkData ?: "")
        return when (result){
            is Success -> raise(result.value.data)
            is Failure -> raiseFail(result.value.failure)
        }
    }

}
