package com.obdator.wsam.core.reports

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registry
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.PrettyTimeFormat
import com.obdator.wsam.core.platform.AppConfigs
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.model.ApplicationThreat
import com.obdator.wsam.core.reports.model.ApplicationThreatCount
import com.obdator.wsam.core.reports.repository.AppThreatRepository
import com.obdator.wsam.core.reports.viewmodels.AppThreatViewModel
import com.obdator.wsam.core.scoring.ISafetyScore
import com.obdator.wsam.core.scoring.SafetyScore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import kotlin.reflect.KClass

/**
 * The activity report's app counts, from what the app stores: the scanned count (AppThreatReporting), the
 * threats found and what the user did with them (MitigationFragment).
 */
@RunWith(start.DeviceRunner::class)
@Config(application = Application::class)
class ActivityReportTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun <T> LiveData<T>.becomes(expected: T) {
        observeForever { }
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (value == expected) return
            Thread.sleep(50)
        }
        assertEquals(expected, value)
    }

    /** As the app's callers do, off the main thread. */
    private fun offMain(block: () -> Unit) = Thread(block).apply { start() }.join()

    @Test
    fun theReportCountsTheScannedIgnoredAndRemovedThreats() {
        Injection.register(object : Registry() {
            init {
                register<IPrettyTime> { MEMORY_MODEL.KEEP }
                register<IAppConfigs> { MEMORY_MODEL.KEEP }
                register<ISafetyScore> { MEMORY_MODEL.KEEP }
            }

            override fun generate(cast: KClass<*>): Any? = when (cast) {
                IPrettyTime::class -> PrettyTimeFormat(context)
                IAppConfigs::class -> AppConfigs(context)
                ISafetyScore::class -> SafetyScore(context)
                else -> null
            }
        })
        val now = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val repository = AppThreatRepository(context)
        val report = AppThreatViewModel(context)

        // A scan went through 42 apps and found one threat the user has not acted on.
        repository.insertAppThreatCount(ApplicationThreatCount(0, 42, "2026-12-14"))
        offMain { repository.upsertAppThreat(ApplicationThreat(0, "Flashlight", "NONE", "TROJAN", now)) }
        report.totalScannedAppCount.becomes(42)
        report.totalMalwareCount.becomes(1)

        // The mitigation screen: the same app removed, another ignored.
        val threats = ThreatReportDatabase.getDatabase(context).appThreatDao()
        offMain {
            threats.upsertThreatState(ApplicationThreat(0, "Flashlight", "REMOVED", "TROJAN", now))
            threats.upsertThreatState(ApplicationThreat(0, "Wallpapers", "IGNORED", "ADWARE", now))
        }
        report.removedCount.becomes(1)
        report.ignoredCount.becomes(1)
        report.reviewedCount.becomes(0)
        report.totalMalwareCount.becomes(2)

        // A later scan that went through more apps raises the count.
        repository.updateTotalScannedAppCount(57, "2026-12-15")
        report.totalScannedAppCount.becomes(57)
    }
}
