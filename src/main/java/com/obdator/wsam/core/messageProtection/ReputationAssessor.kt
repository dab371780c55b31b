/*
 * Turns a numeric reputation score into one of the tag labels from Constants.
 */
package com.obdator.wsam.core.messageProtection

internal object ReputationAssessor {
    fun assessTheReputationValue(reputation: Int): String {
        // Ranges are inclusive, so 20 gives BAD and 21 gives CAUTION, while 0, negatives and
        // anything above 100 fall through to NA.
        return when {
            reputation in 1..20 -> Constants.BAD_TAG
            reputation in 21..60 -> Constants.CAUTION_TAG
            reputation in 61..100 -> Constants.SAFE_TAG
            else -> Constants.NOT_AVAILABLE_TAG
        }
    }
}
