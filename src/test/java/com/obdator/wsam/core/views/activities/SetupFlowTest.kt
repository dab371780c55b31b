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
import com.obdator.internal.platform.ServiceRedirect
import com.obdator.wsam.core.R
import com.obdator.wsam.core.views.fragments.AuthorizingFragment
import com.obdator.wsam.core.views.fragments.WelcomeFragment
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/**
 * The first start of the app as a new user meets it: the sign-in screen opens the hosted sign-in page in a custom
 * tab, the page redirects back to the app, the welcome screen's Go opens the dashboard, and from then on the app
 * starts on the dashboard. The test plays the browser of the custom tab (the host's part).
 */
@RunWith(start.DeviceRunner::class)
class SetupFlowTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("waited for $what", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The started activities, oldest first, down to the one for [target]. */
    private fun started(target: Class<*>): Intent {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: throw AssertionError("${target.simpleName} was not started")
            if (next.component?.className == target.name) return next
        }
    }

    /** The browser of the custom tab: opens the page, signs in, returns where the page redirects the app. */
    private fun signInPage(authorizeUrl: String): String {
        val browser = OkHttpClient.Builder().addInterceptor(ServiceRedirect).followRedirects(false).build()
        assertTrue(browser.newCall(Request.Builder().url(authorizeUrl).build()).execute().body!!.string().contains("password"))
        val url = authorizeUrl.toHttpUrl()
        val form = FormBody.Builder().apply {
            url.queryParameterNames.forEach { add(it, url.queryParameter(it)!!) }
            add("email", "user@example.com")
            add("password", "correct-horse")
        }.build()
        val answer = browser.newCall(Request.Builder().url(url.newBuilder().query(null).build()).post(form).build()).execute()
        return answer.header("Location")!!
    }

    @Test
    fun signInThenWelcomeGoOpensTheDashboardAndLaterStartsToo() {
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        waitFor("the sign-in screen") { setup.supportFragmentManager.fragments.any { it is AuthorizingFragment && it.isResumed } }
        assertFalse(Authy.isAuthorized())

        setup.findViewById<Button>(R.id.authorizationGoButton).performClick()
        var tab: Intent? = null
        waitFor("the custom tab") { shadowOf(app).nextStartedActivity?.also { tab = it } != null }
        assertEquals(Intent.ACTION_VIEW, tab!!.action)
        val redirect = signInPage(tab!!.data.toString())
        assertTrue(redirect, redirect.startsWith("wsam://com.obdator.authy.authorization.receiver?code="))

        val back = Robolectric.buildActivity(SetupActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
            .setup().get()
        waitFor("the welcome screen") { welcome(back)?.isResumed == true }
        assertTrue(Authy.isAuthorized())

        back.findViewById<Button>(R.id.welcomeGoButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, started(DashboardActivity::class.java))
            .setup().get()
        assertTrue(back.isFinishing)
        waitFor("the home screen") { home(dashboard) == R.id.homeFragment }

        // The next start skips sign-in and welcome.
        Robolectric.buildActivity(SetupActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        started(DashboardActivity::class.java)
    }

    private fun welcome(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag(SetupActivity.TAG_WELCOME) as? WelcomeFragment

    private fun home(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.dashboard_nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            server = StubServer.startAll(0)
            System.setProperty(ServiceRedirect.PROPERTY, server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            System.clearProperty(ServiceRedirect.PROPERTY)
            server.stop()
        }
    }
}
