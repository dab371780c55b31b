/*
 * Activates a keycode for the signed-in user and publishes the outcome through an observable
 * status. A call checks connectivity on an IO coroutine, refreshes the access token, then posts
 * the activation request. On a 200 it waits a remotely configured delay and polls the subscription
 * until it shows a positive expiry. A 403 maps to EMAIL_VERIFICATION_NEEDED, while other codes and
 * exceptions retry through a shared attempts counter kept on the instance.
 */
package com.obdator.wsam.core.platform

import android.content.Context

import com.obdator.authy.IAuthy
import com.obdator.authy.subscription.SubscriptionInfo
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.network.client.RedbullActivationAPIClient
import com.obdator.wsam.core.components.network.model.RedbullRequest
import com.obdator.wsam.core.platform.remoteConfig.RemoteConfigManager

import io.ktor.http.HttpStatusCode

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

open class WrRedbullActivation(
    val context: Context,
) : IWrRedbullActivation {
    private val authy: IAuthy by Injection.Registry.inject(IAuthy::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val connChecker: IConnChecker by Injection.Registry.inject(IConnChecker::class)
    /**
     * Counts activation requests started on this instance and is checked against
     * MAX_ATTEMPT_KEYCODE_ACTIVATION before each retry.
     */
    private var attempts = 0

    /**
     * Starts at IDLE and is set from IO coroutines, so observers may be notified off the main
     * thread.
     */
    override val redbullActivationStatus: Observable<RedbullActivationStatus> =
        Observable(RedbullActivationStatus.IDLE)

    /**
     * When offline, only the alert is shown, and the status stays unchanged.
     */
    override fun activateRedbullKeycode() {
        CoroutineScope(Dispatchers.IO).launch {
            val isNetworkConnected = connChecker.isNetworkConnected(context)

            if (isNetworkConnected) {
                getAccessToken()
            } else {
                connChecker.showAlertBecauseUserIsOffline(context)
            }
        }
    }

    /**
     * A failed token refresh is only logged, so no status is published for that failure.
     */
    private fun getAccessToken() {
        authy.refreshToken(
            complete = { activateRedbullKeycodeAPI(it.access_token) },
            fail = { logger.error { it.message } }
        )
    }

    // Redbull keycode activation
    private fun activateRedbullKeycodeAPI(accessToken: String) {
        // The counter goes up before the request is launched. With a limit of 3, requests go out
        // at counts 1, 2 and 3, and the retry after the third sets FAILED.
        attempts += 1

        CoroutineScope(Dispatchers.IO).launch {
            try {
                logger.debug { "requesting for activation" }

                val apiClient = RedbullActivationAPIClient.getRedbullActivationService()
                val statusResponse = apiClient.activate(
                    accessToken = TokenFormat.formatToken(accessToken),
                    redbullRequest = RedbullRequest()
                )

                // A 200 does not publish anything directly. The status changes only once
                // verifySubscriptionStatus finishes.
                if (statusResponse.code() == HttpStatusCode.OK.value) {
                    delay(timeMillis = RemoteConfigManager.getRedbullActivationDelayMs())
                    verifySubscriptionStatus()
                } else if (statusResponse.code() == HttpStatusCode.Forbidden.value) {
                    redbullActivationStatus.set(RedbullActivationStatus.EMAIL_VERIFICATION_NEEDED)
                } else {
                    // Status codes other than 200 and 403 retry at once, without the delay used
                    // for exceptions.
                    retryKeycodeActivation(accessToken)
                }
            } catch (ex: Exception) {
                // Any exception in the try lands here, including one from the delay or the
                // verification that follows a 200. That exception also triggers a new activation
                // request.
                logger.debug { "API Exception, Retrying with a delay!" }
                delay(KEYCODE_ACTIVATION_ATTEMPT_DELAY)
                retryKeycodeActivation(accessToken)
            }
        }
    }

    private fun retryKeycodeActivation(accessToken: String) {
        if (attempts < MAX_ATTEMPT_KEYCODE_ACTIVATION) {
            logger.debug { "Trying again" }
            activateRedbullKeycodeAPI(accessToken)
        } else {
            redbullActivationStatus.set(RedbullActivationStatus.FAILED)
        }
    }

    /**
     * Polls up to maxAttempts times and waits delayMs after each miss. For example, with 5
     * attempts and 2000 ms, the wait is about 10 s before the fallback runs.
     */
    private suspend fun verifySubscriptionStatus() {
        val maxAttempts = RemoteConfigManager.getSubscriptionVerifyMaxAttempts().toInt()
        val delayMs = RemoteConfigManager.getSubscriptionVerifyDelayMs()

        repeat(maxAttempts) { attempt ->
            val subInfo = fetchSubscriptionInfo()
            // A null result means the status fetch failed. An expiry of zero or less means the
            // subscription is not active yet.
            if (subInfo != null && subInfo.expires.toInt() > 0) {
                logger.debug { "Subscription verified: exp=${subInfo.expires}, broadcasting SUCCESS" }
                redbullActivationStatus.set(RedbullActivationStatus.SUCCESS)
                return
            }
            logger.debug { "Subscription not ready (exp=${subInfo?.expires}), retry ${attempt + 1}/$maxAttempts after ${delayMs}ms" }
            delay(timeMillis = delayMs)
        }

        // SUCCESS is reported even when the subscription could not be confirmed
        logger.debug { "Subscription verify retries exhausted, broadcasting SUCCESS" }
        redbullActivationStatus.set(RedbullActivationStatus.SUCCESS)
    }

    /**
     * Turns the callback API into a suspend call. The success callback resumes with the info, and
     * the failure callback resumes with null instead of throwing.
     */
    private suspend fun fetchSubscriptionInfo(): SubscriptionInfo? = suspendCancellableCoroutine<SubscriptionInfo?> { continuation ->
        authy.subscriptionStatus(
            complete = {
                logger.debug { "fetchSubscriptionInfo: keycodeStatus=${it.keycodeStatus}, exp=${it.expires}" }
                continuation.resume(it)
            },
            fail = {
                logger.debug { "fetchSubscriptionInfo failed: ${it.message}" }
                continuation.resume(null)
            },
        )
    }

    enum class RedbullActivationStatus {
        IDLE,
        SUCCESS,
        FAILED_NO_REDBULL_LICENCE,
        FAILED,
        EMAIL_VERIFICATION_NEEDED,
    }

    companion object {
        const val MAX_ATTEMPT_KEYCODE_ACTIVATION = 3
        /**
         * The wait in milliseconds before retrying after an exception.
         */
        const val KEYCODE_ACTIVATION_ATTEMPT_DELAY = 5000L
    }
}
