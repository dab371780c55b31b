/*
 * String keys that SafetyScoreRepository matches against the parsed scoring configuration.
 * USER_FEATURE and REPORT_FEATURE are compared with FeatureType.type, and the remaining keys with
 * Feature.name inside those groups.
 */
package com.obdator.wsam.core.scoringConfiguration

class Constants {
  companion object {
    const val MALWARE_IGNORED_LOW = "malwareIgnoredLow"
    const val MALWARE_IGNORED_MED = "malwareIgnoredMed"
    const val MALWARE_IGNORED_HIGH = "malwareIgnoredHigh"
    const val WEBSITE_IGNORED_LOW = "websitesIgnoredLow"
    const val WEBSITE_IGNORED_MED = "websitesIgnoredMed"
    const val WEBSITE_IGNORED_HIGH = "websitesIgnoredHigh"
    const val USER_FEATURE = "userFeature"
    const val REPORT_FEATURE = "reportFeature"
    const val SMS_SECURITY_ENABLED = "smsSecurityEnabled"
    const val LASTPASS_ACTIVE = "lastPassActive"
    const val CHROME_ACTIVATION = "chromeSecurityActivation"
  }
}
