/*
 * Maps a numeric reputation score to a tag: 1–20 BAD, 21–60 CAUTION, 61–100 SAFE, anything else
 * NA.
 */
package com.obdator.wsam.core.smsAndCalendar

object ReputationAssessor {
    fun assessTheReputationValue(reputation: Int) : String{
        // Zero, negative values and values above 100 all fall to the else branch, so a score of 0
        // or 150 yields NA, while 45 yields CAUTION.
        return when (reputation) {
            in 1..20 -> Constants.BAD_TAG
            in 21..60 -> Constants.CAUTION_TAG
            in 61..100 -> Constants.SAFE_TAG
            else -> Constants.NOT_AVAILABLE_TAG
        }
    }
}
