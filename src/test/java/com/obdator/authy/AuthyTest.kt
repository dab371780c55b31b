package com.obdator.authy

import android.app.Application
import com.obdator.authy.core.AuthyStateManager
import com.obdator.authy.oauth.CLIENT
import com.obdator.authy.oauth.ENVIRONMENT
import com.obdator.authy.oauth.OAuthConfig
import com.obdator.authy.subscription.SubscriptionInfo
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import com.obdator.authy.upgrade.UpgradeResponse
import com.obdator.internal.IPersistence
import com.obdator.internal.platform.AppContextProvider
import com.obdator.voodoo.platform.ISecureStoreManager
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.views.AppScreens
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.StandIns
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Authy's public API against the account server stand-in: PKCE sign-in, token refresh and the licence calls.
 * The test plays the browser that the app opens on the authorize URL (the host's part).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthyTest {

    private class Outcome<T>(val value: T?, val fail: Fail?)

    /** Runs one Authy call and waits for whichever of its callbacks answers. */
    private fun <T> outcome(call: ((T) -> Unit, (Fail) -> Unit) -> Unit): Outcome<T> {
        val done = CountDownLatch(1)
        var value: T? = null
        var fail: Fail? = null
        call({ value = it; done.countDown() }, { fail = it; done.countDown() })
        assertTrue("no answer", done.await(30, TimeUnit.SECONDS))
        return Outcome(value, fail)
    }

    private fun authorizationURL(): String =
        outcome { ok, ko -> Authy.authenticate(null, { ok(it.authorizationURL) }, ko) }.value!!

    private fun signIn(email: String, password: String): TokenResponse {
        val redirect = AppScreens.signInPage(authorizationURL(), email, password)
        return outcome<TokenResponse> { ok, ko -> Authy.exchangeToken(redirect, ok, ko) }.value!!
    }

    @Before
    fun configure() {
        Robolectric.setupContentProvider(AppContextProvider::class.java, "com.obdator.wms.appcontextprovider")
        // the form CoreApplication.setupAuthentication uses
        Authy.configure(
            OAuthConfig.Builder().setClient(CLIENT.CONSUMER).setDeviceId(DEVICE).setEnvironment(ENVIRONMENT.PRODUCTION)
                .setIsvm(false).setHostname("test-host").build()
        )
        Authy.resetAuthorizationFlow()
    }

    @After
    fun signOut() {
        Authy.resetAuthorizationFlow()
    }

    @Test
    fun pkceSignInExchangesTheCodeAndStoresTheToken() {
        val authorizationURL = authorizationURL().toHttpUrl()
        assertEquals("S256", authorizationURL.queryParameter("code_challenge_method"))
        assertEquals(DEVICE, authorizationURL.queryParameter("device_id"))
        assertFalse(Authy.isAuthorized())

        val redirect = AppScreens.signInPage(authorizationURL.toString())
        assertTrue(redirect.startsWith("wsam://com.obdator.authy.authorization.receiver?code="))
        val token = outcome<TokenResponse> { ok, ko -> Authy.exchangeToken(redirect, ok, ko) }.value!!

        assertTrue(Authy.isAuthorized())
        assertEquals(token.access_token, Authy.stateManager.token()!!.access_token)
        // kept through the app's store (encrypted with the key from the device keystore)
        val stored = Injection.Registry.get(IPersistence::class).get(AuthyStateManager.STATE_KEY)
        assertTrue((stored as Success).value.contains(token.access_token))
    }

    @Test
    fun theKeystoreStoreDecryptsAValueWhoseCiphertextPassesTwoHundredFiftyFiveBytes() {
        // the app's store behind authy's state (the key from the device keystore)
        val secure = Injection.Registry.get(ISecureStoreManager::class)
        val long = "a".repeat(300) // 304 bytes of ciphertext, more than its length byte holds

        assertEquals(long, secure.decrypt(secure.encrypt(long)))
    }

    @Test
    fun aCodeExchangedWithAnotherSignInsVerifierIsRefused() {
        val redirect = AppScreens.signInPage(authorizationURL())
        // a new sign-in started meanwhile keeps a new PKCE verifier, which does not match the first code's challenge
        authorizationURL()

        val exchange = outcome<TokenResponse> { ok, ko -> Authy.exchangeToken(redirect, ok, ko) }
        assertNull(exchange.value)
        assertEquals(400, exchange.fail!!.code.code)
        assertTrue(exchange.fail.message.contains("code_verifier"))
        assertFalse(Authy.isAuthorized())
    }

    @Test
    fun refreshKeepsTheTokenUntilItExpiresThenRenewsIt() {
        val lasting = signIn("user@example.com", "correct-horse")
        val cached = outcome<RefreshResponse> { ok, ko -> Authy.refreshToken(ok, ko) }.value!!
        assertEquals(lasting.access_token, cached.access_token)

        Authy.resetAuthorizationFlow()
        val brief = signIn("brief@example.com", "battery-staple") // its tokens last one second
        Thread.sleep(1200)
        val renewed = outcome<RefreshResponse> { ok, ko -> Authy.refreshToken(ok, ko) }.value!!
        assertNotEquals(brief.access_token, renewed.access_token)
        assertNotEquals(brief.refresh_token, renewed.refresh_token)
        assertEquals(renewed.access_token, Authy.stateManager.token()!!.access_token)
    }

    @Test
    fun aSecondSignInKeepsItsOwnRefreshToken() {
        signIn("user@example.com", "correct-horse")
        val second = signIn("brief@example.com", "battery-staple")
        assertEquals(second.refresh_token, Authy.stateManager.refresh()!!.refresh_token)
    }

    @Test
    fun theLicenceServerLeavesTheSubscriptionExpiredAndRefusesTheUpgrade() {
        signIn("user@example.com", "correct-horse")

        val info = outcome<SubscriptionInfo> { ok, ko -> Authy.subscriptionStatus(ok, ko) }.value!!
        assertEquals("Expired", info.keycodeStatus)
        assertEquals(SubscriptionInfo.EXPIRED, info.expires)
        assertEquals(emptyList<String>(), info.features)

        val upgrade = outcome<UpgradeResponse> { ok, ko -> Authy.upgradeAccount(ok, ko) }
        assertNull(upgrade.value)
        assertEquals(403, upgrade.fail!!.code.code)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()

        private const val DEVICE = "8c6f1d2e-4b7a-3c90-a1e5-0f2d3b4c5a69"
    }
}
