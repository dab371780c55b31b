/*
 * Lists the pause durations in minutes, with Gson JSON names equal to the constant names and
 * readable labels from toString. MANUAL carries -1, and PauseVPNTimerService only schedules an
 * automatic resume when the duration is above zero, so MANUAL stays paused until an explicit
 * action arrives.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName

enum class PauseVPNTimer(val timeInMinutes: Int) {
    @SerializedName("MINUTES_5")
    MINUTES_5(5) {
        override fun toString(): String {
            return "5 minutes"
        }
    },

    @SerializedName("MINUTES_10")
    MINUTES_10(10) {
        override fun toString(): String {
            return "10 minutes"
        }
    },

    @SerializedName("MINUTES_15")
    MINUTES_15(15) {
        override fun toString(): String {
            return "15 minutes"
        }
    },

    @SerializedName("MINUTES_30")
    MINUTES_30(30) {
        override fun toString(): String {
            return "30 minutes"
        }
    },

    @SerializedName("MINUTES_60")
    MINUTES_60(60) {
        override fun toString(): String {
            return "60 minutes"
        }
    },

    @SerializedName("MANUAL")
    MANUAL(-1) {
        override fun toString(): String {
            return "manual"
        }
    }
}
