/*
 * Formats the current wall-clock time with a caller-given pattern and English month and day names.
 */
package com.obdator.voodoo.platform

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlatformTimer {
    fun standardDate(format: String): String {
        val formatter = SimpleDateFormat(format, Locale.ENGLISH)
        return formatter.format(Date())
    }
}
