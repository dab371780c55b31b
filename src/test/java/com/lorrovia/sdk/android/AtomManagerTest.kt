package com.lorrovia.sdk.android

import android.app.Application
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.sdk.android.common.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.VpnApiStub

/**
 * The SDK keeps process-wide singletons (the manager, its application, listeners): each test gets its own sandbox
 * (a distinct instrumentation config), as a new process would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AtomManagerTest {

    @Before
    fun setUp() = VpnHost.start()

    @Test
    @Config(instrumentedPackages = ["process.inventoryFromTheApi"])
    fun inventoryFromTheApi() {
        VpnHost.licence()
        val manager = VpnHost.initialise()
        val protocols = VpnHost.list(manager::getProtocols).getOrThrow()
        assertEquals(listOf("UDP", "TCP", "IKEV", "WireGuard"), protocols.map { it.protocol })
        val countries = VpnHost.list(manager::getCountries).getOrThrow()
        assertEquals(listOf("DE", "NL", "US", "BR"), countries.map { it.country })
        // the inventory's free tier, which it gives as 1 and 0
        assertEquals(listOf("DE", "US"), countries.filter { it.isFreemium }.map { it.country })
        val cities = VpnHost.list(manager::getCities).getOrThrow()
        assertEquals(listOf("Frankfurt", "Berlin", "New York"), cities.map { it.name })
        val channels = VpnHost.list<com.lorrovia.core.models.Channel> { manager.getChannels(it) }.getOrThrow()
        assertEquals(listOf("Streaming US"), channels.map { it.name })
    }

    @Test
    @Config(instrumentedPackages = ["process.initialisesButIsRefusedWithoutLicence"])
    fun initialisesButIsRefusedWithoutLicence() {
        val manager = VpnHost.initialise()
        runBlocking { manager.clearAccessToken().join() }
        VpnApiStub.revokeAll()
        val refusal = runCatching { runBlocking { manager.getAccessToken() } }.exceptionOrNull()
        assertEquals(5003, (refusal as AtomException).code)
        val empty = runCatching { AtomManager.initialize(VpnHost.app, "", null) }.exceptionOrNull()
        assertEquals(5001, (empty as AtomException).code)
    }

    @Test
    @Config(instrumentedPackages = ["process.multiportRangeWithoutCommaKeepsItsPorts"])
    fun multiportRangeWithoutCommaKeepsItsPorts() {
        // The stand-in inventory's ranges all have a comma; a ports string of one port or one range is kept too.
        assertEquals(listOf("443-443"), Common.portManipulation("443"))
        assertEquals(listOf("5500-30000"), Common.portManipulation("5500-30000"))
    }

    @Test
    @Config(instrumentedPackages = ["process.ranksCountriesByPing"])
    fun ranksCountriesByPing() {
        VpnHost.licence()
        val manager = VpnHost.initialise()
        VpnHost.list(manager::getProtocols).getOrThrow()
        val ranked = VpnHost.list(manager::getOptimizedCountries).getOrThrow()
        assertEquals(setOf("DE", "NL", "US"), ranked.take(3).map { it.country }.toSet())
        assertEquals("BR", ranked.last().country)
        assertTrue(ranked.take(3).all { it.latency > 0 })
        assertEquals(0, ranked.last().latency)
    }

    @Test
    @Config(instrumentedPackages = ["process.connectsWithEachProtocolAndDisconnects"])
    fun connectsWithEachProtocolAndDisconnects() {
        VpnHost.licence()
        val manager = VpnHost.initialise()
        val recorder = VpnHost.readyToConnect(manager)
        val germany = VpnHost.list(manager::getCountries).getOrThrow().first { it.country == "DE" }
        for (protocol in listOf("UDP", "TCP", "IKEV", "WireGuard")) {
            val chosen = germany.protocols!!.first { it.protocol == protocol }
            recorder.states.clear()
            manager.connect(VpnHost.app, VPNProperties.Builder(germany, chosen).build())
            VpnHost.awaitEvent(recorder, "connected")
            assertEquals(protocol, "CONNECTED", manager.getCurrentVpnStatus(VpnHost.app))
            manager.disconnect(VpnHost.app)
            VpnHost.awaitEvent(recorder, "disconnected")
            assertEquals(protocol, "DISCONNECTED", manager.getCurrentVpnStatus(VpnHost.app))
            val states = recorder.states.toList()
            val order = listOf("Connecting", "Connected", "Disconnecting").map { states.indexOf(it) }
            assertTrue("$protocol: $states", order.all { it >= 0 } && order == order.sorted())
        }
    }

    @Test
    @Config(instrumentedPackages = ["process.pauseResumeReconnectAndKillSwitch"])
    fun pauseResumeReconnectAndKillSwitch() {
        VpnHost.licence()
        val manager = VpnHost.initialise()
        val recorder = VpnHost.readyToConnect(manager)
        val germany = VpnHost.list(manager::getCountries).getOrThrow().first { it.country == "DE" }
        val udp = germany.protocols!!.first { it.protocol == "UDP" }
        manager.connect(VpnHost.app, VPNProperties.Builder(germany, udp).withIKSEnabled().build())
        VpnHost.awaitEvent(recorder, "connected")

        manager.pause(PauseVPNTimer.MANUAL)
        VpnHost.awaitEvent(recorder, "paused")
        assertEquals("PAUSED", manager.getCurrentVpnStatus(VpnHost.app))
        manager.resume()
        VpnHost.awaitEvent(recorder, "connected")
        assertEquals("CONNECTED", manager.getCurrentVpnStatus(VpnHost.app))

        manager.disconnect(VpnHost.app)
        VpnHost.awaitEvent(recorder, "disconnected")
        manager.reconnect(VpnHost.app)
        VpnHost.awaitEvent(recorder, "connected")
        assertEquals("CONNECTED", manager.getCurrentVpnStatus(VpnHost.app))

        assertTrue(manager.enableIks())
        assertTrue(manager.isIKSServiceRunning())
        manager.disableIks()
        assertFalse(manager.isIKSServiceRunning())

        manager.disconnect(VpnHost.app)
        VpnHost.awaitEvent(recorder, "disconnected")
    }
}
