package com.obdator.wsam.core.views

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.obdator.authy.Authy
import com.obdator.internal.platform.ServiceRedirect
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.account.data.AccountDatabase
import com.obdator.wsam.core.account.model.Subscription
import com.obdator.wsam.core.account.repository.SubscriptionRepository
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.WrSubscriptionCoordinator
import com.obdator.wsam.core.platform.scanning.AvState
import com.obdator.wsam.core.platform.scanning.IAVController
import com.obdator.wsam.core.views.activities.DashboardActivity
import com.obdator.sdk.Webroot
import com.obdator.sdk.internal.network.Authorize
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * What the tests of the app's screens share: the account stand-in's user signing in (the test plays the browser of
 * the custom tab), waiting for the app's threads, the activities the app starts, the dashboard as a signed-in user
 * opens it, and the subscription row a test stores by its own call (the licence stand-in refuses every account).
 */
object AppScreens {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("waited for $what", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The started activities, oldest first, down to the one for [target], once the app (on any thread) starts it. */
    fun started(target: Class<*>): Intent {
        var found: Intent? = null
        waitFor("${target.simpleName} to start") {
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == target.name }
            found != null
        }
        return found!!
    }

    /** The browser of the custom tab: opens the sign-in page, signs in, returns where the page redirects the app. */
    fun signInPage(authorizeUrl: String, email: String = "user@example.com", password: String = "correct-horse"): String {
        val browser = OkHttpClient.Builder().addInterceptor(ServiceRedirect).followRedirects(false).build()
        assertTrue(browser.newCall(Request.Builder().url(authorizeUrl).build()).execute().body!!.string().contains("name=\"password\""))
        val url = authorizeUrl.toHttpUrl()
        val form = FormBody.Builder().apply {
            url.queryParameterNames.forEach { add(it, url.queryParameter(it)!!) }
            add("email", email)
            add("password", password)
        }.build()
        val answer = browser.newCall(Request.Builder().url(url.newBuilder().query(null).build()).post(form).build()).execute()
        assertEquals(302, answer.code)
        return answer.header("Location")!!
    }

    /** The sign-in calls of the app's sign-in screen and redirect (SetupFlowTest goes through them on screen). */
    fun signIn(email: String = "user@example.com", password: String = "correct-horse") {
        val authorized = CountDownLatch(1)
        var authorizeUrl: String? = null
        Authy.authenticate(null, { authorizeUrl = it.authorizationURL; authorized.countDown() }, { authorized.countDown() })
        assertTrue(authorized.await(20, TimeUnit.SECONDS))
        val exchanged = CountDownLatch(1)
        Authy.exchangeToken(signInPage(authorizeUrl!!, email, password), { exchanged.countDown() }, { exchanged.countDown() })
        assertTrue(exchanged.await(20, TimeUnit.SECONDS) && Authy.isAuthorized())
    }

    /** The dashboard, once the app's subscription check has stored the licence stand-in's answer. */
    fun dashboard(): DashboardActivity {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val coordinator = Injection.Registry.get(IWrSubscriptionCoordinator::class)
        waitFor("the subscription check") {
            coordinator.subscriptionStatusObservable.get() == WrSubscriptionCoordinator.SubscriptionStatus.COMPLETE
        }
        waitFor("the home screen") { navController(dashboard).currentDestination?.id == R.id.homeFragment }
        return dashboard
    }

    fun navController(activity: FragmentActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.dashboard_nav_host_fragment) as NavHostFragment).navController

    /** The subscription row a paid licence would leave: [days] left, the features named, the licence type. */
    fun storeSubscription(days: Int, licenseType: String, vararg features: String) = runBlocking {
        fun has(feature: String) = feature in features
        SubscriptionRepository(AccountDatabase.getDatabase(app)).saveSubscription(
            Subscription(
                0, days, "Active", "2026-01-01", "2026-01-01",
                has("SecureBrowser"), has("ChromeSecurity"), has("PasswordManager"), has("ActivityReporting"),
                has("ActivityReportPro"), has("VPN"), has("SMSProtection"), has("CalendarProtection"),
                has("BreachMonitor"), has("AllState"), licenseType
            )
        )
    }

    /**
     * Behind the AV licence: once the licence stand-in has refused the app's key, what a successful licensing would
     * have left: the SDK's token stored, its gate open, the app's engine ready.
     */
    fun licensedAv() {
        val av = Injection.Registry.get(IAVController::class)
        waitFor("the AV licence refusal") { av.currentState.get() == AvState.ERROR }
        Authorize("YOUR_API_KEY").updateToken("token-of-a-licensed-device", "YOUR_API_KEY")
        val webroot = Webroot::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        Webroot::class.java.getDeclaredField("authorized").apply { isAccessible = true }.set(webroot, true)
        Webroot::class.java.getDeclaredField("authorizedError").apply { isAccessible = true }.set(webroot, null)
        av.currentState.set(AvState.READY)
    }
}
