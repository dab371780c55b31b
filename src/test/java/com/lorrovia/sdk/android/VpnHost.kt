package com.lorrovia.sdk.android

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lorrovia.core.db.EncryptedLocalDataSource
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.models.AccessToken
import com.lorrovia.core.models.AtomConfiguration
import com.lorrovia.core.models.expireAt
import com.lorrovia.core.security.CoreCryptoHelper
import com.lorrovia.sdk.android.data.callbacks.Callback
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback
import com.obdator.internal.platform.ServiceRedirect
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.device.AndroidKeyStoreProvider
import stubs.server.StubServer
import stubs.server.VpnApiStub
import java.util.concurrent.TimeUnit

/**
 * The host's part for the VPN SDK's tests: the stand-in servers, the device keystore, and the licence the tests
 * stand behind (an access token granted by the stand-in and stored where a successful licence answer would have
 * left it).
 */
object VpnHost {
    const val TOKEN = "test-granted-token"
    private var server: StubServer? = null

    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun start() {
        AndroidKeyStoreProvider.install()
        if (server == null) server = StubServer.startAll(0)
        System.setProperty(ServiceRedirect.PROPERTY, server!!.url())
    }

    /** Stores the access token a successful licence answer would have left, and lets the stand-in accept it. */
    fun licence() {
        VpnApiStub.grant(TOKEN)
        val token = AccessToken().apply {
            accessToken = CoreCryptoHelper.encrypt(TOKEN)
            resellerId = "1"
            expiry = 3600
        }
        EncryptedLocalDataSource.getInstance(app).saveAccessToken("key_access_token", token.expireAt(3600L))
    }

    fun initialise(): AtomManager {
        var manager: AtomManager? = null
        AtomManager.initialize(app, AtomConfiguration.Builder("reseller-secret").build()) { manager = it }
        return waitFor("initialised") { manager }
    }

    /** Runs the main looper (and lets the SDK's background threads work) until [value] gives a result. */
    fun <T> waitFor(what: String, seconds: Long = 20, value: () -> T?): T {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            value()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
        throw IllegalStateException()
    }

    /** The answer of a call taking a CollectionCallback: its list or its error. */
    fun <T> list(call: (CollectionCallback<T>) -> Unit): Result<List<T>> {
        var result: Result<List<T>>? = null
        call(object : CollectionCallback<T> {
            override fun onSuccess(list: List<T>) { result = Result.success(list) }
            override fun onError(e: AtomException) { result = Result.failure(e) }
            override fun onNetworkError(e: AtomException) { result = Result.failure(e) }
        })
        return waitFor("a list") { result }
    }

    fun <T> single(call: (Callback<T>) -> Unit): Result<T> {
        var result: Result<T>? = null
        call(object : Callback<T> {
            override fun onSuccess(value: T) { result = Result.success(value) }
            override fun onError(e: AtomException) { result = Result.failure(e) }
            override fun onNetworkError(e: AtomException) { result = Result.failure(e) }
        })
        return waitFor("an answer") { result }
    }
}
