/*
 * Builds an upgrade request from the injected config and the stored token, sends it through the
 * OAuth service, and returns the awaited reply as a workflow status. With no stored token it fails
 * before any call is made.
 */
package com.obdator.authy.feature

import com.obdator.authy.core.IStateManagement
import com.obdator.authy.oauth.IAuthenticationRequest
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.subscription.ISubscriptionResponse
import com.obdator.authy.upgrade.IUpgradeResponse
import com.obdator.authy.upgrade.UpgradeRequest
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

internal class UpgradeFeature : Feature<ISubscriptionResponse, IUpgradeResponse, Fail>() {

    companion object {
        private const val APPENDED_CONTEXT = "context=upgrade_success"

        /**
         * The context is appended after a "?", so a redirect URI u becomes
         * u?context=upgrade_success.
         */
        fun attachRedirectContext(uri: String) = "$uri?$APPENDED_CONTEXT"
    }

    // Injected State
    val service: IOauthService by Injection.Registry.inject(IOauthService::class)
    val config: IServiceConfig by Injection.Registry.inject(IServiceConfig::class)
    val stateManager: IStateManagement by Injection.Registry.inject(IStateManagement::class)

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override suspend fun onStart(
        dataIn: Either<ISubscriptionResponse, Fail>
    ): Either<Status.Comply<IUpgradeResponse>, Status.Deny<Fail>> {

        // Retrieve the Token
        val token = checkNotNull(stateManager.token()) {
            // This lazy block returns from onStart, so a missing token gives a failure status
            // instead of the IllegalStateException that checkNotNull would throw.
            return Status.fail(IAuthenticationRequest.noTokenFailure())
        }

        // await() suspends until the upgrade call completes, and standard() gives the Comply/Deny
        // Either that onStart returns.
        return UpgradeRequest(
            clientId = config.clientId(),
            deviceId = config.deviceId,
            redirectUri = attachRedirectContext(config.redirectURI()),
            token = token
        ).let { request ->
            service.upgradeAsync( request ).await().standard()
        }
    }
}
