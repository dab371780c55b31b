/*
 * Holds uid and two day counts that getUsageDays fills by column alias.
 */
package com.obdator.wsam.core.account.data

data class SubscriptionDaysLeft(
    val uid: Int,
    val daysLeft: Int,
    val daysToBeReduced: Int,
)
