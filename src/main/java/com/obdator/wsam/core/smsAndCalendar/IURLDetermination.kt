package com.obdator.wsam.core.smsAndCalendar

interface IURLDetermination {
    suspend fun isBadDetermination(sms:String) : Boolean
    /**
     * Always returns a non-null String, empty when the SMS holds no URL.
     */
    fun parseUrlFromSms(sms: String): String
}
