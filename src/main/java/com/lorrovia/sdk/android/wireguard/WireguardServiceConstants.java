package com.lorrovia.sdk.android.wireguard;

/**
 * Actions of {@link WireGuardVPNService}: the tunnel's states it shows and the notification's commands.
 */
public interface WireguardServiceConstants {
    String ACTION_DISCONNECT = "com.lorrovia.sdk.android.wireguard.DISCONNECT_ACTION";
    String ACTION_DISCONNECT_VPN = "com.lorrovia.sdk.android.wireguard.DISCONNECT_VPN";
    String ACTION_ALWAYS_ON_CONNECT = "ACTION_ALWAYS_ON_CONNECT";
    String ACTION_SHOW_NO_PROFILE_NOTIFICATION = "SHOW_NO_PROFILE_NOTIFICATION";
    String WIREGUARD_CONNECTING = "WIREGUARD_CONNECTING";
    String WIREGUARD_CONNECTED = "WIREGUARD_CONNECTED";
    String WIREGUARD_DISCONNECTING = "WIREGUARD_DISCONNECTING";
    String WIREGUARD_DISCONNECTED = "WIREGUARD_DISCONNECTED";
}
