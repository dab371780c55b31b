/*
 * Pairs a name, empty by default, with its list of ping results.
 */
package com.lorrovia.sdk.android.common

internal data class AutomationLogsDCPing(
    val name: String? = "",
    val ping: List<AutomationLogsPingData>
)
