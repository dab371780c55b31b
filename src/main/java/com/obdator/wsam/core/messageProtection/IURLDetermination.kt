/*
 * Contract for finding a URL in SMS text and judging it bad.
 */
package com.obdator.wsam.core.messageProtection

interface IURLDetermination {
    suspend fun isBadDetermination(sms: String): Boolean
    fun parseUrlFromSms(sms: String): String
}
