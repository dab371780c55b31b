/*
 * Adds a case-insensitive string equality check; a null argument gives false.
 */
package com.lorrovia.sdk.android.common

internal fun String.equalIgnoreCase(string: String?) = equals(string, true)
