/*
 * Turns the string input into a PKCE authorization request and passes it to the injected OAuth
 * service. onStart hands the input to processData. For a successful input, processData builds the
 * request in generateAuthorizationURL using the state manager's scope, then wraps the service's
 * authorize result. Config, service and stateManager come from Injection.Registry delegates, not
 * from constructor arguments.
 */
package com.obdator.authy.feature

import com.obdator.authy.auth.AuthorizationRequest
import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.core.IStateManagement
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.oauth.Oauth
import com.obdator.authy.oauth.PKCE
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

open class AuthorizeFeature : Feature<String, IAuthorizationResponse, Fail>() {

    companion object {
        /**
         * Fallback scope used whenever the state manager supplies no usable scope.
         */
        const val PRIMARY_SCOPE = "offline_access"
    }


    val config: IServiceConfig by Injection.Registry.inject()

    val service by Injection.Registry.inject<IOauthService>()

    val stateManager by Injection.Registry.inject<IStateManagement>()


    override suspend fun onStart(dataIn: Either<String, Fail>): Either<Status.Comply<IAuthorizationResponse>, Status.Deny<Fail>> {
        return this.processData(dataIn)
    }

    private val nonStringInput: Either<Status.Comply<IAuthorizationResponse>, Status.Deny<Fail>> by lazy {
        Status.fail(Fail.CODE.NULL_PARAMS.fail("Data In is not a String for Keycode usage"))
    }

    /**
     * A Failure is always denied with NULL_PARAMS, with its value inlined, so an input failing
     * with "x" yields "Data In failure: x". The service is called only on Success.
     */
    fun processData(dataIn: Either<String, Fail>): Either<Status.Comply<IAuthorizationResponse>, Status.Deny<Fail>> =
        when (dataIn) {
            is Failure -> Status.fail(Fail(Fail.CODE.NULL_PARAMS, "Data In failure: ${dataIn.value}"))
            is Success -> generateAuthorizationURL(stateManager.scope(), dataIn.value).let { request -> Status.standard(raise(service.authorize(request))) }
        }

    fun generateAuthorizationURL(authorizationScope: String?, deeplinkData: String?): AuthorizationRequest {
        return AuthorizationRequest.Builder {
            codeChallengeMethod = Oauth.ChallengeMethod.S256
            redirectUri = config.redirectURI()
            state = Oauth.STATE.AUTHORIZE
            codeChallenge = PKCE()
            responseType = Oauth.ResponseType.CODE
            // A null or blank scope such as "  " becomes offline_access; any other scope is sent
            // unchanged, without trimming.
            scope = authorizationScope?.let { scope ->
                if (scope.isBlank()) PRIMARY_SCOPE else scope
            } ?: PRIMARY_SCOPE
            // Null input is stored as an empty string, and data and keycode always receive the
            // same value.
            data = deeplinkData ?: ""
            keycode = deeplinkData ?: ""
        }.build()
    }
}
