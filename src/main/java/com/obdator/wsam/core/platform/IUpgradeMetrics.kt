/*
 * Tracks three upgrade-permission milestones: notification displayed, notification clicked and
 * permission allowed. Each has a mark call that takes no value, so it can only be set, and a
 * Boolean reader.
 */
package com.obdator.wsam.core.platform

interface IUpgradeMetrics {
    fun upgradePermissionNotificationClicked(): Boolean
    fun markUpgradePermissionNotificationClicked()
    fun upgradePermissionAllowed(): Boolean
    fun markUpgradePermissionAllowed()
    fun upgradePermissionNotificationDisplayed(): Boolean
    fun markUpgradePermissionNotificationDisplayed()
}
