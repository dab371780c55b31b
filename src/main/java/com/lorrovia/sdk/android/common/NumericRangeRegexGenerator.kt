package com.lorrovia.sdk.android.common

/**
 * Builds a regular expression that matches exactly the whole numbers from min to max (no leading zeros), for
 * example rangeRegex("5500", "30000") for a port range.
 */
object NumericRangeRegexGenerator {

    fun rangeRegex(min: String, max: String): String = rangeRegex(min.trim().toLong(), max.trim().toLong())

    fun rangeRegex(min: Long, max: Long): String {
        require(min <= max) { "min > max" }
        return "(" + splitToRanges(min, max).joinToString("|") { rangeToPattern(it.first, it.second) } + ")"
    }

    /**
     * Splits [min, max] into ranges whose bounds differ only in a run of trailing digits (like 5500-5999,
     * 6000-9999, 10000-29999, 30000-30000).
     */
    private fun splitToRanges(min: Long, max: Long): List<Pair<Long, Long>> {
        val stops = sortedSetOf(max)
        var ninesCount = 1
        var stop = fillByNines(min, ninesCount)
        while (stop in min until max) {
            stops.add(stop)
            ninesCount++
            stop = fillByNines(min, ninesCount)
        }
        var zerosCount = 1
        stop = fillByZeros(max + 1, zerosCount) - 1
        while (stop in (min + 1)..max) {
            stops.add(stop)
            zerosCount++
            stop = fillByZeros(max + 1, zerosCount) - 1
        }
        val ranges = mutableListOf<Pair<Long, Long>>()
        var start = min
        for (s in stops) {
            ranges.add(start to s)
            start = s + 1
        }
        return ranges
    }

    private fun fillByNines(value: Long, count: Int): Long {
        val text = value.toString()
        if (count > text.length) return Long.MAX_VALUE
        return (text.dropLast(count) + "9".repeat(count)).toLong()
    }

    private fun fillByZeros(value: Long, count: Int): Long {
        var factor = 1L
        repeat(count) { factor *= 10 }
        return value - value % factor
    }

    private fun rangeToPattern(start: Long, stop: Long): String {
        val a = start.toString()
        val b = stop.toString()
        val pattern = StringBuilder()
        var anyDigits = 0
        for (i in a.indices) {
            val startDigit = a[i]
            val stopDigit = b[i]
            when {
                startDigit == stopDigit -> pattern.append(startDigit)
                startDigit == '0' && stopDigit == '9' -> anyDigits++
                else -> pattern.append("[").append(startDigit).append("-").append(stopDigit).append("]")
            }
        }
        if (anyDigits > 0) pattern.append("[0-9]").append(if (anyDigits > 1) "{$anyDigits}" else "")
        return pattern.toString()
    }
}
