package com.obdator.wsam.core.components

import java.util.Date

/**
 * Date and time texts for the screens and the stored records.
 */
interface IPrettyTime {
    /**
     * The current time in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    fun getSimpleDateFormat(pattern: String): String

    /**
     * The time relative to now, e.g. "5 minutes ago".
     */
    fun getPrettyTime(time: Long): String

    fun formatDate(date: Date, pattern: String): String

    /**
     * Throws ParseException when the text does not match the pattern.
     */
    fun stringToDate(date: String, pattern: String): Date
}
