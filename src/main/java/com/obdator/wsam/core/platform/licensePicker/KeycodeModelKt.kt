/*
 * Parses a license end timestamp into a calendar date and decides expiry by comparing that date
 * with today's local date.
 */
@file:JvmName("KeycodeModelKt")

package com.obdator.wsam.core.platform.licensePicker

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private fun getDate(endDate: String): LocalDate {
    // The end date is an ISO 8601 date-time string in UTC.
    val dateTimeFormatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern(KeycodeModel.END_DATE_FORMAT, Locale.getDefault())
    // LocalDate keeps only the date part, so the time of day is discarded.
    return LocalDate.parse(endDate, dateTimeFormatter)
}

@Throws(IllegalArgumentException::class)
fun isExpired(endDate: String): Boolean {
    val endDateFormat = getDate(endDate)
    // The license counts as expired when its end date is today or earlier.
    val isExpired = !endDateFormat.isAfter(LocalDate.now())
    return isExpired
}
