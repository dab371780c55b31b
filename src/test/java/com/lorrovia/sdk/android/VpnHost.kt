package com.lorrovia.sdk.android

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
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
import de.blinkt.openvpn.core.OpenVPNService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import org.strongswan.android.logic.VpnStateService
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

    private val services = mutableMapOf<Class<*>, Service>()
    private var startId = 0
    private var recorder: StateRecorder? = null

    fun start() {
        if (server == null) server = StubServer.startAll(0)
        System.setProperty(ServiceRedirect.PROPERTY, server!!.url())
        bindServices()
    }

    /**
     * The services the SDK binds, as the device would create them (the app's tests start their own server). Both are
     * bound before either is created: creating a service runs the main looper, where the app's start binds them.
     */
    fun bindServices() {
        services.clear()
        listOf(
            OpenVPNService::class.java to Intent(app, OpenVPNService::class.java).setAction(OpenVPNService.START_SERVICE),
            VpnStateService::class.java to Intent(app, VpnStateService::class.java),
        ).map { (cls, intent) ->
            Robolectric.buildService(cls).also {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), it.get().onBind(intent))
            }
        }.forEach { services[it.get().javaClass] = it.create().get() }
    }

    private fun service(cls: Class<out Service>): Service =
        services.getOrPut(cls) { Robolectric.buildService(cls).create().get() }

    /** The device's part: runs the services and activities the app started. */
    @Suppress("UNCHECKED_CAST")
    fun device() {
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: break
            val cls = Class.forName(intent.component!!.className) as Class<out Service>
            service(cls).onStartCommand(intent, 0, ++startId)
        }
        while (true) {
            val intent = shadow.nextStartedActivity ?: break
            val cls = Class.forName(intent.component?.className ?: continue) as Class<out Activity>
            Robolectric.buildActivity(cls, intent).setup()
        }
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

    /** An app's setup of the SDK before it connects: state listener, IKEv2 state service, credentials, permission. */
    fun readyToConnect(manager: AtomManager): StateRecorder {
        manager.bindIKEVStateService(app)
        // The SDK keeps one listener of a class, process-wide: the last test's goes first.
        recorder?.let { AtomManager.removeVPNStateListener(it) }
        val recorder = StateRecorder().also { this.recorder = it }
        AtomManager.addVPNStateListener(recorder)
        manager.setVPNCredentials(VPNCredentials("vpn-user", "vpn-pass"))
        grantVpnPermission()
        list(manager::getProtocols).getOrThrow()
        return recorder
    }

    fun awaitEvent(recorder: StateRecorder, event: String) {
        waitFor(event, 20, { "${recorder.states} ${recorder.events}" }) { recorder.events.takeIf { event in it } }
        recorder.events.clear()
    }

    /** The user grants the VPN permission (the system's dialog answered). */
    fun grantVpnPermission() = ShadowVpnService.setPrepareResult(null)

    fun initialise(): AtomManager {
        var manager: AtomManager? = null
        AtomManager.initialize(app, AtomConfiguration.Builder("reseller-secret").enableVPNPause().build()) { manager = it }
        return waitFor("initialised") { manager }
    }

    /** Runs the main looper (and lets the SDK's background threads work) until [value] gives a result. */
    fun <T> waitFor(what: String, seconds: Long = 20, value: () -> T?): T = waitFor(what, seconds, { "" }, value)

    fun <T> waitFor(what: String, seconds: Long, seen: () -> String, value: () -> T?): T {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            device()
            value()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; seen: ${seen()}")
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

/** Keeps what the SDK tells its listeners: the states and events, in order. */
class StateRecorder : VPNStateListener {
    val states = java.util.Collections.synchronizedList(mutableListOf<String>())
    val events = java.util.Collections.synchronizedList(mutableListOf<String>())

    override fun onDisconnected(isDisconnecting: Boolean) {}
    override fun onDisconnected(connectionDetails: ConnectionDetails?) { events.add("disconnected") }
    override fun onDisconnecting(connectionDetails: ConnectionDetails?) { events.add("disconnecting") }
    override fun onPaused(atomException: AtomException?, connectionDetails: ConnectionDetails?) { events.add("paused") }
    override fun onConnected(connectionDetails: ConnectionDetails?) { events.add("connected") }
    override fun onConnecting(vpnProperties: VPNProperties?, atomConfiguration: AtomConfiguration?) { events.add("connecting") }
    override fun onStateChange(state: String) { states.add(state) }
    override fun onConnected() {}
    override fun onConnecting() {}
    override fun onPacketsTransmitted(a: String?, b: String?, c: String?, d: String?) {}
    override fun onRedialing(atomException: AtomException?, connectionDetails: ConnectionDetails?) { events.add("redialing") }
    override fun onUnableToAccessInternet(atomException: AtomException?, connectionDetails: ConnectionDetails?) {}
    override fun onDialError(vpnException: AtomException?, connectionDetails: ConnectionDetails?) { events.add("dialError:" + vpnException?.code + "/" + (vpnException?.exception as? AtomException)?.code + ":" + vpnException?.exception?.message) }
}
