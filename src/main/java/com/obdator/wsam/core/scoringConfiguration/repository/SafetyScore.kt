/*
 * Read-only view of the scoring configuration. Each score method exposes a single feature weight
 * as observable data, and the other methods expose configuration-wide values.
 * SafetyScoreRepository implements it by deriving every result from safetyScoreConfiguration.
 */
package com.obdator.wsam.core.scoringConfiguration.repository

import androidx.lifecycle.LiveData

import com.obdator.wsam.core.scoringConfiguration.model.SafetyScoreConfiguration

interface SafetyScore {

  fun maxScore(): LiveData<Int>

  fun totalFeatures(): LiveData<Int>

  fun chromeSecurityScore(): LiveData<Float>

  fun smsSecurityScore(): LiveData<Float>

  fun lastPassScore(): LiveData<Float>

  fun malwareIgnoredLowScore(): LiveData<Float>

  fun malwareIgnoredMedScore(): LiveData<Float>

  fun malwareIgnoredHighScore(): LiveData<Float>

  fun websitesIgnoredLowScore(): LiveData<Float>

  fun websitesIgnoredMedScore(): LiveData<Float>

  fun websitesIgnoredHighMedScore(): LiveData<Float>

  fun configurationVersion(): LiveData<Int>

  /**
   * Source that all the other methods derive from; they emit nothing until it holds a value.
   */
  val safetyScoreConfiguration: LiveData<SafetyScoreConfiguration>

}
