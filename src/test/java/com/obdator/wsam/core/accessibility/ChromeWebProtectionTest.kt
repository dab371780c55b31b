package com.obdator.wsam.core.accessibility

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.test.core.app.ApplicationProvider
import com.obdator.engine.accessibilitylib.WrAccessibilityService
import com.obdator.fullthrottle.blockpage.BlockPage
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.repository.WebThreatRepository
import io.ktor.http.Url
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StandIns

/**
 * Chrome web protection as the accessibility service runs it: a URL-bar event from Chrome goes
 * through the browser controller to the URL reputation stand-in (stubs/data/url-reputation.tsv);
 * a bad site opens the block page in Chrome and is stored as a blocked web threat of the activity report.
 */
@RunWith(start.DeviceRunner::class)
class ChromeWebProtectionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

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

    private val reports by lazy { WebThreatRepository(context) }

    private fun visits() = runBlocking { ThreatReportDatabase.getDatabase(context).webVisitDao().getWebVisitList().first().sumOf { it.count } }

    private fun <T> eventually(value: () -> T, expected: T): T {
        repeat(200) { if (value() == expected) return expected; Thread.sleep(50) }
        return value()
    }

    @Test
    fun aBadSiteInChromeIsBlockedAndReportedAGoodOneIsNotAndNothingIsWatchedWhileChromeSecurityIsOff() {
        val appConfigs = Injection.Registry.get(IAppConfigs::class)
        appConfigs.markAppSetupCompletion(true)
        // the category names, as the dashboard fetches them (getcatlist)
        reports.threatCategoryFromBCTI()
        assertEquals("Malicious software", eventually({ runBlocking { reports.webThreatCategory(2) } }, "Malicious software"))
        val service = Robolectric.setupService(WrAccessibilityService::class.java)
        WsamAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)

        // Chrome security off: the URL bar is not even read.
        appConfigs.markChromeSecurityValue(false)
        urlBarFocused(service, "http://malware-drop.example/setup.apk")

        appConfigs.markChromeSecurityValue(true)
        urlBarFocused(service, "https://news-daily.example/today")
        urlBarFocused(service, "http://malware-drop.example/setup.apk")

        val blockPage = nextStartedActivity(30_000)!!
        assertEquals("com.android.chrome", blockPage.component!!.packageName)
        val page = blockPage.data.toString()
        assertTrue(page, BlockPage().isBlockpage(page))
        assertEquals("http://malware-drop.example/setup.apk", Url(page).parameters["url"])
        val blocked = listOf("malware-drop.example/setup.apk" to "Malicious software")
        fun stored() = runBlocking { reports.webThreatList.first() }.filter { it.threatState == "BLOCKED" }.map { it.url to it.threatCategory }
        assertEquals(blocked, eventually(::stored, blocked))

        // The good site, asked first, opened nothing and was not reported; only the two sites seen with Chrome
        // security on count as visits.
        assertNull(nextStartedActivity(1_000))
        assertEquals(blocked, stored())
        assertEquals(2, eventually(::visits, 2))

        // A bad site with no category is blocked all the same.
        urlBarFocused(service, "https://prize-claim.example/win")
        assertEquals("0", Url(nextStartedActivity(30_000)!!.data.toString()).parameters["catid"])
        val both = listOf("prize-claim.example/win" to "Other") + blocked
        assertEquals(both, eventually(::stored, both))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
