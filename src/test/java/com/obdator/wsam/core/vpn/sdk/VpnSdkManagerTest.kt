package com.obdator.wsam.core.vpn.sdk

import android.app.Application
import com.lorrovia.core.models.Location
import com.lorrovia.sdk.android.VpnHost
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registered
import com.obdator.voodoo.structure.registry.Registry
import com.obdator.wsam.core.vpn.IVpnConfigurationStore
import com.obdator.wsam.core.vpn.VPNConfigurationStore
import com.obdator.wsam.core.vpn.error.VpnErrorCode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.reflect.KClass

/**
 * The app's bridge to the VPN SDK (VpnSdkManager with its orchestrator, state handler and recommendation manager)
 * over the SDK joined to its stand-ins: the inventory arrives at the app's start, and a connect without stored VPN
 * credentials dials nothing. The two services come from a registry of the test's own, as WSAMRegistry would give
 * them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VpnSdkManagerTest {
    private class VpnServices : Registry() {
        init {
            addToRegistry(Registered(IVpnConfigurationStore::class, MEMORY_MODEL.KEEP, false))
            addToRegistry(Registered(IVpnSdkManager::class, MEMORY_MODEL.KEEP, false))
        }

        override fun generate(cast: KClass<*>): Any? = when (cast) {
            IVpnConfigurationStore::class -> VPNConfigurationStore(VpnHost.app)
            IVpnSdkManager::class -> VpnSdkManager(VpnHost.app)
            else -> null
        }
    }

    private lateinit var sdk: IVpnSdkManager

    @Before
    fun setUp() {
        VpnHost.start()
        VpnHost.licence()
        Injection.register(VpnServices())
        sdk = Injection.Registry.get(IVpnSdkManager::class)
        // The app's start: the inventory arrives without the VPN screen asking for it.
        sdk.initializeSdk()
        VpnHost.waitFor("countries and a recommended location", 30, { "error=${sdk.vpnError.value}" }) {
            sdk.recommendedLocation.value?.country?.takeIf { sdk.pingedCountries.value.isNotEmpty() }
        }
    }

    private fun country(iso: String) = Location(country = sdk.pingedCountries.value.first { it.isoCode == iso })

    @Test
    fun connectWithoutStoredCredentialsDialsNothingAndSaysSo() {
        // VpnScreensTest connects and disconnects with stored credentials through the VPN screens.
        sdk.connect(VpnHost.app, country("DE"))
        val error = VpnHost.waitFor("an error", 20) { sdk.vpnError.value }
        assertEquals(VpnErrorCode.ERR_INVALID_CREDENTIAL, error.errorCode)
        assertEquals(VpnConnectionStatus.DISCONNECTED, sdk.vpnConnectionStatus.value)
    }
}
