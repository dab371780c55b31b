package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IState
import com.obdator.wsam.core.R

/**
 * ExpirationState represents the states in which an expiration date
 * for the subscription can be in
 */
class ExpirationState : IState {
    companion object {
        /**
         * Ranges are checked in order: 15 or more, then 1 to 14, then exactly 0; a negative count
         * falls through to Error.
         */
        fun determineStateFromDays(days: Int): IState {
            return when (days) {
                in ExpirationDateModel.FIFTEEN_DAYS..Int.MAX_VALUE -> NotExpired
                // Covers the condition ranging from 14 days to 1 day left
                in ExpirationDateModel.ONE_DAY..ExpirationDateModel.FOURTEEN_DAYS -> Expiring(days)
                ExpirationDateModel.ZERO_DAYS -> Expired
                else -> Error
            }
        }
    }

    object Error : IState
    // Fifteen or more days left
    object NotExpired : IState

    // If the day interval is in this class it means that it is in [1,14]
    class Expiring(val numDaysLeft: Int) : IState {
        /**
         * Picks the singular string for exactly one day and the plural one for any other count.
         */
        val expirationRes: Int
            get() =
                when (numDaysLeft) {
                    ExpirationDateModel.ONE_DAY -> R.string.expiration_status_day
                    else -> R.string.expiration_status_days
                }
    }

    object Expired : IState

    // Action states for the model
    object CompleteMessage : IState
    object CompleteRenew : IState
}
