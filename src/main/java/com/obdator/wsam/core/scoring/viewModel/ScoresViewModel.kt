/*
 * Keeps a table of per-feature safety score rows in step with a scoring configuration and with
 * threat report counts. importScoreConfiguration compares the configuration version stored in
 * default shared preferences with the one SafetyScoreVM reports. On a mismatch it wipes every row,
 * writes the user-feature rows, then the report-feature rows, and stores the new version last.
 * Each row pairs a weight read once from SafetyScoreVM with a status flag. The malware and website
 * rows later get fresh statuses from updateThreatScore and updateWebThreatScore, while updateScore
 * sets one named feature's status.
 */
package com.obdator.wsam.core.scoring.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.preference.PreferenceManager
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.scoring.model.Scores
import com.obdator.wsam.core.scoring.repository.ReportScoreRepository
import com.obdator.wsam.core.scoring.repository.ScoresRepository
import com.obdator.wsam.core.scoringConfiguration.viewModel.SafetyScoreVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class ScoresViewModel(val context: Context) : ViewModel() {

    /**
     * Built directly from the context rather than injected; it supplies the configuration version
     * and every feature weight as LiveData, each read through asFlow().first().
     */
    private val safetyScoreVM: SafetyScoreVM = SafetyScoreVM(context)


    private val scoresRepository: ScoresRepository = ScoresRepository(context)
    private val reportsRepository: ReportScoreRepository = ReportScoreRepository(context)

    /**
     * Holds only the configuration version written after the last import that ran to completion.
     */
    private val sharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    private val format: IPrettyTime by Injection.Registry.inject(IPrettyTime::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val appConfigs by Injection.Registry.inject(IAppConfigs::class)

    fun getScore() = scoresRepository.totalScore()

    fun importScoreConfiguration() {
        // Runs in a fresh IO scope, so this call returns before the import finishes and callers
        // have no handle to await it.
        CoroutineScope(Dispatchers.IO).launch {
            if (!isImportFromConfiguration()) {
                logger.debug { "Score table is already configured with latest scores" }
                return@launch
            }
            // Clearing first keeps rows for features no longer written by the steps below from
            // surviving an import.
            scoresRepository.deleteAllScores()
            saveUserFeatureScore()
            saveReportFeatureScores()
            // Stored after all rows are written, so an import that stops partway leaves the old
            // version and runs again on the next call.
            saveConfigurationVersion()
            logger.debug { "Score table configured with latest scores" }
        }
    }

    private suspend fun saveConfigurationVersion() {
        // commit() writes synchronously; this runs on an IO thread, so it does not block the main
        // thread.
        sharedPreferences.edit().putInt(
            SCORE_CONFIGURATION_VERSION,
            safetyScoreVM.configurationVersion.asFlow().first().toInt()
        ).commit()
    }

    private suspend fun isImportFromConfiguration(): Boolean {
        // Defaults to 0 when nothing is stored, so a first run imports unless the configuration
        // version is also 0; for example saved 0 and configuration 3 gives true.
        val savedConfigurationVersion = sharedPreferences.getInt(SCORE_CONFIGURATION_VERSION, 0)
        // first() suspends until the LiveData holds a value, so the check waits for the
        // configuration to load.
        val configurationVersion = safetyScoreVM.configurationVersion.asFlow().first().toInt()
        return savedConfigurationVersion != configurationVersion
    }

    /**
     * Both counts are read once and shared by all six rows, so the rows come from the same
     * snapshot.
     */
    private suspend fun saveReportFeatureScores() {
        val malwareCount = reportsRepository.malwareCountWithNoAction.first().toInt()
        val webThreatCount = reportsRepository.webThreatCountProceeded.first().toInt()
        saveMalwareIgnoredLowScore(malwareCount)
        saveMalwareIgnoredMedScore(malwareCount)
        saveMalwareIgnoredHighScore(malwareCount)
        saveWebsitesIgnoredLowScore(webThreatCount)
        saveWebsitesIgnoredMedScore(webThreatCount)
        saveWebsitesIgnoredHighScore(webThreatCount)
    }

    private suspend fun saveUserFeatureScore() {
        saveSmsSecurityScore()
        saveChromeSecurityScore()
        saveLastpassScore()
    }

    /**
     * The stored status is the negation of the band check, so this row is true only while the
     * count is 10 or less; 12 proceeded web threats stores false.
     */
    private suspend fun saveWebsitesIgnoredHighScore(webThreatsCount: Int) {
        val score = safetyScoreVM.websitesIgnoredHighScore.asFlow().flowOn(Dispatchers.IO).first()
        logger.debug { "Saving websitesIgnoredHighScore --> $score" }
        scoresRepository.saveOrUpdateScore(
            score(
                feature = "websitesIgnoredHigh",
                status = !websiteIgnoreHighStatus(webThreatsCount),
                score = score
            )
        )
    }

    /**
     * With 7 web threats the band check 2..10 is true, so this row stores false, while the high
     * row stores true.
     */
    private suspend fun saveWebsitesIgnoredMedScore(webThreatsCount: Int) {
        val score = safetyScoreVM.websitesIgnoredMedScore.asFlow().flowOn(Dispatchers.IO).first()
        logger.debug { "Saving websitesIgnoredMedScore --> $score" }
        scoresRepository.saveOrUpdateScore(
            score(
                feature = "websitesIgnoredMed",
                status = !websitesIgnoredMedStatus(webThreatsCount),
                score = score
            )
        )
    }

    /**
     * Any count of 1 or more stores false here, so this row is true only when the count is 0.
     */
    private suspend fun saveWebsitesIgnoredLowScore(webThreatsCount: Int) {
        val score = safetyScoreVM.websitesIgnoredLowScore.asFlow().flowOn(Dispatchers.IO).first()
        logger.debug { "Saving websitesIgnoredLowScore --> $score" }
        scoresRepository.saveOrUpdateScore(
            score(
                feature = "websitesIgnoredLow",
                status = !websitesIgnoredLowStatus(webThreatsCount),
                score = score
            )
        )
    }

    /**
     * Same negation as the website rows; 6 or more unactioned malware reports store false.
     */
    private suspend fun saveMalwareIgnoredHighScore(malwareCount: Int) {
        val score = safetyScoreVM.malwareIgnoredHighScore.asFlow().flowOn(Dispatchers.IO).first()
        logger.debug { "Saving malwareIgnoredHighScore --> $score" }
        scoresRepository.saveOrUpdateScore(
            score(
                feature = "malwareIgnoredHigh",
                status = !malwareIgnoreHighStatus(malwareCount),
                score = score
            )
        )
    }

    /**
     * A count of 3 falls in 2..5, so this row stores false, while the high row stays true.
     */
    private suspend fun saveMalwareIgnoredMedScore(malwareCount: Int) {
        val score = safetyScoreVM.malwareIgnoredMedScore.asFlow().flowOn(Dispatchers.IO).first()
        logger.debug { "Saving malwareIgnoredLowScore --> $score" }
        scoresRepository.saveOrUpdateScore(
            score(
                feature = "malwareIgnoredMed",
                status = !malwareIgnoredMedStatus(malwareCount),
                score = score
            )
        )
    }

    /**
     * Only a count of 0 leaves this row true.
     */
    private suspend fun saveMalwareIgnoredLowScore(malwareCount: Int) {
        val score = safetyScoreVM.malwareIgnoredLowScore.asFlow().flowOn(Dispatchers.IO).first()
        logger.debug { "Saving malwareIgnoredLowScore --> $score" }
        logger.debug { "malwareCount --> $malwareCount" }
        scoresRepository.saveOrUpdateScore(
            score(
                feature = "malwareIgnoredLow",
                status = !malwareIgnoredLowStatus(malwareCount),
                score = score
            )
        )
    }

    private suspend fun saveLastpassScore() {
        val score = safetyScoreVM.lastPassScore.asFlow().flowOn(Dispatchers.IO).first()
        logger.debug { "Saving lastPassScore --> $score" }
        // Status is fixed to true here, not read from any setting or report.
        scoresRepository.saveOrUpdateScore(score(feature = "lastPassActive", status = true, score = score))
    }

    private suspend fun saveSmsSecurityScore() {
        val score = safetyScoreVM.smsSecurityScore.asFlow().flowOn(Dispatchers.IO).first()
        // Unlike the report rows, status comes straight from the app configuration, not from a
        // count.
        val smsSecurityEnabled = appConfigs.getSmsEnabledState()
        scoresRepository.saveOrUpdateScore(
            score(
                "smsSecurityEnabled",
                status = smsSecurityEnabled,
                score = score
            )
        )
    }

    private suspend fun saveChromeSecurityScore() {
        val score = safetyScoreVM.chromeSecurityScore.asFlow().flowOn(Dispatchers.IO).first()
        val chromeSecurityEnabled = appConfigs.chromeSecurityEnabled()
        scoresRepository.saveOrUpdateScore(
            score(
                "chromeSecurityActivation",
                status = chromeSecurityEnabled,
                score = score
            )
        )
    }

    /**
     * Fire-and-forget: the status change lands later on an IO thread and the score weight is left
     * as it is.
     */
    fun updateScore(feature: String, status: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            scoresRepository.updateStatus(feature, status)
        }
    }

    /**
     * Id 0 is passed for every row. created and updated take the same "yyyy-MM-dd
     * HH:mm:ss" pattern, so a freshly built row has equal or near-equal stamps.
     */
    private fun score(feature: String, status: Boolean, score: Float): Scores {
        return Scores(
            0,
            name = feature,
            status = status,
            score = score,
            created = format.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
            updated = format.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        )
    }

    /**
     * Rewrites only the three malware statuses, keeping the stored weights, and suspends, so it
     * must be called from a coroutine.
     */
    suspend fun updateThreatScore() {
        val malwareCount = reportsRepository.malwareCountWithNoAction.first().toInt()
        scoresRepository.updateStatus("malwareIgnoredLow", !malwareIgnoredLowStatus(malwareCount))
        scoresRepository.updateStatus("malwareIgnoredMed", !malwareIgnoredMedStatus(malwareCount))
        scoresRepository.updateStatus("malwareIgnoredHigh", !malwareIgnoreHighStatus(malwareCount))
    }

    /**
     * The web counterpart of updateThreatScore, using the same bands as the import.
     */
    suspend fun updateWebThreatScore() {
        val webThreatsCount = reportsRepository.webThreatCountProceeded.first().toInt()
        scoresRepository.updateStatus("websitesIgnoredLow", !websitesIgnoredLowStatus(webThreatsCount))
        scoresRepository.updateStatus("websitesIgnoredMed", !websitesIgnoredMedStatus(webThreatsCount))
        scoresRepository.updateStatus("websitesIgnoredHigh", !websiteIgnoreHighStatus(webThreatsCount))
    }

    /**
     * Malware bands: low is any count of 1 or more, medium is 2 to 5, high is above 5. A count of
     * 3 hits low and medium; a count of 0 hits none.
     */
    private fun malwareIgnoreHighStatus(malwareCount: Int): Boolean {
        return malwareCount > 5
    }

    private fun malwareIgnoredLowStatus(malwareCount: Int): Boolean {
        return malwareCount >= 1
    }

    private fun malwareIgnoredMedStatus(malwareCount: Int): Boolean {
        return malwareCount in 2..5
    }

    /**
     * Website bands: low is any count of 1 or more, medium is 2 to 10, high is above 10. Low
     * overlaps both of the others.
     */
    private fun websiteIgnoreHighStatus(webThreatsCount: Int): Boolean {
        return webThreatsCount > 10
    }

    private fun websitesIgnoredLowStatus(webThreatsCount: Int): Boolean {
        return webThreatsCount >= 1
    }

    private fun websitesIgnoredMedStatus(webThreatsCount: Int): Boolean {
        return webThreatsCount in 2..10
    }

    companion object {
        const val LASTPASS_STATUS = true

        /**
         * Preference key under which the last imported configuration version is kept as an Int.
         */
        const val SCORE_CONFIGURATION_VERSION = "configuration_json_version"
    }
}
