package com.lorrovia.sdk.android

import android.app.Application
import com.lorrovia.core.exceptions.AtomException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AtomManagerTest {

    @Before
    fun setUp() = VpnHost.start()

    @Test
    fun inventoryFromTheApi() {
        VpnHost.licence()
        val manager = VpnHost.initialise()
        val protocols = VpnHost.list(manager::getProtocols).getOrThrow()
        assertEquals(listOf("UDP", "TCP", "IKEV", "WireGuard"), protocols.map { it.protocol })
        val countries = VpnHost.list(manager::getCountries).getOrThrow()
        assertEquals(listOf("DE", "NL", "US", "BR"), countries.map { it.country })
        val cities = VpnHost.list(manager::getCities).getOrThrow()
        assertEquals(listOf("Frankfurt", "Berlin", "New York"), cities.map { it.name })
        val channels = VpnHost.list<com.lorrovia.core.models.Channel> { manager.getChannels(it) }.getOrThrow()
        assertEquals(listOf("Streaming US"), channels.map { it.name })
    }

    @Test
    fun connectsWithEachProtocolAndDisconnects() {
        VpnHost.licence()
        val manager = VpnHost.initialise()
        manager.bindIKEVStateService(VpnHost.app)
        val recorder = StateRecorder()
        AtomManager.addVPNStateListener(recorder)
        manager.setVPNCredentials(VPNCredentials("vpn-user", "vpn-pass"))
        VpnHost.grantVpnPermission()
        VpnHost.list(manager::getProtocols).getOrThrow()
        val germany = VpnHost.list(manager::getCountries).getOrThrow().first { it.country == "DE" }
        for (protocol in listOf("UDP", "TCP", "IKEV", "WireGuard")) {
            val chosen = germany.protocols!!.first { it.protocol == protocol }
            manager.connect(VpnHost.app, VPNProperties.Builder(germany, chosen).build())
            VpnHost.waitFor("$protocol connected", 20, { "${recorder.states} ${recorder.events}" }) { recorder.events.takeIf { "connected" in it } }
            assertEquals("CONNECTED", manager.getCurrentVpnStatus(VpnHost.app))
            recorder.events.clear()
            manager.disconnect(VpnHost.app)
            VpnHost.waitFor("$protocol disconnected", 20, { "${recorder.states} ${recorder.events}" }) { recorder.events.takeIf { "disconnected" in it } }
            assertEquals("DISCONNECTED", manager.getCurrentVpnStatus(VpnHost.app))
        }
    }
}
