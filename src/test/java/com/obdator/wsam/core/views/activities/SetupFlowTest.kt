package com.obdator.wsam.core.views.activities

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.obdator.authy.Authy
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.state.AuthorizationState
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.AppScreens.waitFor
import com.obdator.wsam.core.views.fragments.AuthorizingFragment
import com.obdator.wsam.core.views.fragments.WelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StandIns
import java.time.Duration

/**
 * The first start of the app as a new user meets it: the sign-in screen opens the hosted sign-in page in a custom
 * tab, the page redirects back to the app, the welcome screen's Go opens the dashboard, and from then on the app
 * starts on the dashboard. The test plays the browser of the custom tab (the host's part).
 */
@RunWith(start.DeviceRunner::class)
class SetupFlowTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun signInThenWelcomeGoOpensTheDashboardAndLaterStartsToo() {
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        waitFor("the sign-in screen") { setup.supportFragmentManager.fragments.any { it is AuthorizingFragment && it.isResumed } }
        assertFalse(Authy.isAuthorized())

        setup.findViewById<Button>(R.id.authorizationGoButton).performClick()
        var tab: Intent? = null
        waitFor("the custom tab") { shadowOf(app).nextStartedActivity?.also { tab = it } != null }
        assertEquals(Intent.ACTION_VIEW, tab!!.action)
        // A code the sign-in service refuses leaves the user on the sign-in screen.
        val refused = Robolectric.buildActivity(SetupActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("wsam://com.obdator.authy.authorization.receiver?code=not-issued"))).setup().get()
        waitFor("the sign-in screen again") {
            refused.supportFragmentManager.findFragmentByTag(AuthorizationState.TAG_AUTHORIZING)?.isResumed == true
        }
        assertFalse(Authy.isAuthorized())

        val redirect = AppScreens.signInPage(tab!!.data.toString())
        assertTrue(redirect, redirect.startsWith("wsam://com.obdator.authy.authorization.receiver?code="))

        val back = Robolectric.buildActivity(SetupActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
            .setup().get()
        waitFor("the welcome screen") { welcome(back)?.isResumed == true }
        assertTrue(Authy.isAuthorized())

        back.findViewById<Button>(R.id.welcomeGoButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, AppScreens.started(DashboardActivity::class.java))
            .setup().get()
        assertTrue(back.isFinishing)
        waitFor("the home screen") { home(dashboard) == R.id.homeFragment }

        // The next start skips sign-in and welcome.
        Robolectric.buildActivity(SetupActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        AppScreens.started(DashboardActivity::class.java)
    }

    private fun welcome(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag(SetupActivity.TAG_WELCOME) as? WelcomeFragment

    private fun home(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.dashboard_nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
