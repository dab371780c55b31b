/*
 * Builds and posts the SDK's VPN notifications: a live status notification with traffic text and a
 * chronometer, an "enabling protection" notice for always-on start, and a paused-VPN notice. The
 * builders take the icon, colour and notification id from AtomNotification when it is present.
 * Otherwise they use a default icon, a green theme and id 99999. The action helpers map the
 * protocol string saved under "LastSuccessfulDialedProtocol" to the component and intent action
 * that handle disconnect or pause, wrapped in immutable PendingIntents. updateStatusNotification
 * turns a status string into a rebuild or a cancel under the configured id.
 */
package com.lorrovia.sdk.android.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lorrovia.core.models.AtomConfiguration
import com.lorrovia.core.models.AtomNotification
import com.lorrovia.sdk.android.DisconnectVPN
import com.lorrovia.sdk.android.PauseVPNTimerService
import com.lorrovia.sdk.android.wireguard.WireGuardVPNService
import de.blinkt.openvpn.R
import org.strongswan.android.logic.CharonVpnService

object NotificationHelper {

    /**
     * Status notifications post under this channel, but nothing in this object creates it, so it
     * has to exist already for them to show on channel-based Android versions.
     */
    private const val CHANNEL_ID = "atom_channel_00"
    private const val THEME_COLOR_HEX = "#007f00"

