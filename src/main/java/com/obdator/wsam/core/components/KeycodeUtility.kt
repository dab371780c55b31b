package com.obdator.wsam.core.components

object KeycodeUtility {
    private const val GROUP = 4
    private const val SEPARATOR = "-"

    /**
     * The keycode in groups of four, e.g. "SA3456789012345678AB" gives "SA34-5678-9012-3456-78AB";
     * separators already in it are dropped first, so a formatted keycode comes back the same.
     */
    fun withInterval(keycode: String): String =
        keycode.replace(SEPARATOR, "").replace(" ", "").chunked(GROUP).joinToString(SEPARATOR)
}
