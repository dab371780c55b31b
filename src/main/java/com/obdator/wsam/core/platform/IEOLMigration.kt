/*
 * Looks up an installed package by id: whether it exists, and its label.
 */
package com.obdator.wsam.core.platform

interface IEOLMigration {
    fun getLegacyAppName(packageId: String): String
    fun doesPackageExist(packageId: String): Boolean
}
