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
}
