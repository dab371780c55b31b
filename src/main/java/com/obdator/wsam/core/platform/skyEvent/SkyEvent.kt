/*
 * Sends one authentication event to the Sky service after an app or OS version change, but only
 * for the WMS package. The request is an AuthRequest built as JSON with Gson, encoded as Base64 of
 * its UTF-8 bytes, and posted through SkyClient inside backOff.retry. The version is saved only on
 * an HTTP success, so later calls return false until the next upgrade. Dependencies are pulled
 * lazily from the injection registry on first use.
 */
package com.obdator.wsam.core.platform.skyEvent

import android.content.Context
import android.os.Build
import android.util.Base64
import com.google.gson.Gson
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.IAppVersionInfo
import com.obdator.wsam.core.platform.IExponentialBackOff
import com.obdator.wsam.core.platform.IPackageFilterHelper
import com.obdator.wsam.core.platform.IProcessor
import com.obdator.wsam.core.platform.skyEvent.api.SkyClient
import com.obdator.wsam.core.platform.skyEvent.model.AuthRequest
import com.obdator.wsam.core.platform.skyEvent.model.SkyRequestData
import java.nio.charset.Charset
import java.util.UUID
import okhttp3.RequestBody.Companion.toRequestBody

class SkyEvent(val context: Context, val keycode: String) : ISkyEvent {
    private val process: IProcessor by Injection.Registry.inject(IProcessor::class)
    private val backOff: IExponentialBackOff by Injection.Registry.inject(IExponentialBackOff::class)
    private val upgrade: ICheckUpgrade by Injection.Registry.inject(ICheckUpgrade::class)
    private val appVersion: IAppVersionInfo by Injection.Registry.inject(IAppVersionInfo::class)
    private val packageFilter: IPackageFilterHelper by Injection.Registry.inject(IPackageFilterHelper::class)

    override suspend fun logSkyEvent(): Boolean {
        // This returns false without any network call when the stored version matches the current
        // one.
        return if (upgrade.isAppOrOsUpdated(SKY_VERSION_INFO)) {
            // The packageFilter is used to submit keyevent for WMS only
            if (packageFilter.isWMS()) {
                // The block's Boolean result (true only on an HTTP success) is what this returns;
                // 2 and the failure message are passed to the back-off helper.
                backOff.retry(
                    2,
                    failLogMessage = process.context.getString(R.string.skyAuth_api_failed),
                ) {
                    // The request is rebuilt inside the block, so each attempt carries a fresh
                    // UUID.
                    val response = SkyClient.skyService.skyAuth(
                        authBody = formatSkyAPIRequest(skyAuthRequest()).toRequestBody()
                    )
                    when {
                        response.isSuccessful -> {
                            // Saving happens only here, so a failed or non-successful response
                            // leaves the old record and the next call tries again.
                            upgrade.saveVersion(SKY_VERSION_INFO)
                            true
                        }
                        else -> false
                    }
                }
            } else false
        } else false
    }

    /**
     * One random UUID fills every id field: CLIENTHOST keeps its dashes, while MID1, MID2 and MID3
     * get the 32 hex characters without them.
     */
    private fun skyAuthRequest(): String {
        val uuid = UUID.randomUUID().toString()
        // Removing every dash turns the 36-character UUID into 32 hex characters.
        val uuidNoDashes = uuid.replace(Regex("-"), "")
        return Gson().toJson(
            AuthRequest(
                IDATA = skyRequestData(),
                CLIENTHOST = uuid,
                MID1 = uuidNoDashes,
                MID2 = uuidNoDashes,
                MID3 = uuidNoDashes,
                SV = SKY_API_VERSION,
                TRANS = SKY_API_TRANS
            )
        )
    }

    private fun skyRequestData(): SkyRequestData =
        SkyRequestData(
            CLIENTVERSION = clientVersion(),
            KEYCODE = keycode,
            OS = osVersion()
        )

    /**
     * For example, release "14" gives "Android - 14".
     */
    private fun osVersion(): String = ANDROID + Build.VERSION.RELEASE

    private fun clientVersion(): String {
        // For example, this gives "<packageName>_<versionName>", read from the IProcessor's
        // context rather than this class's context.
        return "${process.context.packageName}_${appVersion.getName()}"
    }

    /**
     * NO_WRAP keeps the encoded body on one line with no line breaks.
     */
    private fun formatSkyAPIRequest(string: String): String =
        Base64.encodeToString(string.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)

    companion object {
        const val ANDROID = "Android - "
        const val SKY_API_VERSION = "01000003"
        const val SKY_API_TRANS = "AUTH"
        const val SKY_VERSION_INFO = "sky_version_info"
    }
}
