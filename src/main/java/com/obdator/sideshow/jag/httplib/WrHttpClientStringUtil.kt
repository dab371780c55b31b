package com.obdator.sideshow.jag.httplib

object WrHttpClientStringUtil {
    /**
     * Determine if an array contains (ignoring case) a given value.
     *
     * @param array   the array to check for the value
     * @param value   the value to find in the array
     * @return true if array contains value, false otherwise
     */
    fun containsIgnoreCase(array: Array<String?>, value: String?): Boolean {
        for (str in array) {
            // Two nulls count as a match, so a null value is found only when the array holds a
            // null.
            if (value == null && str == null) {
                return true
            }
            // Comparison ignores case, so "GZIP" matches "gzip".
            if (value != null && value.equals(str, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Join an array of strings with the specified delimiter.
     *
     * @param array     the array of strings to join together
     * @param separator delimiter
     * @return the joined string
     */
    fun join(array: Array<out String?>, separator: String): String {
        val len = array.size
        // An empty array gives an empty string without touching the builder.
        if (len == 0) {
            return ""
        }
        val out = StringBuilder()
        // A null element is appended as "null", so ["a", null] joined by "," gives "a,null".
        out.append(array[0])
        for (i in 1 until len) {
            out.append(separator).append(array[i])
        }
        return out.toString()
    }
}
