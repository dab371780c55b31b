package com.obdator.voodoo.standard

import kotlin.math.round

/**
 * Usage: Progress(%[currentCount], %[totalCount]).asPercent()
 * */
open class Progress(
    private val currentCount: Double = 0.0,
    private val totalCount: Double = 0.0,
) {
    /**
     * A total of zero or below is treated as 1, so the division never has a zero divisor; a current
     * count of zero or below is treated as 0. The cast truncates, so 2.9 becomes 2.
     */
    private fun currentAsInt(): Int =
        if (currentCount.toInt() in Int.MIN_VALUE..0) 0 else currentCount.toInt()

    private fun totalAsInt(): Int =
        if (totalCount.toInt() in Int.MIN_VALUE..0) 1 else totalCount.toInt()

    fun asPercent(): Int {
        val step1 = currentAsInt()
        val step2 = totalAsInt()
        // The total is raised to at least the current count, which caps the result at 100. For
        // example, 5 of 3 gives 5/5 = 100.
        val total = if (step2 < step1) step1 else step2
        // The division is not rounded and toInt truncates, so 1 of 3 gives 100/3 = 33.33, returned
        // as 33.
        val percent = round(step1 * 100f) / total
        return percent.toInt()
    }
}
