package com.obdator.sdk.internal.background

interface ITimer {
    fun start()

    enum class CONVERSION { MILLISECOND, SECOND, MINUTE }
    fun stop() : Long
    /**
     * Both overloads are declared, so a no-argument stop call must resolve against two candidates.
     */
    fun stop(returnFormat: CONVERSION = CONVERSION.MILLISECOND) : Long

    /** Get the time in readable format
      *  -- should not contain any characters invalid for filenames */
    fun currentTime() : String
}
