package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obdator.wsam.core.R
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.AppScreens.navController
import com.obdator.wsam.core.views.AppScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StandIns
import java.time.Duration

/**
 * The breach monitor as a signed-in user with the feature opens it from the home screen: an address is added and
 * verified with the code the breach service mails (a wrong code tells the attempts left), it is listed, and its
 * scan shows the address's breaches, fresh from the service and again from the app's cache; a breach is marked
 * reviewed in its details.
 */
@RunWith(start.DeviceRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class BreachMonitorScreensTest {

    private fun screen(dashboard: FragmentActivity): Fragment =
        (dashboard.supportFragmentManager.findFragmentById(R.id.dashboard_nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun <T : View> view(dashboard: FragmentActivity, id: Int): T = screen(dashboard).requireView().findViewById(id)

    private fun await(dashboard: FragmentActivity, destination: Int) =
        waitFor(dashboard.resources.getResourceEntryName(destination)) {
            val at = navController(dashboard).currentDestination
            at?.id == destination && screen(dashboard).let {
                it.javaClass.name == (at as FragmentNavigator.Destination).className && it.isResumed
            }
        }

    private fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Types [code] into the six fields and taps Verify (a second tap within a second is dropped). */
    private fun verify(dashboard: FragmentActivity, code: String) {
        listOf(R.id.eT1, R.id.eT2, R.id.eT3, R.id.eT4, R.id.eT5, R.id.eT6)
            .forEachIndexed { i, id -> view<EditText>(dashboard, id).setText(code[i].toString()) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view<View>(dashboard, R.id.btn_verify).performClick()
    }

    @Test
    fun anAddressVerifiedByTheMailedCodeIsListedAndShowsItsBreaches() {
        AppScreens.signIn()
        val dashboard = AppScreens.dashboard()
        AppScreens.storeSubscription(300, "COMPLETE", "BreachMonitor")
        // Until the home screen has read the stored row, its entry offers the upgrade instead.
        val menu = dashboard.findViewById<RecyclerView>(R.id.options_list_view)
        val title = dashboard.getString(R.string.breach_monitor_title)
        val nav = navController(dashboard)
        waitFor("the breach monitor") {
            when (nav.currentDestination?.id) {
                R.id.breachMonitorUpgradeFragment -> nav.popBackStack()
                R.id.homeFragment -> texts(menu, R.id.option_title).indexOf(title).takeIf { it >= 0 }
                    ?.let { menu.getChildAt(it).performClick() }
            }
            nav.currentDestination?.id == R.id.breachMonitorGettingStartedFragment
        }
        await(dashboard, R.id.breachMonitorGettingStartedFragment)

        view<View>(dashboard, R.id.btn_get_started).performClick()
        await(dashboard, R.id.breachMonitorAddEmailFragment)
        val address = "jane.doe@example.com"
        view<EditText>(dashboard, R.id.etEmail).setText(address)
        view<View>(dashboard, R.id.btn_get_code).performClick()
        await(dashboard, R.id.breachMonitorOtpValidationFragment)
        val code = standIns.server.outbox().last { it.startsWith("To $address:") }.substringAfterLast(' ')

        // A wrong code tells the attempts left.
        verify(dashboard, if (code == "000000") "111111" else "000000")
        val error = view<TextView>(dashboard, R.id.tvError)
        waitFor("the wrong-code message") { error.visibility == View.VISIBLE && error.text.isNotEmpty() }
        assertEquals(dashboard.getString(R.string.otp_entered_is_incorrect, 2), error.text.toString())

        verify(dashboard, code)
        await(dashboard, R.id.breachMonitorEmailListFragment)
        val emails = { view<RecyclerView>(dashboard, R.id.rvEmailAddresses) }
        waitFor("the listed address") { emails().childCount == 1 }
        assertEquals(listOf(address), texts(emails(), R.id.tvEmail))

        // Scan: the service's answer first; a breach marked reviewed in its details stays so when the list comes
        // again from the app's cache (the address was refreshed today).
        val breaches = listOf("ShopNest", "ForumHub", "FitTrackr")
        for (fresh in listOf(true, false)) {
            waitFor("the scan button") { emails().childCount == 1 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            emails().getChildAt(0).findViewById<View>(R.id.btn_email_validation).performClick()
            await(dashboard, R.id.breachMonitorResultsFragment)
            val list = view<RecyclerView>(dashboard, R.id.breachesListRecyclerView)
            waitFor("the breaches") { list.childCount == breaches.size }
            assertEquals(breaches, texts(list, R.id.tvBreachTitle))
            assertEquals(dashboard.getString(R.string.multiple_breaches_found, "3"),
                view<TextView>(dashboard, R.id.tvBreachesFoundCount).text.toString())
            val reviewed = { list.getChildAt(1).findViewById<View>(R.id.tvReviewed).visibility == View.VISIBLE }
            val details = screen(dashboard).childFragmentManager
            /** Taps the list's second row and waits for the details it opens. */
            fun secondRowsDetails(): View {
                list.getChildAt(1).performClick()
                waitFor("the details") { details.findFragmentByTag("BreachDetailsDialog")?.isResumed == true }
                return details.findFragmentByTag("BreachDetailsDialog")!!.requireView()
            }
            if (fresh) {
                assertFalse(reviewed())
                val dialog = secondRowsDetails()
                val pages = dialog.findViewById<ViewPager2>(R.id.breachDetailsViewPager).getChildAt(0) as RecyclerView
                waitFor("the details page") { pages.findViewHolderForAdapterPosition(1) != null }
                assertEquals("2 of 3", dialog.findViewById<TextView>(R.id.tvPageCount).text.toString())
                val page = pages.findViewHolderForAdapterPosition(1)!!.itemView
                assertEquals("ForumHub", page.findViewById<TextView>(R.id.tvBreachName).text.toString())
                page.findViewById<View>(R.id.btnBreachAction).performClick()
                dialog.findViewById<View>(R.id.ivClose).performClick()
                waitFor("the reviewed mark") { details.findFragmentByTag("BreachDetailsDialog") == null && reviewed() }
            } else {
                assertTrue(reviewed())
                // With reviewed breaches hidden, a tapped row opens the details of its own breach.
                view<CompoundButton>(dashboard, R.id.switchHideResolvedThreats).isChecked = true
                waitFor("the unreviewed breaches") { list.childCount == 2 }
                val dialog = secondRowsDetails()
                assertEquals("3 of 3", dialog.findViewById<TextView>(R.id.tvPageCount).text.toString())
                dialog.findViewById<View>(R.id.ivClose).performClick()
            }
            navController(dashboard).popBackStack()
            await(dashboard, R.id.breachMonitorEmailListFragment)
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
