package com.obdator.voodoo.platform

/**
 * Basic timer.  This class will contain the basic timer functionality.
 */
interface ITimer {
    /**
     * Units the elapsed time of stop can be returned in.
     */
    enum class CONVERSION {
        MILLISECOND,
        SECOND,
        MINUTE
    }

    /**
     * Start the timer as soon as possible
     */
    fun start()

    /**
     * Stop with the current format.
     */
    fun stop(returnFormat: CONVERSION = CONVERSION.MILLISECOND): Long

    /**
     * Stop the timer
     */
    fun stop(): Long

    /**
     * Grab the current date in string format
     */
    fun currentTime(): String

    /**
     * Will return the elapsed real time.
     */
    fun elapsedRealTime(): Long
}
