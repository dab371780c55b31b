package com.obdator.wsam.core.vpn.view

import android.app.Activity
import android.net.ConnectivityManager
import android.net.VpnService
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrovia.sdk.android.VpnHost
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.vpn.IVpnConfigurationStore
import com.obdator.wsam.core.vpn.model.VpnConfigResponse
import de.blinkt.openvpn.VpnPermission
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import start.StandIns

/**
 * The VPN as the user meets it from the dashboard's VPN entry: the description screen asks the VPN permission, the
 * VPN screen shows the vpnauth refusal while no credentials are stored, and with the credentials stored by the
 * test's own call (what a successful vpnauth answer leaves) a country picked in the location list connects, the
 * timer runs and Disconnect ends it; the list filters by search and keeps favourites and recents. The VPN SDK runs
 * against its stand-ins, with the access token stored where a successful licence answer would have left it.
 */
@RunWith(start.DeviceRunner::class)
@Config(qualifiers = "h1280dp") // a tall screen: the dashboard's list shows the VPN entry without scrolling
class VpnScreensTest {
    /** Before the app's start runs on the main looper: the licence's access token, the device's VPN services. */
    @get:Rule(order = 0)
    val device = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                VpnHost.licence()
                VpnHost.bindServices()
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun string(id: Int, vararg args: Any) = AppScreens.app.getString(id, *args)

    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun awaitText(text: String) = VpnHost.waitFor("\"$text\"", 30, ::screen) { true.takeIf { shows(text) } }

    private fun screen() = compose.onAllNodes(isRoot()).let { roots -> roots.fetchSemanticsNodes().indices.joinToString("\n") { roots[it].printToString() } }

    @Test
    fun fromTheDashboardEntryPermissionRefusalLocationsConnectAndDisconnect() {
        AppScreens.signIn()
        val dashboard = AppScreens.dashboard()
        AppScreens.storeSubscription(30, "COMPLETE", "VPN")
        val nav = AppScreens.navController(dashboard)
        val options = dashboard.findViewById<RecyclerView>(R.id.options_list_view)
        VpnHost.waitFor("the VPN entry with its status", 30, { options.texts().toString() }) {
            true.takeIf { options.children().any { it.texts().containsAll(listOf(string(R.string.vpn), string(R.string.disconnected_label))) } }
        }
        options.children().first { string(R.string.vpn) in it.texts() }.findViewById<View>(R.id.option_parent).performClick()
        VpnHost.waitFor("the VPN description") { true.takeIf { nav.currentDestination?.id == R.id.vpnDescriptionFragment } }

        // The system's VPN consent: refused, the screen says so and stays; granted, the VPN screen opens.
        fun askPermission(answer: Int) {
            dashboard.findViewById<View>(R.id.btn_vpn).performClick()
            val request = AppScreens.started(VpnPermission::class.java)
            val permission = Robolectric.buildActivity(VpnPermission::class.java, request).setup().get()
            val consent = shadowOf(permission).nextStartedActivityForResult
            assertEquals(VpnService.prepare(permission), consent.intent)
            shadowOf(permission).receiveResult(consent.intent, answer, null)
            assertTrue(permission.isFinishing)
            shadowOf(dashboard).receiveResult(request, shadowOf(permission).resultCode, null)
        }
        askPermission(Activity.RESULT_CANCELED)
        VpnHost.waitFor("the refusal") { true.takeIf { string(R.string.vpn_permission_denied) in dashboard.window.decorView.texts() } }
        assertEquals(R.id.vpnDescriptionFragment, nav.currentDestination?.id)
        askPermission(Activity.RESULT_OK)
        ShadowVpnService.setPrepareResult(null)
        VpnHost.waitFor("the VPN screen") { true.takeIf { nav.currentDestination?.id == R.id.vpnFragment } }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(dashboard).getBoolean("vpn_info_shown", false))

        // No credentials yet: the VPN screen asks vpnauth for the keycode's and shows its refusal.
        awaitText(string(R.string.vpn_error_credential_title).uppercase())
        compose.onNodeWithText(string(R.string.ok).uppercase()).performClick()
        runBlocking {
            Injection.Registry.get(IVpnConfigurationStore::class).saveVpnConfig(VpnConfigResponse("vpn-user", "vpn-pass", "2030-01-01"))
        }

        // The location list: search, a favourite, then Netherlands picked from the Favorites tab.
        awaitText(string(R.string.vpn_fastest_location))
        compose.onNodeWithText(string(R.string.vpn_connect_different_location)).performClick()
        awaitText("Germany")
        assertEquals(R.id.vpnLocationFragment, nav.currentDestination?.id)
        compose.onNode(hasSetTextAction()).performTextInput("nether")
        awaitText("Netherlands")
        assertTrue(!shows("Germany") && !shows("Brazil"))
        compose.onNodeWithContentDescription(string(R.string.vpn_add_to_favorites)).performClick()
        awaitText(string(R.string.vpn_added_to_favorites, "Netherlands"))
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNodeWithText(string(R.string.vpn_tab_favorites)).performClick()
        VpnHost.waitFor("the favourites alone", 30) { true.takeIf { shows("Netherlands") && !shows("Germany") } }
        compose.onNodeWithText("Netherlands").performClick()

        // Connected to the chosen country, the timer runs; Disconnect ends it.
        awaitText(string(R.string.vpn_connection_established_title).uppercase())
        assertEquals(R.id.vpnFragment, nav.currentDestination?.id)
        compose.onNodeWithText(string(R.string.ok).uppercase()).performClick()
        awaitText(string(R.string.vpn_you_are_protected))
        VpnHost.waitFor("the timer running", 30, ::screen) {
            true.takeIf { compose.onAllNodes(SemanticsMatcher("a running timer") { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) && it.text != "00:00:00" }
            }).fetchSemanticsNodes().isNotEmpty() }
        }
        // Disconnect ends it with the network gone too, and the screen says it is offline.
        val connectivity = dashboard.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        compose.onNodeWithText(string(R.string.disconnect)).performClick()
        awaitText(string(R.string.vpn_offline_title).uppercase())
        awaitText(string(R.string.vpn_unprotected_status))
        compose.onNodeWithText(string(R.string.ok).uppercase()).performClick()
        shadowOf(connectivity).setActiveNetworkInfo(network)
        awaitText(string(R.string.connect))

        // The list keeps the favourite and the recent connection: where the tunnel landed, which the SDK looks up by
        // its address (the stand-in's servers are on loopback addresses, which its IP location data puts in Germany).
        compose.onNodeWithText(string(R.string.vpn_connect_different_location)).performClick()
        compose.onNodeWithText(string(R.string.vpn_tab_recent)).performClick()
        VpnHost.waitFor("the recent connection", 30, ::screen) { true.takeIf { shows("Germany") && !shows("Netherlands") } }
        compose.onNodeWithText(string(R.string.vpn_tab_favorites)).performClick()
        awaitText("Netherlands")
        compose.onNodeWithContentDescription(string(R.string.vpn_remove_from_favorites)).assertExists()
    }

    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> children().flatMap { it.texts() }
        else -> emptyList()
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
