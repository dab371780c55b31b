/*
 * Passes every safety-score operation to a ScoresViewModel built from the given context. Each read
 * of safetyScore asks the view model for its score flow again. The two threat updates start a new
 * IO coroutine and return at once, so callers cannot await or cancel them. updateScore and
 * importScoreConfiguration run on the calling thread.
 */
package com.obdator.wsam.core.scoring

import android.content.Context
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.scoring.viewModel.ScoresViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SafetyScore(context: Context): ISafetyScore {

    private val scoreVM = ScoresViewModel(context)

    override val safetyScore: Flow<Float>
        get() = scoreVM.getScore()

    override fun updateThreatScore() {
        CoroutineScope(Dispatchers.IO).launch {
            scoreVM.updateThreatScore()
        }
    }

    override fun updateScore(feature: String, status: Boolean) {
        scoreVM.updateScore(feature, status)
    }

    override fun updateWebThreatScore() {
        CoroutineScope(Dispatchers.IO).launch {
            scoreVM.updateWebThreatScore()
        }
    }

    val logger: ILogger by Injection.Registry.inject()

    override fun importScoreConfiguration() {
        logger.debug { "calling import" }
        scoreVM.importScoreConfiguration()
    }
}
