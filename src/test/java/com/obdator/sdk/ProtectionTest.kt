package com.obdator.sdk

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManagerInitializer
import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.data.RiskScore
import com.obdator.sdk.data.WebrootConfig
import com.obdator.sdk.event.ActiveProtectionError
import com.obdator.sdk.event.ActiveProtectionEvent
import com.obdator.sdk.event.ActiveProtectionSuccess
import com.obdator.sdk.event.DeviceStatusEvent
import com.obdator.sdk.event.DeviceStatusSuccess
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.InitializationEvent
import com.obdator.sdk.event.InitializationFail
import com.obdator.sdk.event.InitializationSuccess
import com.obdator.sdk.event.MitigationEvent
import com.obdator.sdk.event.MitigationResult
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionEvent
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.event.RiskScoreEvent
import com.obdator.sdk.event.RiskScoreFailure
import com.obdator.sdk.event.RiskScoreSuccess
import com.obdator.sdk.internal.Core
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.Authorize
import com.obdator.sdk.internal.redetermination.events.RedeterminationEvent
import com.obdator.sdk.internal.redetermination.events.RedeterminationFailure
import com.obdator.sdk.internal.redetermination.events.RedeterminationSuccess
import com.obdator.sdk.internal.reqs.workflow.ReqCollectionWorkflow
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.sdk.internal.ui.MitigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import start.StandIns
import kotlinx.coroutines.runBlocking
import java.io.File
import java.time.LocalDateTime
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The AV SDK against the AXIS and re-review stand-ins. The licence server refuses every key, so initialise fails
 * and the facade's gate stays shut; the other jobs run behind it: the test stores the token a successful licensing
 * leaves (through Authorize.updateToken, as the code does) and drives the facade's Core from there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProtectionTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()

        private const val API_KEY = "sdk-test-key"
        private const val TROJAN = "com.example.trojan"
        private const val NOTES = "com.example.notes"
        // The hashes of apk(TROJAN), listed as B/Trojan in stubs/data/axis-hashes.tsv
        private const val TROJAN_SHA1 = "003f40795a0c561d84d8554b52c8f264682475da"
        private const val TROJAN_MD5 = "9cf5871dce44d4f63883ea915c204e75"
    }

    @get:Rule
    val folder = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val config get() = WebrootConfig.Builder(app).withApiKey(API_KEY).build()

    @Before
    fun deviceOnWifi() {
        ShadowEnvironment.addExternalDir("sdcard")
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    @After
    fun stopSdk() {
        Webroot.stop()
        val until = System.currentTimeMillis() + 10_000
        while (Resources.registeredResources().isNotEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
    }

    @Test
    fun licenceRefusalFailsInitialiseAndShutsTheGate() {
        val fail = initialise()
        assertEquals(Event.Fail.ERROR.CODE_458, (fail as InitializationFail).code)
        // The facade tells the caller first and stores the failure right after.
        waitFor { if (Webroot.isInitialized()) null else true }
        val scan = CompletableFuture<ProtectionFail>()
        Webroot.startProtectionQuickScan(object : ProtectionEvent() {
            override fun onFail(result: ProtectionFail) { scan.complete(result) }
        })
        assertEquals(Event.Fail.ERROR.CODE_458, scan.get(5, TimeUnit.SECONDS).code)
    }

    @Test
    fun quickScanDetectsExactlyTheBadPackage() {
        install(NOTES)
        val core = behindTheLicence()
        assertTrue(scan(core).requiresRemediation.isEmpty())

        install(TROJAN)
        val found = scan(core).requiresRemediation
        assertEquals(listOf(TROJAN_SHA1), found.map { it.id })
        assertEquals(TROJAN_MD5, found.single().hash(HashAlgorithm.MD5))
    }

    @Test
    fun fullScanGoesAheadOnGrantedStoragePermissions() {
        install(TROJAN)
        val core = behindTheLicence()
        // No all-files access, but the storage permissions the full scan asks for are granted: no prompt.
        app.getSystemService(AppOpsManager::class.java).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED
        )
        shadowOf(app).grantPermissions(*core.generateRequiredPermissions().toTypedArray())
        assertEquals(listOf(TROJAN_SHA1), scan(core, quick = false).requiresRemediation.map { it.id })
    }

    @Test
    fun ignoreRestoreAndRemoveChangeTheStoredDetection() {
        install(TROJAN)
        val core = behindTheLicence()
        scan(core)
        val storage = Resources.get(IDetectionStorage::class.java)
        fun stored() = storage.fetchDetection(TROJAN_SHA1)!!.mitigation

        await { core.ignoreDetection(TROJAN_SHA1, it) }
        assertEquals(IMitigation.MITIGATION.IGNORED, stored())
        assertEquals(listOf(TROJAN_SHA1), list { core.ignored(it) }.map { it.id })
        await { core.restoreFromIgnore(TROJAN_SHA1, it) }
        assertEquals(IMitigation.MITIGATION.NONE, stored())

        // Remove: the SDK's MitigationActivity asks the system to uninstall; the user confirms.
        val removed = CompletableFuture<Event.Success>()
        core.removeDetection(TROJAN_SHA1, object : Event() {
            override fun onSuccess(result: Success) { removed.complete(result) }
            override fun onFail(result: Fail) { removed.completeExceptionally(AssertionError(result.toString())) }
        })
        val request = waitFor { shadowOf(app).nextStartedActivity }
        val activity = Robolectric.buildActivity(MitigationActivity::class.java, request).setup().get()
        val uninstall = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.action)
        shadowOf(app.packageManager).deletePackage(TROJAN)
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        removed.get(5, TimeUnit.SECONDS)
        assertEquals(IMitigation.MITIGATION.REMOVED, stored())
        assertFalse(File(folder.root, "$TROJAN.apk").exists())
        assertEquals(listOf(TROJAN_SHA1), list { core.removed(it) }.map { it.id })
    }

    @Test
    fun reReviewAnswersWithTheCurrentDetermination() {
        install(TROJAN)
        val core = behindTheLicence()
        scan(core)
        val answer = CompletableFuture<Any>()
        core.reportDetection(TROJAN_SHA1, object : RedeterminationEvent() {
            override fun onSuccess(result: RedeterminationSuccess) { answer.complete(result) }
            override fun onFail(result: RedeterminationFailure) { answer.complete(result) }
        })
        val review = answer.get(10, TimeUnit.SECONDS) as RedeterminationSuccess
        assertEquals("B", review.response.determination)
        assertEquals(0, review.response.error)
    }

    @Test
    fun rootCheckSeesSuManagersAndTestKeys() {
        val core = behindTheLicence()
        assertFalse(rooted(core))
        install("com.noshufou.android.su")
        assertTrue(rooted(core))
        shadowOf(app.packageManager).deletePackage("com.noshufou.android.su")
        ShadowBuild.setTags("test-keys")
        assertTrue(rooted(core))
    }

    @Test
    fun riskScoreRisesWithADetection() {
        install(NOTES)
        val core = behindTheLicence()
        val clean = risk(core)
        assertEquals(RiskScore.RISK.LOW, clean.risk)

        install(TROJAN)
        val infected = risk(core)
        assertEquals(RiskScore.RISK.HIGH, infected.risk)
        assertTrue(infected.score > clean.score)
    }

    @Test
    fun legacyActiveProtectionStartedAgainAnswersEachTime() {
        // WorkManager starts with the process on a device (androidx.startup); this runner creates no providers.
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        val core = behindTheLicence()
        // Without all-files access no content observer work is queued, so a started protection does not count as active.
        app.getSystemService(AppOpsManager::class.java).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED
        )
        // The receivers are kept process-wide: the first start may already find them registered, the second does.
        for (start in 1..2) {
            val outcome = CompletableFuture<Any>()
            core.startLegacyActiveProtection(object : ActiveProtectionEvent() {
                override fun onSuccess(result: ActiveProtectionSuccess) { outcome.complete(result) }
                override fun onFail(result: ActiveProtectionError) { outcome.complete(result) }
            })
            val answer = runCatching { outcome.get(10, TimeUnit.SECONDS) }.getOrElse { "no answer" }
            assertTrue("start $start: $answer", answer is ActiveProtectionSuccess)
        }
    }

    @Test
    fun reqCollectionRefusedByTheLicenceServerAnswersOnlyWithTheRefusal() {
        assertEquals(Event.Fail.ERROR.CODE_458, (initialise() as InitializationFail).code)
        Core(app, config)
        val first = CompletableFuture<Any>()
        runBlocking { ReqCollectionWorkflow(app).start({ first.complete(it) }, { first.complete(it) }) }
        assertEquals(Event.Fail.ERROR.CODE_458, (first.get(20, TimeUnit.SECONDS) as Event.Fail).code)
    }

    private fun initialise(): Any {
        val outcome = CompletableFuture<Any>()
        Webroot.initialize(config, object : InitializationEvent() {
            override fun onSuccess(result: InitializationSuccess) { outcome.complete(result) }
            override fun onFail(result: InitializationFail) { outcome.complete(result) }
        })
        return outcome.get(20, TimeUnit.SECONDS)
    }

    /** Initialise is refused; the stored token that a successful licensing leaves lets the jobs run from there. */
    private fun behindTheLicence(): Core {
        assertEquals(Event.Fail.ERROR.CODE_458, (initialise() as InitializationFail).code)
        val core = Core(app, config)
        Authorize(API_KEY).updateToken("token-of-a-licensed-device", API_KEY)
        return core
    }

    private fun scan(core: Core, quick: Boolean = true): ProtectionAlert {
        val outcome = CompletableFuture<Any>()
        core.startProtectionWorkflow(object : ProtectionEvent() {
            override fun onSuccess(result: ProtectionAlert) { outcome.complete(result) }
            override fun onFail(result: ProtectionFail) { outcome.complete(result) }
        }, quickScan = quick)
        return outcome.get(30, TimeUnit.SECONDS).let { it as? ProtectionAlert ?: throw AssertionError(it.toString()) }
    }

    private fun risk(core: Core): RiskScore {
        val outcome = CompletableFuture<Any>()
        core.generateRiskScore(object : RiskScoreEvent() {
            override fun onSuccess(result: RiskScoreSuccess) { outcome.complete(result.riskScore) }
            override fun onFail(result: RiskScoreFailure) { outcome.complete(result) }
        }, quickScan = true)
        return outcome.get(30, TimeUnit.SECONDS).let { it as? RiskScore ?: throw AssertionError(it.toString()) }
    }

    private fun rooted(core: Core): Boolean {
        val outcome = CompletableFuture<Boolean>()
        core.isDeviceRooted(object : DeviceStatusEvent() {
            override fun onSuccess(result: DeviceStatusSuccess) { outcome.complete(result.isCompromised) }
        })
        return outcome.get(10, TimeUnit.SECONDS)
    }

    private fun await(call: (Event) -> Unit) {
        val outcome = CompletableFuture<Event.Success>()
        call(object : Event() {
            override fun onSuccess(result: Success) { outcome.complete(result) }
            override fun onFail(result: Fail) { outcome.completeExceptionally(AssertionError(result.toString())) }
        })
        outcome.get(10, TimeUnit.SECONDS)
    }

    private fun list(call: (MitigationEvent) -> Unit): List<Detection> {
        val outcome = CompletableFuture<MitigationResult>()
        call(object : MitigationEvent() {
            override fun onSuccess(result: MitigationResult) { outcome.complete(result) }
        })
        return outcome.get(10, TimeUnit.SECONDS).results
    }

    private fun <T : Any> waitFor(read: () -> T?): T {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Installs a package whose APK is a small real zip: its entries stored with a fixed time, so its hashes are fixed. */
    private fun install(packageName: String) {
        val file = File(folder.root, "$packageName.apk")
        ZipOutputStream(file.outputStream()).use { zip ->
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
                sourceDir = file.path
                publicSourceDir = file.path
            }
        })
    }
}
