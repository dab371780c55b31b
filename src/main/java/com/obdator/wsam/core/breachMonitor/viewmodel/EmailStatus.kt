/*
 * Three distinct states an email address can take in the breach monitor.
 */
package com.obdator.wsam.core.breachMonitor.viewmodel

sealed class EmailStatus {
    data object Exists : EmailStatus()
    data object New : EmailStatus()
    data object Verified : EmailStatus()
}
