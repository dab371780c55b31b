/*
 * Saves the current time in milliseconds to private SharedPreferences and reads it back.
 */
package com.obdator.voodoo.platform

import android.content.Context
import java.util.Calendar

class LastScanTime(context: Context) : ILastScanTime {

    private val preference = context.getSharedPreferences(LAST_SCAN_TIME, Context.MODE_PRIVATE)

    companion object {
        private const val LAST_SCAN_TIME = "LAST_SCANNED_TIME"
    }

    override fun saveLastScanTime(): Boolean {
        val calendar = Calendar.getInstance()
        // commit writes synchronously; its success flag is the result.
        return preference.edit().putLong(LAST_SCAN_TIME, calendar.timeInMillis).commit()
    }

    override fun getLastScanTime(): Long {
        val cal = Calendar.getInstance().timeInMillis
        // With nothing saved yet, the current time is returned instead.
        return preference.getLong(LAST_SCAN_TIME, cal)
    }

}
