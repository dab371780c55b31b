/*
 * Holds fixed breach-monitoring values as compile-time constants: date formats, the cache key
 * alias and file prefix, display limits, email-limit rules and HTTP status codes.
 */
package com.obdator.wsam.core.breachMonitor

class Constants {
    companion object{
        const val BREACH_LEARN_MORE_LINK = "https://support.example/ukp.aspx?pid=12&app=vw&vw=1&solutionid=4451"
        const val EMAIL = "email"
        const val DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an Int.
         */
        const val TWENTY_FOUR_HOURS_IN_MILLIS = 24 * 60 * 60 * 1000
        const val BREACHED_DATE_FORMAT_TO_DISPLAY = "MMMM yyyy"
        const val BREACHED_DATE_FORMAT_FROM_API = "yyyy-MM-dd"
        /**
         * Changing this alias leaves existing cache files undecryptable, and reading them then
         * deletes them.
         */
        const val BREACH_RESULTS_CACHE_ENCRYPTION_KEY_ALIAS = "breach_results_cache_key"
        const val BREACH_RESULTS_CACHE_FILE_PREFIX = "breach_results_cache_"
        const val JSON_FILE_TYPE = ".json"
        const val BREACH_DETAIL_CONTENT_DEFAULT_LINES_TO_DISPLAY = 6
        const val VERIFY_USER_EMAIL = "verify_email"
        const val TOTAL_EMAILS_LIMIT = 3
        const val DAYS_THRESHOLD_FOR_EMAILS_LIMIT = 30
        const val USER_SESSION_EXPIRED_CODE = 401
        const val INVALID_REQUEST_PAYLOAD_CODE = 400
        const val MAXIMUM_ATTEMPTS_EXCEEDED_CODE = 429
        const val MAXIMUM_ENTRIES_ADDED_CODE = 430
        const val INTERNAL_SERVER_ERROR_CODE = 500
        /**
         * This shares 429 with MAXIMUM_ATTEMPTS_EXCEEDED_CODE, so the status code alone cannot
         * tell the two apart.
         */
        const val MAXIMUM_OTP_REQUESTS_EXCEEDED_CODE = 429
        const val COMPROMISED_DATA_DEFAULT_SIZE_TO_DISPLAY = 4
        const val UNIQUE_KEY = "uniqueKey"
    }
}
