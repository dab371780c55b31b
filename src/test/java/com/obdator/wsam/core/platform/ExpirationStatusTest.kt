package com.obdator.wsam.core.platform

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.obdator.authy.Authy
import com.obdator.authy.IAuthy
import com.obdator.authy.oauth.CLIENT
import com.obdator.authy.oauth.ENVIRONMENT
import com.obdator.authy.oauth.OAuthConfig
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registry
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.PrettyTimeFormat
import com.obdator.wsam.core.model.ExpirationState
import com.obdator.wsam.core.platform.controllers.notifications.ExpirationNotificationController
import com.obdator.wsam.core.platform.controllers.notifications.IExpirationNotification
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotificationController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.StandIns
import kotlin.reflect.KClass

/**
 * The subscription's expiry from the days left, as the status check hands them to the coordinator:
 * 15 or more days keep the paid features on, 1 to 14 warn with the expiry notification (once per
 * stage), 0 turns them off.
 */
@RunWith(start.DeviceRunner::class)
@Config(application = Application::class)
class ExpirationStatusTest {

    /** The app's own classes for the lookups these paths make. */
    class Services(private val context: Context) : Registry() {
        init {
            register<IAppConfigs> { MEMORY_MODEL.KEEP }
            register<IAuthy> { MEMORY_MODEL.KEEP }
            register<IExpirationNotification> { MEMORY_MODEL.KEEP }
            register<INotificationController> { MEMORY_MODEL.KEEP }
            register<IPrettyTime> { MEMORY_MODEL.KEEP }
        }

        override fun generate(cast: KClass<*>): Any? = when (cast) {
            IAppConfigs::class -> AppConfigs(context)
            IAuthy::class -> Authy
            IExpirationNotification::class -> ExpirationNotificationController(context)
            INotificationController::class -> WrNotificationController()
            IPrettyTime::class -> PrettyTimeFormat(context)
            else -> null
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    private fun coordinator(): WrSubscriptionCoordinator {
        Injection.register(Services(context))
        // Signed out: the upgrade launched at expiry is refused by the account server stand-in.
        Authy.configure(OAuthConfig.Builder().setClient(CLIENT.CONSUMER).setDeviceId("device-1")
            .setEnvironment(ENVIRONMENT.PRODUCTION).setHostname("host").build())
        return WrSubscriptionCoordinator(context)
    }

    private fun texts() = notifications.allNotifications.map {
        it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString()
    }

    @Test
    fun expiryFollowsTheDaysLeft() {
        val coordinator = coordinator()
        // Web protection was on when the plan ran out; it comes back with a plan of 15+ days.
        prefs.edit().putBoolean(WrSubscriptionCoordinator.KEY_CHROME_SECURITY, true).commit()

        assertEquals(ExpirationState.Expired, coordinator.handleExpirationStatus(0))
        ShadowLooper.idleMainLooper()
        assertFalse(prefs.getBoolean(WrSubscriptionCoordinator.KEY_CHROME_SECURITY, true))
        assertTrue(notifications.allNotifications.isEmpty())

        val expiring = coordinator.handleExpirationStatus(5)
        ShadowLooper.idleMainLooper()
        assertEquals(5, (expiring as ExpirationState.Expiring).numDaysLeft)
        assertEquals(listOf("Your plan expires in 5 days. Renew to stay protected."), texts())

        // The same stage (2 to 7 days) warns once; the next stage (one day) replaces the warning.
        coordinator.handleExpirationStatus(4)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Your plan expires in 5 days. Renew to stay protected."), texts())
        coordinator.handleExpirationStatus(1)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Your plan expires in 1 day"), texts())

        assertEquals(ExpirationState.NotExpired, coordinator.handleExpirationStatus(15))
        ShadowLooper.idleMainLooper()
        assertTrue(prefs.getBoolean(WrSubscriptionCoordinator.KEY_CHROME_SECURITY, false))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
