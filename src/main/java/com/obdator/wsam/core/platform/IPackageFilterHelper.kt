/*
 * Answers two platform checks and names the current platform as a string.
 */
package com.obdator.wsam.core.platform

interface IPackageFilterHelper {
    fun isWMS(): Boolean
    fun isCHROMEBOOK(): Boolean
    fun platform(): String
}
