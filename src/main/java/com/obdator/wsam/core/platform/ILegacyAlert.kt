/*
 * Contract for the legacy-app alert, reacting to an uninstall press per package id.
 */
package com.obdator.wsam.core.platform

interface ILegacyAlert {

    fun onUninstallPress(packageId: String)
}
