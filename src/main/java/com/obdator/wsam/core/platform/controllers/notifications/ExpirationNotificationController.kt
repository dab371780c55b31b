/*
 * Maps days left on a license to an Expiring category and posts an expiration notification at most
 * once per preference key, recording each key as a true flag in the default SharedPreferences.
 * showNotification clears every flag before setting its own, so only the most recently shown key
 * stays marked. A key can fire again after another key is shown or after clearNotificationPrefs
 * runs. Tapping the notification broadcasts the expired flag and label to
 * ExpirationNotificationReceiver.
 */
package com.obdator.wsam.core.platform.controllers.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.receiver.ExpirationNotificationReceiver

class ExpirationNotificationController(
    val context: Context
) : IExpirationNotification {

    private val notifController: INotificationController by Injection.inject()
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun determineExpiringNotificationType(daysLeft: Int): Expiring {
        val expired = EXPIRED_RANGE.contains(daysLeft)
        val oneDayRemaining = (daysLeft == ONE_DAY)
        val sevenDaysRemaining = SEVEN_DAY_RANGE.contains(daysLeft)
        val fourteenDaysRemaining = FOURTEEN_DAY_RANGE.contains(daysLeft)

        // The first true flag wins, and the ranges do not overlap. For example, -3 or 0 gives
        // EXPIRED, 1 gives ONE_DAY, 5 gives SEVEN_DAYS, 10 gives FOURTEEN_DAYS and 15 gives ERROR.
        return when (true) {
            expired -> Expiring.EXPIRED
            oneDayRemaining -> Expiring.ONE_DAY
            sevenDaysRemaining -> Expiring.SEVEN_DAYS
            fourteenDaysRemaining -> Expiring.FOURTEEN_DAYS
            else -> Expiring.ERROR
        }
    }

    /**
     * Shows a notification if the preference, [prefKey] is false.
     * Sets the preference to true
     * @param expLabel [String] the label to clarify the expire text
     * @param prefKey [String] the preferences key to check
     * @param isExpired [Boolean] true if the license expired
     *
     * @return [Boolean] true if the notification was set
     */
    override fun showNotification(expLabel: String, prefKey: String, isExpired: Boolean): Boolean {
        // A key equal to "ERROR" never notifies, and neither does a key whose flag is already
        // true.
        return if ((prefKey != Expiring.ERROR.name) && !prefs.getBoolean(prefKey, false)) {
            // Clearing first means that showing SEVEN_DAYS removes an earlier FOURTEEN_DAYS flag.
            clearNotificationPrefs()

            prefs.edit().putBoolean(prefKey, true).apply()

            val notification = WrNotification.Expiration(
                context,
                context.getString(R.string.webroot_notification_default_message),
                expLabel
            )

            val intent = Intent(
                context, ExpirationNotificationReceiver::class.java
            ).apply {
                putExtra(PREF_KEY_EXPIRED, isExpired)
                putExtra(PREF_KEY_TRIAL_LABEL, expLabel)
            }

            // The fixed request code and FLAG_UPDATE_CURRENT make repeated calls update one
            // pending intent's extras instead of adding new ones.
            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                context,
                222,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            notification.builder.setContentIntent(pendingIntent)
            notifController.sendNotification(notification)
            true
        } else false
    }

    override fun clearNotificationPrefs() {
        NOTIFICATIONS_PREF_KEYS.forEach {
            prefs.edit().remove(it).apply()
        }
    }

    override fun cancelNotification() {
        notifController.cancelNotification(context, WrNotification.Expiration(context))
    }

    companion object {
        const val PREF_KEY_EXPIRED = "EXPIRED"
        const val PREF_KEY_TRIAL_LABEL = "TRIAL_LABEL"

        const val PREF_KEY_FOURTEEN_DAY_EXPIRE = "FOURTEEN_DAYS"
        const val PREF_KEY_SEVEN_DAY_EXPIRE = "SEVEN_DAYS"
        const val PREF_KEY_ONE_DAY_EXPIRE = "ONE_DAY"

        const val ONE_DAY = 1
        /**
         * Starting at Int.MIN_VALUE makes every negative count fall into EXPIRED.
         */
        val EXPIRED_RANGE = Int.MIN_VALUE..0
        val SEVEN_DAY_RANGE = 2..7
        val FOURTEEN_DAY_RANGE = 8..14

        /**
         * These keys equal the names of the Expiring values other than ERROR.
         */
        val NOTIFICATIONS_PREF_KEYS = listOf(
            PREF_KEY_FOURTEEN_DAY_EXPIRE,
            PREF_KEY_SEVEN_DAY_EXPIRE,
            PREF_KEY_ONE_DAY_EXPIRE,
            PREF_KEY_EXPIRED
        )
    }

}
