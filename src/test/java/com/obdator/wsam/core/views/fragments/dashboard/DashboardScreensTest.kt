package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.junit.ClassRule
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.platform.IWebThreatReporter
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.model.ApplicationThreat
import org.robolectric.shadows.ShadowDialog
import start.StandIns
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.AppScreens.navController
import com.obdator.wsam.core.views.AppScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The dashboard's screens as a signed-in user opens them from the home screen. The licence stand-in refuses the
 * account, so each test stores by its own call the subscription row a paid licence would leave.
 */
@RunWith(start.DeviceRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class DashboardScreensTest {

    @Before
    fun signIn() = AppScreens.signIn()

    private fun rows(list: RecyclerView): Map<String, View> = (0 until list.childCount).associate {
        list.getChildAt(it).let { row -> row.findViewById<TextView>(R.id.option_title).text.toString() to row }
    }

    @Test
    fun homeListsTheEntitledFeaturesAndOpensEach() {
        val dashboard = AppScreens.dashboard()
        AppScreens.storeSubscription(300, "COMPLETE", "PasswordManager", "ActivityReporting", "SMSProtection")
        val list = dashboard.findViewById<RecyclerView>(R.id.options_list_view)
        // The activity report shows once the row tells that the licence has no Pro report.
        waitFor("the entitled menu") { rows(list).size == 6 }
        val nav = navController(dashboard)
        val opens = mapOf(
            R.string.webroot_for_chrome to R.id.webrootForChromeFragment,
            R.string.sms_scan_title to R.id.smsScanFragment,
            R.string.breach_monitor_title to R.id.breachMonitorUpgradeFragment,
            R.string.activity_report to R.id.activityReportFragment,
            R.string.vpn to R.id.vpnPlanUpgradeFragment,
            R.string.password_manager to R.id.passwordManagerFragment,
        ).mapKeys { dashboard.getString(it.key) }
        assertEquals(opens.keys, rows(list).keys)
        for ((title, destination) in opens) {
            rows(list).getValue(title).performClick()
            waitFor("$title to open") { nav.currentDestination?.id == destination }
            nav.popBackStack()
            waitFor("home after $title") { nav.currentDestination?.id == R.id.homeFragment && rows(list).size == 6 }
        }
    }

    /**
     * Opens the feature of the home menu named [title]. The home screen takes the stored row from its flows a moment
     * after the test stores it: a tap before that opens the upgrade screen, so the test goes back and taps again.
     */
    private fun open(dashboard: FragmentActivity, title: Int, destination: Int) {
        val list = dashboard.findViewById<RecyclerView>(R.id.options_list_view)
        val nav = navController(dashboard)
        waitFor("the screen") {
            when (nav.currentDestination?.id) {
                destination -> true
                R.id.homeFragment -> false.also { rows(list)[dashboard.getString(title)]?.performClick() }
                else -> false.also { nav.popBackStack() }
            }
        }
        shown(dashboard)
    }

    /** Runs the fragment transaction of the navigation, so the screen's views exist. */
    private fun shown(dashboard: FragmentActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        (dashboard.supportFragmentManager.findFragmentById(R.id.dashboard_nav_host_fragment) as NavHostFragment)
            .childFragmentManager.executePendingTransactions()
    }

    private fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun profileShowsThePlanItsExpiryAndTheKeycodes() {
        val dashboard = AppScreens.dashboard()
        AppScreens.storeSubscription(300, "COMPLETE")
        dashboard.findViewById<View>(R.id.userProfileIcon).performClick()
        waitFor("the profile") { navController(dashboard).currentDestination?.id == R.id.userProfileDetailsFragment }
        shown(dashboard)
        val primary = dashboard.findViewById<TextView>(R.id.primaryKeycode)
        waitFor("the keycodes") { primary.text.isNotEmpty() }

        assertEquals("Complete", dashboard.findViewById<TextView>(R.id.currentPlanDetail).text.toString())
        // The licence stand-in's answer ends the subscription today.
        val today = SimpleDateFormat(dashboard.getString(R.string.general_date_format), Locale.getDefault()).format(Date())
        assertEquals(dashboard.getString(R.string.expires, today), dashboard.findViewById<TextView>(R.id.currentPlanExpire).text.toString())
        assertEquals("SA0A-1B2C-3D4E-5F6G-7H8I", primary.text.toString())
        assertEquals("Complete", dashboard.findViewById<TextView>(R.id.primaryKeycodePlan).text.toString())
        assertEquals(dashboard.getString(R.string.expires, "Dec 31, 2027"), dashboard.findViewById<TextView>(R.id.primaryKeycodeExpiry).text.toString())
        assertEquals("SA9Z-8Y7X-6W5V-4U3T-2S1R", dashboard.findViewById<TextView>(R.id.secondaryKeycode).text.toString())
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.secondaryKeycodeExpiry).visibility)
    }

    @Test
    fun passwordManagerOffersOnlyTheCurrentKeycodes() {
        val dashboard = AppScreens.dashboard()
        AppScreens.storeSubscription(300, "COMPLETE", "PasswordManager")
        open(dashboard, R.string.password_manager, R.id.passwordManagerFragment)
        val getKeycode = dashboard.findViewById<View>(R.id.getKeyCode)
        waitFor("the keycodes") { getKeycode.visibility == View.VISIBLE }
        getKeycode.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.keyCodeList)
        waitFor("the keycode list") { list.childCount > 0 }
        // The account's other keycode ended in 2024.
        assertEquals(listOf("SA0A-1B2C-3D4E-5F6G-7H8I"), texts(list, R.id.keycode))
    }

    @Test
    fun reportTabsShowTheStoredThreats() {
        val dashboard = AppScreens.dashboard()
        AppScreens.storeSubscription(300, "COMPLETE", "ActivityReporting")
        val now = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        Thread {
            ThreatReportDatabase.getDatabase(dashboard).appThreatDao()
                .upsertThreatState(ApplicationThreat(0, "Flashlight", "REMOVED", "TROJAN", now))
        }.apply { start() }.join()
        Injection.Registry.get(IWebThreatReporter::class).saveWebThreatBlocked("https://bad.example/login", null)

        open(dashboard, R.string.activity_report, R.id.activityReportFragment)
        dashboard.findViewById<View>(R.id.btn_appThreat_viewDetails).performClick()
        waitFor("the details") { navController(dashboard).currentDestination?.id == R.id.scanReportDetailsFragment }
        shown(dashboard)
        val pager = dashboard.findViewById<ViewPager2>(R.id.viewPager)
        waitFor("the app threats") { pager.findViewById<RecyclerView>(R.id.threat_list)?.childCount == 1 }
        assertEquals(listOf("Flashlight"), texts(pager.findViewById(R.id.threat_list), R.id.threat_title))

        pager.currentItem = 1
        waitFor("the web threats") { pager.findViewById<RecyclerView>(R.id.web_threat_lists)?.childCount == 1 }
        assertTrue(texts(pager.findViewById(R.id.web_threat_lists), R.id.threat_title).single().contains("bad.example"))
    }

    @Test
    fun expiryBannerTellsTheDaysLeft() {
        val dashboard = AppScreens.dashboard()
        AppScreens.storeSubscription(5, "COMPLETE")
        val title = { dashboard.findViewById<TextView>(R.id.expiration_status_title)?.text?.toString().orEmpty() }
        waitFor("the banner") { title().endsWith(dashboard.getString(R.string.expiration_status_days, 5)) }
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.layout_expiration_status).visibility)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
