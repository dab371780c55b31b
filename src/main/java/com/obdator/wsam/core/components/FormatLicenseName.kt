package com.obdator.wsam.core.components

import java.util.Locale

object FormatLicenseName {
    /**
     * The licence names come in upper case with underscores, e.g. "MOBILE_SECURITY" gives
     * "Mobile Security".
     */
    fun formatLicenseName(name: String): String =
        name.split('_', ' ').filter { it.isNotBlank() }.joinToString(" ") { word ->
            word.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) }
        }
}
