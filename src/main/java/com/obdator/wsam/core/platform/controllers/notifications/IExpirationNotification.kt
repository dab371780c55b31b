package com.obdator.wsam.core.platform.controllers.notifications

/**
 * Day counts map to stages: 0 or less is EXPIRED, 1 is ONE_DAY, 2 to 7 is SEVEN_DAYS, 8 to 14 is
 * FOURTEEN_DAYS, and anything above 14 is ERROR. A stage is shown at most once until its flags are
 * cleared. Passing ERROR's name as the key never shows anything.
 */
interface IExpirationNotification {

    /**
     * Determines the appropriate [Expiring] notification type.
     * @param[daysLeft] - an [Int] value that represents how many days are left before the
     * license expires.
     *
     * A [daysLeft] value less than or equal to 0 will return the [Expiring.EXPIRED] enum.
     * A [daysLeft] value equal to 1 will return the [Expiring.ONE_DAY] enum.
     * A [daysLeft] value between 2 and 7 will return the [Expiring.SEVEN_DAYS] enum.
     * A [daysLeft] value between 8 and 14 will return the
     * [Expiring.FOURTEEN_DAYS] enum.
     * Any other [daysLeft] value will return the [Expiring.ERROR] enum.
     *
     * @return [Expiring] the appropriate expiration category enum
     */
    fun determineExpiringNotificationType(daysLeft: Int): Expiring

    /**
     * Shows an expiration notification based on the,
     * @param [expLabel] the [String] of the appropriate notification type to be displayed.
     * @param [prefKey] the preferences key that marks the notification as shown
     * @param [isExpired] [Boolean] - if the app license has expired or not
     *
     * @return[Boolean] true if a notification was shown
     */
    fun showNotification(expLabel: String, prefKey: String, isExpired: Boolean) : Boolean

    /**
     * Clears the notification shared preference flags.
     */
    fun clearNotificationPrefs()

    /**
     * Cancels any existing pending expiration notification.
     */
    fun cancelNotification()

}
