/*
 * The module name prefixes the log tags and the unknown-error message.
 */
package com.soltebex.util

internal const val MODULE_NAME = "Ping Checker"

// Errors
internal const val UNKNOWN_ERROR = "$MODULE_NAME: Unknown error"
