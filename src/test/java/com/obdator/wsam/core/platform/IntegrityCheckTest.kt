package com.obdator.wsam.core.platform

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.obdator.authy.Authy
import com.obdator.authy.oauth.CLIENT
import com.obdator.authy.oauth.ENVIRONMENT
import com.obdator.authy.oauth.OAuthConfig
import com.obdator.wsam.core.components.network.client.RetrofitClient
import com.obdator.wsam.core.model.integrity.DeviceId
import com.obdator.wsam.core.model.integrity.IntegrityState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.StandIns

/**
 * The integrity check stays in force on this host: without Play services it never passes, and a
 * verdict passes only for the device label MEETS_DEVICE_INTEGRITY on the nonce issued to this
 * device; anything else is stored as a failed check.
 */
@RunWith(start.DeviceRunner::class)
@Config(application = Application::class)
class IntegrityCheckTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /** A token as Play Integrity's verdict payload would read, for the given nonce and device labels. */
    private fun token(nonce: String, vararg labels: String): String {
        val payload = """{"requestDetails":{"requestPackageName":"com.obdator.wms","nonce":"$nonce"},""" +
            """"deviceIntegrity":{"deviceRecognitionVerdict":[${labels.joinToString { "\"$it\"" }}]}}"""
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return "${b64("""{"alg":"none"}""")}.${b64(payload)}.sig"
    }

    private fun verdictFor(check: IntegrityCheck, token: (String) -> String): IntegrityState {
        val nonce = runBlocking { RetrofitClient.integrityService.getNonce(DeviceId(check.deviceId)).body()!!.nonce }
        check.verifyNonce(token(nonce))
        repeat(50) {
            ShadowLooper.idleMainLooper()
            if (check.currentState.get() != IntegrityState.IDLE) return check.currentState.get()
            Thread.sleep(100)
        }
        return check.currentState.get()
    }

    @Test
    fun theCheckFailsClosed() {
        Authy.configure(OAuthConfig.Builder().setClient(CLIENT.CONSUMER).setDeviceId("device-1")
            .setEnvironment(ENVIRONMENT.PRODUCTION).setHostname("host").build())
        val check = IntegrityCheck(context).apply { initIntegrityDialogs(context) }

        // No Play services on this device: the check does not start, so it never passes.
        check.handleIntegrityCheckResponse()
        assertEquals(IntegrityState.IDLE, check.currentState.get())

        // A device that only meets basic integrity fails, and the failure is kept.
        assertEquals(IntegrityState.FAILED, verdictFor(check) { token(it, "MEETS_BASIC_INTEGRITY") })
        assertEquals(IntegrityState.FAILED.toString(), prefs.getString(IntegrityCheck.INTEGRITY_STATE, ""))

        // A token for another nonce fails even with the device label.
        val other = IntegrityCheck(context).apply { initIntegrityDialogs(context) }
        assertEquals(IntegrityState.FAILED, verdictFor(other) { token("another-nonce", "MEETS_DEVICE_INTEGRITY") })
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
