/*
 * Two outcomes of a navigation check: proceed, or show the limit dialog.
 */
package com.obdator.wsam.core.breachMonitor.viewmodel

sealed class NavigationDecision {
    data object Navigate : NavigationDecision()
    data object ShowLimitDialog : NavigationDecision()
}
