/*
 * Shared string keys, reputation tag labels and HTTP header values used by the message-protection
 * code.
 */
package com.obdator.wsam.core.messageProtection

class Constants {
    companion object {
        const val NEW_SMS_RECEIVED = "new_sms_received"
        internal const val URLS_BATCH_SIZE = 80
        internal const val BEARER = "Bearer "
        internal const val CONTENT_TYPE = "application/json"
        /**
         * Labels that ReputationAssessor picks from for each reputation band.
         */
        internal const val SAFE_TAG = "SAFE"
        internal const val CAUTION_TAG = "CAUTION"
        internal const val BAD_TAG = "BAD"
        internal const val NOT_AVAILABLE_TAG = "NA"
    }
}
