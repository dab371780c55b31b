package com.obdator.wsam.core.scoring

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registry
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.PrettyTimeFormat
import com.obdator.wsam.core.platform.AppConfigs
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.WebThreatReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import kotlin.reflect.KClass

/**
 * The safety score: the weights of raw/security_score for the features that are on, as the screens switch them.
 */
@RunWith(start.DeviceRunner::class)
@Config(application = Application::class)
class SafetyScoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theScoreMovesWithTheProtectionsAndTheThreatsLetThrough() {
        lateinit var safetyScore: ISafetyScore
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
        safetyScore = Injection.Registry.get(ISafetyScore::class)
        var score: Float? = null
        val job = CoroutineScope(Dispatchers.IO).launch { safetyScore.safetyScore.collect { score = it } }
        fun scoreBecomes(expected: Float) {
            repeat(200) {
                ShadowLooper.idleMainLooper()
                if (score == expected) return
                Thread.sleep(50)
            }
            assertEquals(expected, score)
        }

        // As the dashboard starts: SMS and Chrome protection off, no threats: the password manager's 12.5 and the
        // six report features' 6.25 each.
        safetyScore.importScoreConfiguration()
        scoreBecomes(50f)
        safetyScore.updateScore("smsSecurityEnabled", true)
        scoreBecomes(75f)
        safetyScore.updateScore("chromeSecurityActivation", true)
        scoreBecomes(100f)

        // A dangerous website opened anyway (past the block page) takes off the low tier of its feature.
        WebThreatReporter(context).saveWebThreatUnblocked("https://www.phish.example/login")
        scoreBecomes(93.75f)
        job.cancel()
    }
}
