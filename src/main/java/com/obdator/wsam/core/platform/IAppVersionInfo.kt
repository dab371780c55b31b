/*
 * Supplies the app's version as a display name and an integer code.
 */
package com.obdator.wsam.core.platform

interface IAppVersionInfo {
    fun getName(): String
    fun getCode(): Int
}
