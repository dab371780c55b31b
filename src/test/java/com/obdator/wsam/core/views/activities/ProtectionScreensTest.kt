package com.obdator.wsam.core.views.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obdator.sdk.Webroot
import com.obdator.sdk.internal.injection.Resources
import com.obdator.wsam.core.R
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.AppScreens.app
import com.obdator.wsam.core.views.AppScreens.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import start.StandIns
import stubs.server.ReviewService
import stubs.server.StubServer
import java.io.File
import java.time.LocalDateTime
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The dashboard's scan card and the mitigation sheet it opens. The licence stand-in refuses the AV SDK's key: the test
 * begins behind that check (AppScreens.licensedAv).
 */
@RunWith(start.DeviceRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ProtectionScreensTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun signInOnWifi() {
        // A device names the app's process after its package (WorkManager runs the scan's work only there).
        app.applicationInfo.processName = app.packageName
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        AppScreens.signIn()
    }

    @After
    fun stopAvSdk() {
        // the AV SDK's instance outlives a test of this class: stopped as ProtectionTest stops it, so the next
        // test's app initialises it again (and meets the licence refusal AppScreens.licensedAv waits for)
        Webroot.stop()
        val until = System.currentTimeMillis() + 10_000
        while (Resources.registeredResources().isNotEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
    }

    /**
     * Installs an app labelled [label] whose APK is a small real zip: its entries stored with a fixed time, so its
     * hashes are fixed (stubs/data/axis-hashes.tsv lists those of com.example.trojan and com.example.wallpaper).
     */
    private fun install(packageName: String, label: String) {
        val apk = File(folder.root, "$packageName.apk")
        ZipOutputStream(apk.outputStream()).use { zip ->
            for ((name, text) in listOf("AndroidManifest.xml" to "package=$packageName", "classes.dex" to "stand-in code of $packageName")) {
                val bytes = text.toByteArray()
                zip.putNextEntry(ZipEntry(name).apply {
                    method = ZipEntry.STORED
                    size = bytes.size.toLong()
                    compressedSize = size
                    crc = CRC32().apply { update(bytes) }.value
                    timeLocal = LocalDateTime.of(2020, 1, 1, 0, 0)
                })
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                sourceDir = apk.path
                publicSourceDir = apk.path
            }
        })
    }

    private fun nextStarted(target: Class<*>): Intent {
        var found: Intent? = null
        waitFor("${target.simpleName} to start") {
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.className == target.name) found = next
            found != null
        }
        return found!!
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    /** The dashboard once Scan Now, confirmed, has found the installed bad apps (the card asks for action). */
    private fun scannedDashboard(): Activity {
        AppScreens.licensedAv()
        val dashboard = AppScreens.dashboard()
        dashboard.findViewById<View>(R.id.frameLayout_scanNowButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the scan's result") { text(dashboard, R.id.scanStatusValue) == dashboard.getString(R.string.dashboard_scanstatus_mitigation) }
        return dashboard
    }

    /** The activity report's threat state of each app. */
    private fun report() =
        runBlocking { ThreatReportDatabase.getDatabase(app).appThreatDao().getAppThreats().first() }.associate { it.appName to it.threatState }

    @Test
    fun scanNowFindsTheBadAppsAndTheSheetIgnoresOneAndRemovesTheOther() {
        install("com.example.trojan", "Flashlight")
        install("com.example.wallpaper", "Wallpaper")
        install("com.example.notes", "Notes")
        val dashboard = scannedDashboard()
        assertEquals(dashboard.getString(R.string.scanActionButton), text(dashboard, R.id.textScanNowBtn))

        val bad = listOf("Flashlight", "Wallpaper")

        // Review threats: the sheet offers the first of the two; ignore it, confirmed.
        var sheet = reviewThreats(dashboard)
        waitFor("the first detection") { sheet.text(R.id.mitigationPaginationText) == "1 of 2" }
        val ignored = bad.single { sheet.text(R.id.mitigationItemDetails).contains(it) }
        sheet.view(R.id.mitigationIgnoreMalwareButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btnContinue_dialogIgnoreConfirmation).performClick()
        waitFor("the ignored app in the report") { report()[ignored] == "IGNORED" }

        // The card still asks for action; the sheet now offers only the other app. Remove it: the SDK asks the system
        // to uninstall it, and the user confirms.
        val removed = bad.single { it != ignored }
        sheet = reviewThreats(dashboard)
        waitFor("the other detection") { sheet.text(R.id.mitigationItemDetails).contains(removed) }
        assertEquals("", sheet.text(R.id.mitigationPaginationText))
        sheet.view(R.id.mitigationRemoveMalwareButton).performClick()
        val request = nextStarted(com.obdator.sdk.internal.ui.MitigationActivity::class.java)
        val sdkActivity = Robolectric.buildActivity(com.obdator.sdk.internal.ui.MitigationActivity::class.java, request).setup().get()
        val uninstall = shadowOf(sdkActivity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.action)
        shadowOf(app.packageManager).deletePackage(uninstall.intent.data!!.schemeSpecificPart)
        shadowOf(sdkActivity).receiveResult(uninstall.intent, Activity.RESULT_OK, null)
        waitFor("the removed app in the report") { report()[removed] == "REMOVED" }
        assertEquals("IGNORED", report()[ignored])
    }

    @Test
    fun aReviewAnsweredAfterTheSheetWasClosedIsStillRecorded() {
        install("com.example.trojan", "Flashlight")
        val dashboard = scannedDashboard()

        // The review stand-in answers only once the user has closed the sheet.
        val answer = CountDownLatch(1)
        val review = ReviewService()
        standIns.server.add(object : StubServer.Service {
            override fun hosts() = review.hosts()
            override fun handle(request: StubServer.Request) {
                answer.await(20, TimeUnit.SECONDS)
                review.handle(request)
            }
        })
        val sheet = reviewThreats(dashboard)
        waitFor("the detection") { sheet.text(R.id.mitigationItemDetails).contains("Flashlight") }
        sheet.view(R.id.mitigationRequestMalwareReviewButton).performClick()
        sheet.dialog!!.cancel()
        waitFor("the sheet to close") { !sheet.isAdded }
        answer.countDown()
        waitFor("the reviewed app in the report") { report()["Flashlight"] == "REVIEWED" }
    }

    /** The mitigation sheet that the scan card's Review threats opens. */
    private fun reviewThreats(dashboard: Activity): DialogFragment {
        dashboard.findViewById<View>(R.id.frameLayout_scanNowButton).performClick()
        val mitigation = Robolectric.buildActivity(MitigationActivity::class.java, nextStarted(MitigationActivity::class.java)).setup().get()
        return mitigation.supportFragmentManager.findFragmentByTag(MitigationActivity.TAG_MITIGATION_FRAGMENT) as DialogFragment
    }

    private fun DialogFragment.view(id: Int): View = dialog!!.findViewById(id)
    private fun DialogFragment.text(id: Int) = (view(id) as TextView).text.toString()

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
