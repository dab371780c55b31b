/*
 * Measures elapsed time from a monotonic mark in whole milliseconds and converts between
 * milliseconds, seconds and minutes. start sets the mark, and stop and elapsedRealTime read the
 * time since it without clearing it, so later reads keep counting from the same start. currentTime
 * formats wall-clock time separately through PlatformTimer.
 */
package com.obdator.voodoo.platform

import kotlin.time.TimeMark
import kotlin.time.TimeSource

internal class Timer : ITimer {
    companion object {
        private const val CONVERSION_SECOND_TO_MILLISECOND: Int = 1000
        private const val CONVERSION_SECOND_TO_MINUTE: Int = 60
        /**
         * 60000 ms per minute, used in both directions between minutes and milliseconds.
         */
        private const val CONVERSION_MINUTE_TO_MILLISECOND: Int = CONVERSION_SECOND_TO_MILLISECOND * CONVERSION_SECOND_TO_MINUTE
        private const val STANDARD_DATE_FORMAT = "HH:mm:ss MM-dd-yyyy"

        /**
         * Converting down uses integer division, which truncates: 1999 ms to SECOND gives 1, and
         * 90000 ms to MINUTE gives 1. Converting up multiplies, so 2 minutes becomes 120000 ms.
         */
        fun convert(time: Long, timeFrom: ITimer.CONVERSION, timeTo: ITimer.CONVERSION): Long {
            when (timeTo) {
                ITimer.CONVERSION.MILLISECOND ->
                    when (timeFrom) {
                        ITimer.CONVERSION.MILLISECOND -> return time
                        ITimer.CONVERSION.SECOND -> return time * CONVERSION_SECOND_TO_MILLISECOND
                        ITimer.CONVERSION.MINUTE -> return time * CONVERSION_MINUTE_TO_MILLISECOND
                    }

                ITimer.CONVERSION.SECOND ->
                    when (timeFrom) {
                        ITimer.CONVERSION.MILLISECOND -> return time / CONVERSION_SECOND_TO_MILLISECOND
                        ITimer.CONVERSION.SECOND -> return time
                        ITimer.CONVERSION.MINUTE -> return time * CONVERSION_SECOND_TO_MINUTE
                    }

                ITimer.CONVERSION.MINUTE ->
                    when (timeFrom) {
                        ITimer.CONVERSION.MILLISECOND -> return time / CONVERSION_MINUTE_TO_MILLISECOND
                        ITimer.CONVERSION.SECOND -> return time / CONVERSION_SECOND_TO_MINUTE
                        ITimer.CONVERSION.MINUTE -> return time
                    }
            }
        }
    }

    private val platformTimer = PlatformTimer()
    private var mark: TimeMark? = null
    private var clock: TimeSource.Monotonic = TimeSource.Monotonic

    override fun start() { // start (or restart) timer
        internalStart()
    }

    private fun internalStart() {
        mark = clock.markNow()
    }

    override fun stop(): Long = stop(ITimer.CONVERSION.MILLISECOND)

    override fun stop(returnFormat: ITimer.CONVERSION): Long {
        val currentTime = internalElapsedTime()
        // Elapsed time is always taken in milliseconds first and only then converted.
        return convert(currentTime, ITimer.CONVERSION.MILLISECOND, returnFormat)
    }

    override fun currentTime(): String = platformTimer.standardDate(STANDARD_DATE_FORMAT)

    override fun elapsedRealTime(): Long = internalElapsedTime()

    private fun internalElapsedTime(): Long {
        // A read before start starts the timer here, so the first such read returns about 0.
        if (mark == null) internalStart()
        val elapsedTime = mark!!.elapsedNow()
        return elapsedTime.inWholeMilliseconds
    }
}
