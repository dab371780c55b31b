/*
 * Measures elapsed intervals with the monotonic SystemClock.elapsedRealtime clock, formats the
 * current wall-clock time for logs, and converts whole-number durations between milliseconds,
 * seconds and minutes. A caller calls start, which records the start mark and clears the stop
 * mark. A later call to stop keeps the stop time from its first call and returns the difference,
 * converted through the shared convert helper. Both marks are instance state, so every stop after
 * one start reports the same interval until start is called again.
 */
package com.obdator.sdk.internal.background

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements the Timer interface.
 */
class Timer : ITimer {

    companion object {
        private const val CONVERSION_MINUTE_TO_MILLISECOND = 60000
        private const val CONVERSION_SECOND_TO_MILLISECOND = 1000
        private const val CONVERSION_SECOND_TO_MINUTE = 60
        /**
         * One pattern is shared by every instance for currentTime; it prints the time of day
         * followed by month, day and year, in English.
         */
        val FORMATTER = SimpleDateFormat(" HH:mm:ss MM-dd-yyyy", Locale.ENGLISH)

        /**
         * Helper method, to help assist in converting a value represented by one
         * conversion value to another value represented by another.
         * @param[time] Long value of time to convert.
         * @param[timeFrom] The conversion for the time value being passed in.
         * @param[timeTo] The conversion the caller is attempting to convert to.
         * @return The converted [time] value.
         */
        fun convert(time: Long, timeFrom: ITimer.CONVERSION, timeTo: ITimer.CONVERSION): Long {
            // The outer branch picks the target unit and the inner branch the source unit;
            // conversions to a larger unit use Long division and truncate, so 1,500 ms to SECOND
            // gives 1 and 90 seconds to MINUTE gives 1.
            return when (timeTo) {
                ITimer.CONVERSION.MILLISECOND -> {
                    when (timeFrom) {
                        ITimer.CONVERSION.MILLISECOND -> {
                            time
                        }
                        ITimer.CONVERSION.SECOND -> {
                            time * CONVERSION_SECOND_TO_MILLISECOND
                        }
                        ITimer.CONVERSION.MINUTE -> {
                            time * CONVERSION_MINUTE_TO_MILLISECOND
                        }
                    }
                }
                ITimer.CONVERSION.SECOND -> {
                    when (timeFrom) {
                        ITimer.CONVERSION.MILLISECOND -> {
                            time / CONVERSION_SECOND_TO_MILLISECOND
                        }
                        ITimer.CONVERSION.SECOND -> {
                            time
                        }
                        ITimer.CONVERSION.MINUTE -> {
                            time * CONVERSION_SECOND_TO_MINUTE
                        }
                    }
                }
                ITimer.CONVERSION.MINUTE -> {
                    when (timeFrom) {
                        ITimer.CONVERSION.MILLISECOND -> {
                            time / CONVERSION_MINUTE_TO_MILLISECOND
                        }
                        ITimer.CONVERSION.SECOND -> {
                            time / CONVERSION_SECOND_TO_MINUTE
                        }
                        ITimer.CONVERSION.MINUTE -> {
                            time
                        }
                    }
                }
            }
        }
    }

    private var startTime = 0L

    /**
     * Zero marks that stop has not run since the last start, and stop relies on this to keep only
     * its first reading.
     */
    private var stopTime = 0L

    override fun currentTime(): String {
        return FORMATTER.format(Date())
    }

    override fun start() {
        startTime = SystemClock.elapsedRealtime()
        stopTime = 0
    }

    override fun stop(): Long {
        return stop(ITimer.CONVERSION.MILLISECOND)
    }

    override fun stop(returnFormat: ITimer.CONVERSION): Long {
        if (stopTime == 0L) {
            stopTime = SystemClock.elapsedRealtime()
        }
        // Example: a start at 10,000 ms and a first stop at 12,500 ms give 2,500, or 2 when SECOND
        // is requested.
        val deltaTime = stopTime - startTime
        return convert(deltaTime, ITimer.CONVERSION.MILLISECOND, returnFormat)
    }
}
