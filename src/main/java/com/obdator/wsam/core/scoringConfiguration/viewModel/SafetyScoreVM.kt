/*
 * Exposes a scoring configuration to observers as read-only LiveData values. At construction a
 * repository is built from the given Context and told to read its JSON, and the loaded
 * configuration is logged. Only after that is each property filled from the matching repository
 * getter, so every getter runs after the read.
 */
package com.obdator.wsam.core.scoringConfiguration.viewModel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.scoringConfiguration.repository.SafetyScoreRepository

class SafetyScoreVM (val context: Context) : ViewModel() {
    val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private var safetyScoreRepository: SafetyScoreRepository

    /**
     * These vals have no initializers, so Kotlin requires each to be assigned exactly once in
     * init; adding a property means adding its assignment there.
     */
    val totalFeatures : LiveData<Int>
    val maxScore : LiveData<Int>
    val configurationVersion : LiveData<Int>
    val chromeSecurityScore : LiveData<Float>
    val smsSecurityScore : LiveData<Float>
    val lastPassScore : LiveData<Float>
    val malwareIgnoredLowScore : LiveData<Float>
    val malwareIgnoredMedScore : LiveData<Float>
    val malwareIgnoredHighScore : LiveData<Float>
    val websitesIgnoredLowScore : LiveData<Float>
    val websitesIgnoredMedScore : LiveData<Float>
    val websitesIgnoredHighScore : LiveData<Float>

    init {
        safetyScoreRepository = SafetyScoreRepository(context)
        safetyScoreRepository.readSafetyScoreJson()
        // The message is passed as a lambda and prints the configuration object's toString form.
        logger.debug{"info--> "+ safetyScoreRepository.safetyScoreConfiguration.toString()}
        totalFeatures = safetyScoreRepository.totalFeatures()
        maxScore = safetyScoreRepository.maxScore()
        configurationVersion = safetyScoreRepository.configurationVersion()

        chromeSecurityScore = safetyScoreRepository.chromeSecurityScore()
        smsSecurityScore = safetyScoreRepository.smsSecurityScore()
        lastPassScore = safetyScoreRepository.lastPassScore()

        malwareIgnoredLowScore = safetyScoreRepository.malwareIgnoredLowScore()
        malwareIgnoredMedScore = safetyScoreRepository.malwareIgnoredMedScore()
        malwareIgnoredHighScore = safetyScoreRepository.malwareIgnoredHighScore()
        websitesIgnoredLowScore = safetyScoreRepository.websitesIgnoredLowScore()
        websitesIgnoredMedScore = safetyScoreRepository.websitesIgnoredMedScore()
        // This value comes from the repository getter websitesIgnoredHighMedScore.
        websitesIgnoredHighScore = safetyScoreRepository.websitesIgnoredHighMedScore()

    }
}