    /**
     * Returns the id it was given, so callers can create the channel and use its id in one step.
     * Registering an id that already exists does not reset that channel's importance or light
     * settings, which the platform keeps.
     */
    private fun createNotificationChannel(
        notificationManager: NotificationManager, channelId: String, channelName: String,
        importance: Int = NotificationManager.IMPORTANCE_LOW,
        lightColor: Int = Color.RED, enableLight: Boolean = true
    ): String {
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.lightColor = lightColor
        channel.enableLights(enableLight)
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    private fun lpNotificationExtras(nBuilder: NotificationCompat.Builder) {
        nBuilder.setCategory(Notification.CATEGORY_SERVICE)
        nBuilder.setLocalOnly(true)
    }

    /**
     * Builds the tap action that reopens the app's launch activity. If the package has no launch
     * intent, the null intent gets no flags. The fixed request code and FLAG_UPDATE_CURRENT make
     * every notification here share one content PendingIntent, which each build updates in place.
     */
    private fun prepareIntent(context: Context): PendingIntent {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        return PendingIntent.getActivity(context, 1000001, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Example: "WireGuard" targets WireGuardVPNService with its DISCONNECT_ACTION through
     * getService. An empty or unknown protocol, as the pause notification passes, targets
     * PauseVPNTimerService with the SDK's own DISCONNECT_VPN action.
     */
    fun addDisconnectActionToNotification(context: Context, protocol: String, builder: NotificationCompat.Builder) {
        val intent = Intent(context, when (protocol) {
            "TCP" -> DisconnectVPN::class.java
            "UDP" -> DisconnectVPN::class.java
            "WireGuard" -> WireGuardVPNService::class.java
            "IKEV" -> CharonVpnService::class.java
            else -> PauseVPNTimerService::class.java
        })
        intent.action = when (protocol) {
            "TCP" -> "de.blinkt.openvpn.DISCONNECT_VPN"
            "UDP" -> "de.blinkt.openvpn.DISCONNECT_VPN"
            "WireGuard" -> "com.lorrovia.sdk.android.wireguard.DISCONNECT_ACTION"
            "IKEV" -> "org.strongswan.android.logic.VpnStateService.DISCONNECT"
            else -> "com.lorrovia.sdk.android.DISCONNECT_VPN"
        }
        // OpenVPN protocols disconnect through an activity, the others through a service
        val pendingIntent: PendingIntent = when (protocol) {
            "TCP" -> {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }

            "UDP" -> {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }

            else -> {
                // This branch covers WireGuard, IKEV and every unrecognised protocol, including
                // the empty string. Request code 0 is reused across actions, so the differing
                // component or action keeps these PendingIntents apart.
                PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }
        builder.addAction(R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.cancel_connection), pendingIntent)
    }

    /**
     * Every protocol gets the same pause action. Only the receiving component and the
     * PendingIntent kind vary.
     */
    fun addPauseActionToNotification(context: Context, protocol: String, builder: NotificationCompat.Builder){
        val intent = Intent(context, when (protocol) {
            "TCP" -> DisconnectVPN::class.java
            "UDP" -> DisconnectVPN::class.java
            "WireGuard" -> WireGuardVPNService::class.java
            "IKEV" -> CharonVpnService::class.java
            else -> DisconnectVPN::class.java
        })
        intent.action = "com.lorrovia.sdk.android.PAUSE_VPN_FROM_NOTIFICATION"
        // An empty or unknown protocol falls back to DisconnectVPN like TCP and UDP, so it has to
        // be opened as an activity, not a service.
        val pendingIntent: PendingIntent = when (protocol) {
            "WireGuard", "IKEV" -> {
                PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
            else -> {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }
        builder.addAction(R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.pause_for_5_minutes), pendingIntent)
    }

    /**
     * The protocol comes from saved data, not from the caller. If nothing is saved, it is "", so
     * the disconnect button routes to PauseVPNTimerService.
     */
    fun buildStatusNotification(
        context: Context, atomNotification: AtomNotification, vpnStatus: String, elapseTime: Long,
        trafficUpdate: TrafficUpdate?,
        isVpnPauseEnable: Boolean
    ): Notification {
        val lastSuccessfullyDialedProtocol = Common.getSaveData(context, "LastSuccessfulDialedProtocol") ?: ""
        var networkSpeed = ""
        // The content text stays empty when trafficUpdate is null or has no string to show.
        trafficUpdate?.getNotificationString()?.let { value ->
            networkSpeed = value
        }
        val nBuilder =
            NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(atomNotification.notificationIcon)
                .setContentTitle(
                    Common.getDebugMessageNotification(
                        lastSuccessfullyDialedProtocol,
                        atomNotification.notificationConnectedMessage
                    )
                )
                .setContentText(networkSpeed).setOngoing(true).setOnlyAlertOnce(true)

        nBuilder.color =
            atomNotification.themeColor
        val intent = prepareIntent(context)
        nBuilder.setContentIntent(intent)
        // With the chronometer on, the notification counts up from this timestamp, so elapseTime
        // is read as the connection start time in milliseconds, not as a duration.
        nBuilder.setWhen(elapseTime)
        nBuilder.setUsesChronometer(true)

        // Buttons are added only while CONNECTED. A DISCONNECTING notification shows the same
        // title, text and timer with no actions.
        if (vpnStatus.contentEquals("CONNECTED")) {
            addDisconnectActionToNotification(context, lastSuccessfullyDialedProtocol, nBuilder)

            if (isVpnPauseEnable)
                addPauseActionToNotification(context,lastSuccessfullyDialedProtocol, nBuilder)
        }
        lpNotificationExtras(nBuilder)
        return nBuilder.build()
    }

    /**
     * Posts the notice right away and also returns it to the caller. When configured, it uses the
     * same id as the status notification, so it replaces that notification instead of adding a
     * second one.
     */
    fun createAlwaysOnStartVpnNotification(context: Context, atomConfiguration: AtomConfiguration?): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var icon = R.drawable.ic_stat_icn_connected
        var color = Color.parseColor(THEME_COLOR_HEX)
        var notificationId = 99999
        // The null check covers atomNotification, so the !! reads below rely on it not changing in
        // between.
        if (atomConfiguration != null && atomConfiguration.atomNotification != null) {
            icon = atomConfiguration.atomNotification!!.notificationIcon
            color = atomConfiguration.atomNotification!!.themeColor
            notificationId = atomConfiguration.atomNotification!!.notificationId
        }
        val CHANNEL_ID = "com.lorrovia.sdk.android.ENABLE_ALWAYS_ON_VPN_CHANNEL_ID_0"
        // Lights are turned off for this channel. It keeps the default low importance.
        createNotificationChannel(
            notificationManager,
            CHANNEL_ID,
            "Always On VPN",
            enableLight = false
        )
        // Unlike the other notifications, this one is not ongoing and auto-cancels, so a swipe or
        // tap removes it.
        val pausedNotificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Enabling VPN protection...")
                .setOnlyAlertOnce(true)
                .setOngoing(false).setSmallIcon(icon)
                .setColor(color).setAutoCancel(true)
        val intent = prepareIntent(context)
        pausedNotificationBuilder.setContentIntent(intent)
        val buildNotification: Notification = pausedNotificationBuilder.build()
        notificationManager.notify(notificationId, buildNotification)
        return buildNotification
    }

    /**
     * Builds and posts an ongoing paused-state notification with disconnect and resume buttons.
     * Both buttons are handled by PauseVPNTimerService.
     */
    fun createPauseVpnNotification(context: Context, atomConfiguration: AtomConfiguration?): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var icon = R.drawable.ic_stat_icn_connected
        var color = Color.parseColor(THEME_COLOR_HEX)
        var notificationId = 99999
        if (atomConfiguration != null && atomConfiguration.atomNotification != null) {
            icon = atomConfiguration.atomNotification!!.notificationIcon
            color = atomConfiguration.atomNotification!!.themeColor
            notificationId = atomConfiguration.atomNotification!!.notificationId
        }
        val CHANNEL_ID = "com.lorrovia.sdk.android.PAUSE_VPN_CHANNEL_ID_0"
        // Uses the defaults: low importance and red lights enabled.
        createNotificationChannel(
            notificationManager,
            CHANNEL_ID,
            "VPN Pause"
        )
        val pausedNotificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("VPN protection is paused")
                .setOnlyAlertOnce(true)
                .setOngoing(true).setSmallIcon(icon)
                .setColor(color)
        val intent = prepareIntent(context)
        pausedNotificationBuilder.setContentIntent(intent)
        // The empty protocol sends the else branches, so disconnect goes to PauseVPNTimerService
        // as a service intent.
        addDisconnectActionToNotification(context,"", pausedNotificationBuilder)
        addResumeActionToPauseVPNServiceNotification(context, pausedNotificationBuilder)
        val buildNotification = pausedNotificationBuilder.build()
        notificationManager.notify(notificationId, buildNotification)
        return buildNotification
    }

    /**
     * Does nothing when the configuration has no AtomNotification. Any status other than the three
     * below, such as a connecting state, also leaves the current notification as it is.
     */
    fun updateStatusNotification(
        context: Context, atomConfiguration: AtomConfiguration, status: String,
        elapseTime: Long, trafficUpdate: TrafficUpdate?
    ) {
        val notificationManager = NotificationManagerCompat.from(context)

        atomConfiguration.atomNotification?.let { atomNotification ->
            if (status.contentEquals("CONNECTED")) {
                notificationManager.notify(
                    atomNotification.notificationId,
                    buildStatusNotification(context, atomNotification, "CONNECTED", elapseTime, trafficUpdate, atomConfiguration.isVPNPauseEnabled)
                )
            } else if (status.contentEquals("DISCONNECTING")) {
                notificationManager.notify(
                    atomNotification.notificationId,
                    buildStatusNotification(context, atomNotification, "DISCONNECTING", elapseTime, trafficUpdate, atomConfiguration.isVPNPauseEnabled)
                )
            } else if (status.contentEquals("DISCONNECTED")) {
                // Cancelling by the configured id removes whichever notification last used that
                // id, including a pause or always-on notice.
                notificationManager.cancel(atomNotification.notificationId)
            }
        }
    }

    /**
     * Uses request code 0 like the disconnect action's PauseVPNTimerService intent. The RESUME_VPN
     * action makes the two separate PendingIntents, so neither overwrites the other.
     */
    private fun addResumeActionToPauseVPNServiceNotification(context: Context, nBuilder: NotificationCompat.Builder) {
        val intent = Intent(context, PauseVPNTimerService::class.java)
        intent.action = "com.lorrovia.sdk.android.RESUME_VPN"
        val pendingIntent = PendingIntent.getService(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        nBuilder.addAction(
            de.blinkt.openvpn.R.drawable.ic_menu_play,
            context.getString(R.string.resume),
            pendingIntent
        )
    }


}
