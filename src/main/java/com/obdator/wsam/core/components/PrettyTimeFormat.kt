package com.obdator.wsam.core.components

import android.content.Context
import android.text.format.DateUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PrettyTimeFormat(val context: Context) : IPrettyTime {

    override fun getSimpleDateFormat(pattern: String): String = formatDate(Date(), pattern)

    override fun getPrettyTime(time: Long): String =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    override fun formatDate(date: Date, pattern: String): String = formatter(pattern).format(date)

    override fun stringToDate(date: String, pattern: String): Date = formatter(pattern).parse(date)!!

    private fun formatter(pattern: String) = SimpleDateFormat(pattern, locale())

    private fun locale(): Locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
}
