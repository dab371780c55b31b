package com.obdator.wsam.core.smsAndCalendar

interface IURLDetermination {
    suspend fun isBadDetermination(sms:String) : Boolean
    /**
     * Accepts null and always returns a non-null String.
     */
    fun parseUrlFromSms(sms: String?): String
}
