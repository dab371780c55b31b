/*
 * Loads the scoring configuration from a raw JSON resource and exposes each needed weight as
 * LiveData mapped from it. readSafetyScoreJson must run before any derived LiveData can emit. Each
 * score method finds a feature group by type, then a feature by name, and falls back to 0 when
 * either lookup fails. totalFeatures uses list positions instead of type keys.
 */
package com.obdator.wsam.core.scoringConfiguration.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.google.gson.Gson
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.JsonImportHelper
import com.obdator.wsam.core.scoringConfiguration.Constants
import com.obdator.wsam.core.scoringConfiguration.model.Feature
import com.obdator.wsam.core.scoringConfiguration.model.FeatureType
import com.obdator.wsam.core.scoringConfiguration.model.SafetyScoreConfiguration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class SafetyScoreRepository(val context: Context) : SafetyScore {

  /**
   * Positions within features used by totalFeatures; the type-based lookups ignore them.
   */
  companion object {
    const val USER_FEATURE_INDEX = 0
    const val REPORT_FEATURE_INDEX = 1
  }

  val logger: ILogger by Injection.Registry.inject(ILogger::class)

  /**
   * Declared as MutableLiveData so readSafetyScoreJson can post to it, even though the interface
   * only requires LiveData. It starts with no value.
   */
  override var safetyScoreConfiguration = MutableLiveData<SafetyScoreConfiguration>()


  /**
   * Parses on the IO dispatcher and publishes with postValue, so observers get the value on the
   * main thread. Calling it again re-reads the file and emits a new configuration to every mapped
   * LiveData.
   */
  fun readSafetyScoreJson() {
    CoroutineScope(Dispatchers.IO).launch {
      val jsonReader = with(JsonImportHelper) { context.readJsonWithResourceId(R.raw.security_score) }
      safetyScoreConfiguration.postValue(Gson().fromJson(jsonReader, SafetyScoreConfiguration::class.java))
      jsonReader.close()
    }
  }


  override fun maxScore(): LiveData<Int> {
    // The map transform runs each time the configuration changes, so this stays current after a
    // reload.
    return safetyScoreConfiguration.map {
      it.maxScore
    }
  }

  override fun chromeSecurityScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      // first throws NoSuchElementException when the user group or the chrome key is missing, and
      // the catch turns that into a weight of 0f.
      val result = try {
        feature(featureType(Constants.USER_FEATURE, it).elements, Constants.CHROME_ACTIVATION)
      } catch (e: NoSuchElementException) {
        0f
      }
      result
    }
  }

  override fun smsSecurityScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.USER_FEATURE, it).elements, Constants.SMS_SECURITY_ENABLED)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  override fun lastPassScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.USER_FEATURE, it).elements, Constants.LASTPASS_ACTIVE)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  override fun malwareIgnoredLowScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.REPORT_FEATURE, it).elements, Constants.MALWARE_IGNORED_LOW)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  override fun malwareIgnoredMedScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.REPORT_FEATURE, it).elements, Constants.MALWARE_IGNORED_MED)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  override fun malwareIgnoredHighScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.REPORT_FEATURE, it).elements, Constants.MALWARE_IGNORED_HIGH)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  override fun websitesIgnoredLowScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.REPORT_FEATURE, it).elements, Constants.WEBSITE_IGNORED_LOW)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  override fun websitesIgnoredMedScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.REPORT_FEATURE, it).elements, Constants.WEBSITE_IGNORED_MED)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  /**
   * Reads the WEBSITE_IGNORED_HIGH key.
   */
  override fun websitesIgnoredHighMedScore(): LiveData<Float> {
    return safetyScoreConfiguration.map {
      try {
        feature(featureType(Constants.REPORT_FEATURE, it).elements, Constants.WEBSITE_IGNORED_HIGH)
      } catch (e: NoSuchElementException) {
        0f
      }
    }
  }

  override fun totalFeatures(): LiveData<Int> {
    return safetyScoreConfiguration.map {
      // Relies on order, not type keys. For example, 6 report elements plus 3 user elements gives
      // 9. Fewer than two groups throws IndexOutOfBoundsException, which nothing here catches.
      it.features[REPORT_FEATURE_INDEX].elements.size + it.features[USER_FEATURE_INDEX].elements.size
    }
  }

  /**
   * The !! throws NullPointerException when the configuration is null. That exception is not
   * caught by the NoSuchElementException handlers.
   */
  private fun featureType(id: String, safetyScoreConfiguration: SafetyScoreConfiguration?): FeatureType {
    // When several groups share a type, the earliest one in the list wins.
    return safetyScoreConfiguration!!.features.first { it.type == id }
  }

  private fun feature(list: List<Feature>, id: String): Float {
    // Duplicate names resolve to the first match. A missing name throws, and the callers turn that
    // into 0f.
    return list.first { it.name == id }.weight
  }

  override fun configurationVersion(): LiveData<Int> {
    // Exposes the version field from the parsed JSON.
    return safetyScoreConfiguration.map {
      it.version
    }
  }


}
