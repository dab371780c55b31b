package com.obdator.wsam.core.breachMonitor

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.obdator.authy.Authy
import com.obdator.authy.IAuthy
import com.obdator.authy.oauth.CLIENT
import com.obdator.authy.oauth.ENVIRONMENT
import com.obdator.authy.oauth.OAuthConfig
import com.obdator.internal.platform.ServiceRedirect
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registry
import com.obdator.wsam.core.breachMonitor.data.BreachMonitorDatabase
import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import com.obdator.wsam.core.breachMonitor.repository.EmailRepository
import com.obdator.wsam.core.breachMonitor.viewmodel.EmailViewmodel
import com.obdator.wsam.core.breachMonitor.viewmodel.NavigationDecision
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.PrettyTimeFormat
import com.obdator.wsam.core.components.network.NetworkResult
import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.components.network.model.ValidateOtpErrorModel
import com.obdator.wsam.core.components.network.model.ValidateOtpRequestModel
import com.obdator.wsam.core.components.network.model.ValidateOtpResponseModel
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.viewModels.BMAddEmailViewModel
import com.obdator.wsam.core.views.viewModels.BMOtpValidationViewmodel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.StandIns
import kotlin.reflect.KClass

/**
 * The breach monitor's limit of three addresses through its view models and repository, against the breach service
 * stand-in (BreachMonitorScreensTest takes an address through the screens).
 */
