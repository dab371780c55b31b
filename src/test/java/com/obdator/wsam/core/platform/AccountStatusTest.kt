package com.obdator.wsam.core.platform

import android.app.Application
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
import com.obdator.wsam.core.account.data.AccountDatabase
import com.obdator.wsam.core.account.repository.SubscriptionRepository
import com.obdator.wsam.core.components.ConnChecker
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.PrettyTimeFormat
import com.obdator.wsam.core.platform.controllers.notifications.ExpirationNotificationController
import com.obdator.wsam.core.platform.controllers.notifications.IExpirationNotification
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotificationController
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.StandIns
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

/**
 * The account status check of a signed-in user against the account server stand-in, whose licence
 * answer is always an expired keycode: the coordinator keeps 0 days, stores the subscription with no
 * feature, clears the VPN's credentials and tells the observers the real days, not the initial value.
 */
@RunWith(start.DeviceRunner::class)
@Config(application = Application::class)
class AccountStatusTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val vpnCalls = mutableListOf<String>()

    inner class Services : Registry() {
        init {
            register<IAppConfigs> { MEMORY_MODEL.KEEP }
            register<IAuthy> { MEMORY_MODEL.KEEP }
            register<IConnChecker> { MEMORY_MODEL.KEEP }
            register<IExpirationNotification> { MEMORY_MODEL.KEEP }
            register<INotificationController> { MEMORY_MODEL.KEEP }
            register<IPrettyTime> { MEMORY_MODEL.KEEP }
            register<IVpnSdkManager> { MEMORY_MODEL.KEEP }
        }

        override fun generate(cast: KClass<*>): Any? = when (cast) {
            IAppConfigs::class -> AppConfigs(context)
            IAuthy::class -> Authy
            IConnChecker::class -> ConnChecker()
            IExpirationNotification::class -> ExpirationNotificationController(context)
            INotificationController::class -> WrNotificationController()
            IPrettyTime::class -> PrettyTimeFormat(context)
            // The VPN SDK is another area's; only the calls made to it are recorded.
            IVpnSdkManager::class -> Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVpnSdkManager::class.java)) { _, method, _ ->
                synchronized(vpnCalls) { vpnCalls += method.name }; null
            }
            else -> null
        }
    }

    @Test
    fun theLicenceServersExpiredAnswerTurnsTheFeaturesOff() {
        Injection.register(Services())
        Authy.configure(OAuthConfig.Builder().setClient(CLIENT.CONSUMER).setDeviceId("device-1")
            .setEnvironment(ENVIRONMENT.PRODUCTION).setHostname("host").build())
        AppScreens.signIn()

        val coordinator = WrSubscriptionCoordinator(context)
        val told = mutableListOf<Int>()
        coordinator.subscribeToAccountStatus(this) { _, days -> synchronized(told) { told += days } }
        coordinator.checkAccountStatus()

        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (coordinator.subscriptionStatusObservable.get() == WrSubscriptionCoordinator.SubscriptionStatus.COMPLETE) return@repeat
            Thread.sleep(100)
        }

        assertEquals(listOf(0), told)
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(WrSubscriptionCoordinator.KEY_SUBSCRIPTION_DAYS_LEFT, -1))
        assertEquals(listOf("disconnectVpnAndClearCredentials"), vpnCalls)
        val repository = SubscriptionRepository(AccountDatabase.getDatabase(context))
        runBlocking {
            assertEquals(0, repository.getDaysLeft().first())
            // Every feature needs an active keycode.
            assertEquals(null, repository.getVPN().first())
            assertEquals(null, repository.getBreachMonitor().first())
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
