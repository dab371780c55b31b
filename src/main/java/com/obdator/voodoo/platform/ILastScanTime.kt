package com.obdator.voodoo.platform

/**
 * Date/time for the last scan time. This class provides a method to save the last scan time and
 * get the last scan time
 */
interface ILastScanTime {
    /**
     * Returns whether the time was stored.
     */
    fun saveLastScanTime(): Boolean
    /**
     * Value is epoch milliseconds.
     */
    fun getLastScanTime(): Long
}