@RunWith(start.DeviceRunner::class)
@Config(application = Application::class)
class BreachMonitorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Idles the main looper until [probe] gives a value. */
    private fun <T : Any> await(what: String, probe: () -> T?): T {
        repeat(300) {
            ShadowLooper.idleMainLooper()
            probe()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $what")
    }

    /** Collects [flow] from now on, runs [action] and waits for the first value. */
    private fun <T : Any> first(flow: Flow<T>, action: () -> Unit): T {
        val values = mutableListOf<T>()
        val job = CoroutineScope(Dispatchers.Unconfined).launch { flow.collect { synchronized(values) { values.add(it) } } }
        action()
        return await("answer") { synchronized(values) { values.firstOrNull() } }.also { job.cancel() }
    }

    private fun codeSentTo(address: String): String = await("code for $address") {
        standIns.server.outbox().lastOrNull { it.startsWith("To $address:") }?.substringAfterLast(' ')
    }

    private fun validate(address: String, otp: String): NetworkResult<ValidateOtpResponseModel, ValidateOtpErrorModel> {
        val otpViewModel = BMOtpValidationViewmodel()
        return first(otpViewModel.validateOtpResponse) {
            otpViewModel.validateOtp(ValidateOtpRequestModel(address, DEVICE, otp))
        }
    }

    /** Asks for a code for [address]: the answer's HTTP code, 200 when it was sent. */
    private fun requestCode(address: String): Int {
        val addViewModel = BMAddEmailViewModel()
        return when (val sent = first(addViewModel.generateOtpResult) { addViewModel.generateOtp(OtpRequestModel(address, DEVICE)) }) {
            is NetworkResult.Success -> 200
            is NetworkResult.Error -> sent.responseCode!!
        }
    }

    /** The OTP screen's path: a code for [address], the code from the mail, saved as a verified address. */
    private fun addVerified(address: String, emails: EmailViewmodel): String {
        assertEquals(200, requestCode(address))
        val key = (validate(address, codeSentTo(address)) as NetworkResult.Success).data.uniqueKey!!
        var saved: Boolean? = null
        emails.insertEmailWithSoftDeleteCheck(EmailEntity(address, true, key, null, lastDataRefreshTime = null)) { saved = it }
        assertTrue(await("save of $address") { saved })
        return key
    }

    private fun addDecision(emails: EmailViewmodel): NavigationDecision =
        first(emails.navigationEvent) { emails.onAddAnotherEmailClicked() }

    @Before
    fun setUp() {
        Authy.configure(
            OAuthConfig.Builder().setClient(CLIENT.CONSUMER).setDeviceId(DEVICE).setEnvironment(ENVIRONMENT.PRODUCTION)
                .setIsvm(false).setHostname("test-host").build()
        )
        // as WSAMRegistry makes them, for the application of the running test
        Injection.register(object : Registry() {
            init {
                register<IPrettyTime> { MEMORY_MODEL.CREATE }
                register<IBreachResultsCacheManager> { MEMORY_MODEL.CREATE }
                register<IAuthy> { MEMORY_MODEL.CREATE }
            }

            override fun generate(cast: KClass<*>): Any? = when (cast) {
                IPrettyTime::class -> PrettyTimeFormat(ApplicationProvider.getApplicationContext())
                IBreachResultsCacheManager::class -> BreachResultsCacheManager(ApplicationProvider.getApplicationContext())
                IAuthy::class -> Authy
                else -> null
            }
        })
        Authy.resetAuthorizationFlow()
        // the database instance outlives a test of this class
        Thread { BreachMonitorDatabase.getDatabase(context).clearAllTables() }.apply { start() }.join()
    }

    @After
    fun tearDown() {
        Authy.resetAuthorizationFlow()
    }

    @Test
    fun aFourthAddressHitsTheLimitOfThree() {
        AppScreens.signIn("monitor@example.com", "breach-watch")
        val emails = EmailViewmodel()
        val cache = Injection.Registry.get(IBreachResultsCacheManager::class)
        val item = BreachThreatItem("TravelDesk", "traveldesk.example", "2018-01-08", listOf("Names"), "", "")
        // An address deleted 30 days ago still counts, but its place may be taken.
        runBlocking {
            EmailRepository().insertEmailWithSoftDeleteCheck(
                EmailEntity("old@example.org", true, "k", null, "2020-01-01 00:00:00", true, null)
            )
        }
        cache.saveEncryptedScanResults("old@example.org", listOf(item))
        addVerified("sam.lee@example.org", emails)
        addVerified("pat.kim@example.net", emails)
        assertEquals(NavigationDecision.Navigate, addDecision(emails))

        // Its row and its cache go when the third address comes; the new address's cache stays.
        cache.saveEncryptedScanResults("jane.doe@example.com", listOf(item))
        addVerified("jane.doe@example.com", emails)
        assertEquals(emptyList<BreachThreatItem>(), cache.getEncryptedScanResults("old@example.org"))
        assertEquals(1, cache.getEncryptedScanResults("jane.doe@example.com").size)
        assertFalse(runBlocking { EmailRepository().isEmailExists("old@example.org") })

        // A fourth: the app shows the limit dialog, and the service refuses a code for it.
        assertEquals(NavigationDecision.ShowLimitDialog, addDecision(emails))
        assertEquals(430, requestCode("user@example.com"))
    }

    @Test
    fun anAddressDeletedAndAddedAgainUnderAnotherAccountIsStoredWithTheNewKey() {
        val emails = EmailViewmodel()
        AppScreens.signIn()
        val firstKey = addVerified("sam.lee@example.org", emails)
        var deleted: Boolean? = null
        emails.softDeleteEmail("sam.lee@example.org") { deleted = it }
        assertTrue(await("delete of sam.lee@example.org") { deleted })

        // Another account on this device adds it again: the service knows it under that account's key.
        Authy.resetAuthorizationFlow()
        AppScreens.signIn("monitor@example.com", "breach-watch")
        val key = addVerified("sam.lee@example.org", emails)
        assertNotEquals(firstKey, key)
        assertEquals(key, runBlocking { EmailRepository().getEmailEntity("sam.lee@example.org") }!!.uniqueKey)
    }

    @Test
    fun aCodeAskedForWithoutASessionOrWithoutTheServiceAnswersAnError() {
        val addViewModel = BMAddEmailViewModel()
        fun ask() = first(addViewModel.generateOtpResult) { addViewModel.generateOtp(OtpRequestModel("sam.lee@example.org", DEVICE)) }
        // No session: the token refresh fails.
        assertTrue(ask() is NetworkResult.Error)
        AppScreens.signIn()
        System.setProperty(ServiceRedirect.PROPERTY, "http://127.0.0.1:1") // nothing listens there
        try {
            assertTrue(ask() is NetworkResult.Error)
        } finally {
            System.setProperty(ServiceRedirect.PROPERTY, standIns.server.url())
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()

        private const val DEVICE = "5d2c9e1a-7b3f-4e60-9a81-2c4d6e8f0a13"
    }
}
