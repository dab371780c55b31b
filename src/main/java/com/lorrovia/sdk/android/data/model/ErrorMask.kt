/*
 * Pairs an integer code with a message string.
 */
package com.lorrovia.sdk.android.data.model

internal data class ErrorMask(val code: Int, val message: String)
