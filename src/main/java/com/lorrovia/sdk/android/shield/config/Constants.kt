/*
 * Holds shared string and number constants for the VPN and shield features: intent action and
 * extra names, notification channel IDs, names and titles, and one notification ID. It also holds
 * the command strings sent to the shield service and the socket settings, all as compile-time
 * values.
 */
package com.lorrovia.sdk.android.shield.config

object Constants {
    const val ACTION_STOP_PAUSE_VPN_SERVICE = "com.lorrovia.sdk.android.STOP_PAUSE_VPN_SERVICE"
    const val ACTION_DISCONNECT_VPN = "com.lorrovia.sdk.android.DISCONNECT_VPN"
    const val ACTION_RESUME_VPN = "com.lorrovia.sdk.android.RESUME_VPN"
    const val ACTION_PAUSE_VPN = "com.lorrovia.sdk.android.PAUSE_VPN"
    const val ACTION_PAUSE_VPN_FROM_NOTIFICATION = "com.lorrovia.sdk.android.PAUSE_VPN_FROM_NOTIFICATION"
    const val PAUSE_VPN_DURATION = "com.lorrovia.sdk.android.PAUSE_VPN_DURATION"
    const val ALWAYS_ON_FLAG = "always_on_flag"
    const val ENABLE_ALWAYS_ON_VPN_CHANNEL_ID =
        "com.lorrovia.sdk.android.ENABLE_ALWAYS_ON_VPN_CHANNEL_ID_0"
    const val ENABLE_ALWAYS_ON_VPN_CHANNEL_NAME = "Always On VPN"
    const val ENABLE_ALWAYS_ON_VPN_TITLE = "Enabling VPN protection..."
    const val PAUSE_VPN_CHANNEL_ID = "com.lorrovia.sdk.android.PAUSE_VPN_CHANNEL_ID_0"
    const val PAUSE_VPN_CHANNEL_NAME = "VPN Pause"
    const val PAUSE_VPN_TITLE = "VPN protection is paused"
    /**
     * A fixed ID, so posting again under it replaces the pause notification instead of adding a
     * second one.
     */
    const val PAUSE_VPN_NOTIFICATION_ID = 99999
    /**
     * AtomShieldManager sends this command on every polling cycle to fetch stats.
     */
    const val ATOM_SHIELD_GET_STATS = "get:stats"
    /**
     * The four set commands cover each on/off pairing of tb and ad, with 1 in the string matching
     * ENABLE in the name.
     */
    const val ATOM_SHIELD_TB_DISABLE_AD_DISABLE = "set:tb:0:ad:0"
    const val ATOM_SHIELD_TB_DISABLE_AD_ENABLE = "set:tb:0:ad:1"
    const val ATOM_SHIELD_TB_ENABLE_AD_DISABLE = "set:tb:1:ad:0"
    const val ATOM_SHIELD_TB_ENABLE_AD_ENABLE = "set:tb:1:ad:1"
    const val ATOM_SHIELD_TIME_INTERVAL_TB_STATS = 30
    const val ATOM_SHIELD_RETRY_COUNT_TB_SOCKET = 3
    const val ATOM_SHIELD_TIMEOUT_TB_SOCKET = 30
    const val ATOM_SHIELD_SOCKET_IP = "172.30.0.5"
    /**
     * The port is stored as a String, unlike the number constants above.
     */
    const val ATOM_SHIELD_SOCKET_PORT = "431"
}
