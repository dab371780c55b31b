/*
 * Runs a Play Integrity check against a backend and records the verdict.
 * handleIntegrityCheckResponse is the entry point: it checks that Play services are usable and
 * then calls getNonce, which fetches a nonce from the server or reuses a cached one. playVerify
 * asks Play for a token bound to that nonce, verifyNonce sends the token to the server, and
 * validateIntegrityResponse turns the reply into currentState and a stored preference.
 * isIntegrityDone reads that preference and the stored app version code to decide whether a new
 * check is needed. initIntegrityDialogs must run before handleIntegrityCheckResponse or
 * isIntegrityDone, because both use the lateinit dialogs.
 */
package com.obdator.wsam.core.platform

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.content.pm.PackageInfoCompat
import androidx.preference.PreferenceManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityServiceException
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.android.play.core.integrity.model.IntegrityErrorCode
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.network.client.RetrofitClient
import com.obdator.wsam.core.model.integrity.DeviceId
import com.obdator.wsam.core.model.integrity.IntegrityRequestModel
import com.obdator.wsam.core.model.integrity.IntegrityServerResponseModel
import com.obdator.wsam.core.model.integrity.IntegrityState
import com.obdator.wsam.core.views.fragments.TamperAppAlert

import io.ktor.http.HttpStatusCode

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IntegrityCheck(val context: Context) : IIntegrityCheck {
    /**
     * Expiry of the cached nonce in epoch seconds, compared against the current time in getNonce;
     * 0 means no usable nonce is cached.
     */
    private var nonceTTL: Long = 0
    private var nonceReceived = ""
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val logger: ILogger by Injection.Registry.inject()
    override val currentState = Observable(IntegrityState.IDLE)
    override lateinit var tamperAppAlert: TamperAppAlert
    override lateinit var playServiceDialog: AlertDialog


    override fun getNonce() {
        currentState.set(IntegrityState.PROCESSING)
        // Converts milliseconds to seconds so the value can be compared with the server's ttl.
        val currentTime: Long = System.currentTimeMillis() / THOUSAND
        // Reuses the cached nonce until it expires: with ttl 500 and now 400 it is reused, and at
        // now 501 a new one is fetched.
        if (nonceTTL >= 1 && currentTime <= nonceTTL) {
            playVerify(nonceReceived)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                // With the default retry count this keeps retrying non-200 replies with backoff; a
                // null body gives null, and the state then stays PROCESSING.
                val nonceResponse = retry {
                    val response = RetrofitClient.integrityService.getNonce(DeviceId(deviceId))
                    if (response.code() != HttpStatusCode.OK.value)
                        throw Exception(response.message())
                    else response.body()
                }
                // The nonce and its expiry are cached only after playVerify has started the token
                // request, so later getNonce calls can skip the server.
                nonceResponse?.let {
                    playVerify(it.nonce)
                    nonceReceived = it.nonce
                    nonceTTL = it.ttl.toLong()
                }
            }
        }
    }

    private fun playVerify(nonce: String) {
        // An empty nonce cannot be sent to Play, so a new one is requested instead.
        if (nonce.isNotEmpty()) {
            val integrityManager: IntegrityManager =
                IntegrityManagerFactory.create(context)

            val response: Task<IntegrityTokenResponse> = integrityManager
                .requestIntegrityToken(
                    IntegrityTokenRequest.builder()
                        .setNonce(nonce)
                        .build()
                )

            // The listener runs once the Play request finishes; failures are sorted into a final
            // state or a retry through getNonce.
            response.addOnCompleteListener { task: Task<IntegrityTokenResponse> ->
                if (task.isSuccessful) {
                    val response: IntegrityTokenResponse? = task.result
                    val token = (response as IntegrityTokenResponse).token()
                    verifyNonce(token)
                } else {
                    // Codes not listed, and exceptions other than IntegrityServiceException, go
                    // back to getNonce, which may reuse the cached nonce if it has not expired.
                    when (val exception = task.exception) {
                        is IntegrityServiceException -> {
                            when (exception.errorCode) {
                                // errors that a retry won't fix
                                IntegrityErrorCode.CANNOT_BIND_TO_SERVICE, IntegrityErrorCode.APP_UID_MISMATCH,
                                IntegrityErrorCode.APP_NOT_INSTALLED, IntegrityErrorCode.PLAY_STORE_NOT_FOUND,
                                IntegrityErrorCode.API_NOT_AVAILABLE -> {
                                    currentState.set(IntegrityState.FAILED)
                                }

                                // Play services or the Play Store missing or outdated, or a nonce or
                                // project the API refuses: a retry won't fix these either
                                IntegrityErrorCode.CLOUD_PROJECT_NUMBER_IS_INVALID,
                                IntegrityErrorCode.PLAY_SERVICES_VERSION_OUTDATED,
                                IntegrityErrorCode.PLAY_STORE_VERSION_OUTDATED,
                                IntegrityErrorCode.NONCE_IS_NOT_BASE64, IntegrityErrorCode.NONCE_TOO_LONG,
                                IntegrityErrorCode.NONCE_TOO_SHORT, IntegrityErrorCode.PLAY_SERVICES_NOT_FOUND ->
                                    currentState.set(IntegrityState.PLAY_SERVICE_ERROR)

                                IntegrityErrorCode.NETWORK_ERROR -> {
                                    // Observers see NETWORK_ERROR only briefly, because getNonce
                                    // sets PROCESSING again straight away.
                                    currentState.set(IntegrityState.NETWORK_ERROR)
                                    getNonce() // recursive call
                                }

                                else -> getNonce()
                            }

                        }
                        else -> {
                            // handle any other non-integrity service errors
                            getNonce()
                        }
                    }
                }
            }
        } else {
            getNonce()
        }
    }

    override fun verifyNonce(token: String) {
        // Sends the token with the same deviceId used for the nonce, retrying non-200 replies; a
        // null body leaves the state unchanged.
        CoroutineScope(Dispatchers.Main).launch {
            val verifyResponse = retry {
                val response = RetrofitClient.integrityService
                    .verifyServer(IntegrityRequestModel(deviceId, token))
                if (response.code() != HttpStatusCode.OK.value)
                    throw Exception(response.message())
                else response.body()
            }

            verifyResponse?.let { response ->
                validateIntegrityResponse(response)
            }
        }
    }

    private fun validateIntegrityResponse(it: IntegrityServerResponseModel) {
        // Only a result of 0 is treated as a verdict. Any other result restarts the nonce flow
        // with a fresh nonce.
        if (it.result == 0) {
            // Both outcomes are written with apply, so the preference is saved in the background
            // after currentState has changed.
            if (didIntegrityCheckFail(it)) {
                currentState.set(IntegrityState.FAILED)
                prefs.edit()
                    .putString(IntegrityCheck.INTEGRITY_STATE, IntegrityState.FAILED.toString())
                    .apply()
            } else {
                currentState.set(IntegrityState.SUCCESS)
                prefs.edit().putString(IntegrityCheck.INTEGRITY_STATE, IntegrityState.SUCCESS.toString())
                    .apply()
            }
        } else {
            // Clearing the expiry makes getNonce fetch a fresh nonce instead of reusing the one
            // the server just refused.
            nonceTTL = 0
            getNonce()
        }
    }

    fun didIntegrityCheckFail(responseModel: IntegrityServerResponseModel): Boolean {
        // Passes only when the device verdict is exactly INTEGRITY_CHECK_PASSED; null, empty or
        // any other value counts as a failure.
        return responseModel.integrity?.device.isNullOrEmpty() ||
                !(responseModel.integrity?.device == INTEGRITY_CHECK_PASSED)
    }

    override fun checkPlayService(): Int {
        // Returns a ConnectionResult code; handleIntegrityCheckResponse acts only on SUCCESS,
        // SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_DISABLED.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
    }

    private suspend fun <T> retry(
        times: Int = Int.MAX_VALUE,
        initialDelay: Long = 1000, // 1 second
        maxDelay: Long = 10000, // 10 seconds
        factor: Double = 2.0,
        block: suspend () -> T): T? {
        // With the defaults the waits are 1000, 2000, 4000, 8000 ms and then 10000 ms for every
        // later attempt.
        var currentDelay = initialDelay
        // Runs times - 1 guarded attempts, so times of 1 or less means one attempt whose exception
        // reaches the caller. A null result from block is returned, not retried.
        repeat(times - 1) {
            try {
                return block()
            } catch (e: Exception) {
                logger.debug { "retrying after:$currentDelay--> ${e.message}" }
            }
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        // This attempt is outside the try, so its exception goes to the caller.
        return block() // last attempt
    }

    override fun handleIntegrityCheckResponse() {
        // Only the WMS_APP_ID package runs the check; any other package is marked SUCCESS without
        // one.
        if (context.packageName == WMS_APP_ID) {
            val playServiceStatus = checkPlayService()
            if (playServiceStatus == ConnectionResult.SUCCESS) {
                // integrityCalled allows one check per instance, and no check starts while the
                // tamper alert is showing.
                if (!tamperAppAlert.isShowing && !integrityCalled) {
                    integrityCalled = true
                    getNonce()
                }
            } else if (playServiceStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                // The one dialog is reused, so the message and positive button are replaced on
                // each call.
                playServiceDialog.setMessage(context.getString(R.string.service_msg_update))
                playServiceDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.service_button_update)
                ) { _, _ ->
                    updatePlayService(context, context.getString(R.string.service_button_update))
                }
                playServiceDialog.show()
            } else if (playServiceStatus == ConnectionResult.SERVICE_DISABLED) {
                playServiceDialog.setMessage(context.getString(R.string.service_msg_enable))
                playServiceDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.service_button_enable)
                ) { _, _ ->
                    updatePlayService(context, context.getString(R.string.service_button_enable))
                }
                playServiceDialog.show()
            }
        } else {
            currentState.set(IntegrityState.SUCCESS)
        }
    }

    private fun updatePlayService(context: Context, buttonName: String) {
        // The button label chosen in handleIntegrityCheckResponse selects the action: the enable
        // label opens the settings page for Play services, and any other label opens its Play
        // Store listing.
        if (buttonName == context.getString(R.string.service_button_enable)) {
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse(PLAY_SERVICES_NAME)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                // If no settings screen can be opened, the device is marked FAILED and the tamper
                // alert is shown.
                showIntegrityDialog()
            }
        } else {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")
                ).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                // Falls back to the web listing when no app handles the market scheme.
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")
                    ).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                context.startActivity(intent)
            }
        }
    }

    override fun isIntegrityDone(): Boolean {
        val state = prefs.getString(IntegrityCheck.INTEGRITY_STATE, "")
        val appVersion = prefs.getInt(IntegrityCheck.KEY_APP_VERSION, DEFAULT_VERSION_CODE)

        // A stored FAILED shows the tamper alert and returns true, so no new check is run.
        if (state == IntegrityState.FAILED.toString()) {
            if (!tamperAppAlert.isShowing)
                tamperAppAlert.show()
            return true
        }

        val currentCode = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The long version code is narrowed to Int to match the stored value.
            PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package info cannot be read, the method returns false so a check runs.
            return false
        }

        return when {
            // The first call stores the version and returns whether SUCCESS is stored; with no
            // stored state it returns false.
            appVersion == DEFAULT_VERSION_CODE -> {
                prefs.edit().putInt(KEY_APP_VERSION, currentCode).apply()
                state == IntegrityState.SUCCESS.toString() // No version stored yet
            }

            // After an upgrade, for example from stored 12 to current 13, 13 is saved and false
            // forces a new check.
            currentCode > appVersion -> {
                prefs.edit().putInt(KEY_APP_VERSION, currentCode).apply()
                false // Version upgraded, re-check
            }

            else -> true
        }
    }

    override fun showIntegrityDialog() {
        // commit writes synchronously, so FAILED is saved before the alert appears.
        prefs.edit().putString(IntegrityCheck.INTEGRITY_STATE, IntegrityState.FAILED.toString())
            .commit()
        tamperAppAlert.show()
    }

    override fun initIntegrityDialogs(context: Context) {
        // Built from the passed context rather than the stored one.
        playServiceDialog = AlertDialog.Builder(context).setTitle(R.string.service_title)
            .setCancelable(false).create()
        tamperAppAlert = TamperAppAlert(context)
    }
    /**
     * A random id is created once per instance and sent with both the nonce request and the
     * verification, so a new instance uses a new id.
     */
    internal val deviceId by lazy { UUID.randomUUID().toString() }

    companion object {
        private const val WMS_APP_ID = "com.obdator.wms"
        const val INTEGRITY_STATE = "integrity_state"
        private const val KEY_APP_VERSION = "KEY_APP_VERSION"

        private const val PLAY_SERVICES_NAME = "package:com.google.android.gms"

        private const val INTEGRITY_CHECK_PASSED = "MEETS_DEVICE_INTEGRITY"

        /**
         * Default for the stored version code; finding it means no version has been saved yet.
         */
        private const val DEFAULT_VERSION_CODE = 0
        private const val THOUSAND = 1000L

    }

    /**
     * Set once in handleIntegrityCheckResponse and never reset here; retries inside getNonce do
     * not pass through it.
     */
    private var integrityCalled: Boolean = false
}
