/*
 * Shared constants: a URL batch size, a local-broadcast extra key, HTTP authorization and
 * content-type values, and the four reputation tags.
 */
package com.obdator.wsam.core.smsAndCalendar

class Constants {
    companion object {
        const val URLS_BATCH_SIZE = 80

        const val NEW_SMS_RECEIVED = "new_sms_received"
        const val BEARER = "Bearer "
        const val CONTENT_TYPE = "application/json"
        const val BAD_TAG = "BAD"
        const val CAUTION_TAG = "CAUTION"
        const val SAFE_TAG = "SAFE"
        const val NOT_AVAILABLE_TAG = "NA"
    }
}
