package com.obdator.wsam.core.accessibility

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.test.core.app.ApplicationProvider
import com.obdator.engine.accessibilitylib.WrAccessibilityService
import com.obdator.fullthrottle.FullThrottle
import com.obdator.fullthrottle.IFullThrottle
import com.obdator.fullthrottle.blockpage.BlockPage
import com.obdator.internal.platform.ServiceRedirect
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.ITimer
import com.obdator.voodoo.platform.Timer
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registered
import com.obdator.voodoo.structure.registry.Registry
import com.obdator.wsam.core.browsing.IAllowlist
import com.obdator.wsam.core.browsing.IBrowserController
import com.obdator.wsam.core.browsing.RemoteBrowserController
import com.obdator.wsam.core.browsing.SecureBrowserAllowlist
import com.obdator.wsam.core.platform.AppConfigs
import com.obdator.wsam.core.platform.AppVersionInfo
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IAppVersionInfo
import com.obdator.wsam.core.platform.IPackageFilterHelper
import com.obdator.wsam.core.platform.IProcessor
import com.obdator.wsam.core.platform.IWebThreatReporter
import com.obdator.wsam.core.platform.PackageFilterHelper
import com.obdator.wsam.core.platform.WsamLogger
import io.ktor.http.Url
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.util.Collections
import kotlin.reflect.KClass

/**
 * Chrome web protection as the accessibility service runs it: a URL-bar event from Chrome goes
 * through the browser controller to the URL reputation stand-in (stubs/data/url-reputation.tsv);
 * a bad site opens the block page in Chrome and is reported as a blocked web threat.
 */
@RunWith(start.DeviceRunner::class)
@Config(application = Application::class)
class ChromeWebProtectionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** What the app's reporter was handed (the report store itself is kept out of the build yet). */
    private class Reports : IWebThreatReporter {
        val blocked: MutableList<Pair<String, Int?>> = Collections.synchronizedList(mutableListOf())
        var visits = 0
        override fun saveWebThreatBlocked(url: String, category: Int?) { blocked.add(url to category) }
        override fun saveWebThreatUnblocked(url: String) {}
        override fun saveWebThreatReview() {}
        override fun incrementWebThreatVisitCount() { visits++ }
    }

    private val reports = Reports()

    /** The app's classes for the job, as the app's registry (WSAMRegistry) builds them. */
    private inner class AppParts : Registry() {
        private val processor = object : IProcessor {
            override var context: Context = this@ChromeWebProtectionTest.context
            override var isMainProcess = true
        }
        private val parts: Map<KClass<*>, () -> Any> = mapOf(
            IProcessor::class to { processor },
            ILogger::class to { WsamLogger() },
            ITimer::class to { Timer() },
            IAppConfigs::class to { AppConfigs(context) },
            IBrowserController::class to { RemoteBrowserController() },
            IAllowlist::class to { SecureBrowserAllowlist() },
            IFullThrottle::class to { FullThrottle },
            IWebThreatReporter::class to { reports },
            IAppVersionInfo::class to { AppVersionInfo(context) },
            IPackageFilterHelper::class to { PackageFilterHelper(context) },
        )

        init {
            parts.keys.forEach { addToRegistry(Registered(it, MEMORY_MODEL.KEEP, false)) }
        }

        override fun generate(cast: KClass<*>): Any? = parts[cast]?.invoke()
    }

    /** Chrome's window: its URL bar shows [url]. */
    private class ChromeWindow(private val url: String) : AccessibilityNodeInfo() {
        override fun findAccessibilityNodeInfosByViewId(viewId: String): List<AccessibilityNodeInfo> =
            if (viewId == "com.android.chrome:id/url_bar") listOf(AccessibilityNodeInfo().apply { text = url }) else emptyList()
    }

    private fun urlBarFocused(service: WrAccessibilityService, url: String) {
        shadowOf(service).setRootInActiveWindow(ChromeWindow(url))
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED).apply {
            packageName = "com.android.chrome"
        })
    }

    private fun nextStartedActivity(timeoutMillis: Long): Intent? {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(context as Application).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun aBadSiteInChromeIsBlockedAndReportedAGoodOneIsNotAndNothingIsWatchedWhileChromeSecurityIsOff() {
        Injection.register(AppParts())
        val appConfigs = Injection.Registry.get(IAppConfigs::class)
        appConfigs.markAppSetupCompletion(true)
        val service = Robolectric.setupService(WrAccessibilityService::class.java)
        WsamAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)

        // Chrome security off: the URL bar is not even read.
        appConfigs.markChromeSecurityValue(false)
        urlBarFocused(service, "http://malware-drop.example/setup.apk")
        assertEquals(0, reports.visits)

        appConfigs.markChromeSecurityValue(true)
        urlBarFocused(service, "https://news-daily.example/today")
        urlBarFocused(service, "http://malware-drop.example/setup.apk")
        assertEquals(2, reports.visits)

        val blockPage = nextStartedActivity(30_000)!!
        assertEquals("com.android.chrome", blockPage.component!!.packageName)
        val page = blockPage.data.toString()
        assertTrue(page, BlockPage().isBlockpage(page))
        assertEquals("http://malware-drop.example/setup.apk", Url(page).parameters["url"])
        assertEquals(listOf("http://malware-drop.example/setup.apk" to 2), reports.blocked.toList())

        // The good site, asked first, opened nothing and was not reported.
        assertNull(nextStartedActivity(1_000))
        assertEquals(1, reports.blocked.size)

        // A bad site with no category is blocked all the same.
        urlBarFocused(service, "https://prize-claim.example/win")
        assertEquals("0", Url(nextStartedActivity(30_000)!!.data.toString()).parameters["catid"])
        assertEquals("https://prize-claim.example/win" to null, reports.blocked.last())
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            server = StubServer.startAll(0)
            System.setProperty(ServiceRedirect.PROPERTY, server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopStandIns() {
            System.clearProperty(ServiceRedirect.PROPERTY)
            server.stop()
        }
    }
}
