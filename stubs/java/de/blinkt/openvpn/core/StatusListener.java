/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the fork's StatusListener, which follows the
 * OpenVPN connection's states (VpnStatus) and tells the SDK: its state names through the SDK's registry, the
 * connected and disconnected events, and a failed authentication to its unable-to-connect listener. Only the
 * members the SDK calls.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.sdk.android.ConnectedLocationListener;
import com.lorrovia.sdk.android.ConnectionDetails;
import com.lorrovia.sdk.android.Errors;
import com.lorrovia.sdk.android.EventListener;
import com.lorrovia.sdk.android.RemoteConfig;
import com.lorrovia.sdk.android.UnableToConnectListener;
import com.lorrovia.sdk.android.VPNStateListener;
import com.lorrovia.sdk.android.delegete.StatusListenerRegistry;
import com.lorrovia.sdk.android.state.StatusListenerState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatusListener implements VpnStatus.StateListener {
    /** When the connection came up ("yyyy-MM-dd HH:mm:ss.SSS"), "" when none is up. */
    public static String mLastConnectedTime = "";
    /** When the SDK started connecting to the server. */
    public static String mConnectToServerStartTime = "";
    /** Whether the end of this connection is told to the SDK as a disconnect. */
    public static boolean shouldCallDisconnect = true;

    private List<VPNStateListener> vpnStateListeners = new ArrayList<>();
    private List<ConnectedLocationListener> connectedLocationListeners = new ArrayList<>();
    private UnableToConnectListener unableToConnectListener;
    private EventListener analyticsEventListener;
    private StatusListenerRegistry statusListenerRegistry;
    private RemoteConfig remoteConfig;
    private boolean isCancel;
    private boolean active;
    private ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public void init(Context context) {
        VpnStatus.addStateListener(this);
    }

    public void setVPNStateListeners(List<VPNStateListener> listeners) {
        vpnStateListeners = listeners;
    }

    public void setConnectedLocationListeners(List<ConnectedLocationListener> listeners) {
        connectedLocationListeners = listeners;
    }

    public void setUnableToConnectListener(UnableToConnectListener listener) {
        unableToConnectListener = listener;
    }

    public void setAnalyticsEventListener(EventListener listener) {
        analyticsEventListener = listener;
    }

    public void setStatusListenerRegistry(StatusListenerRegistry registry) {
        statusListenerRegistry = registry;
    }

    public void setRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * The notification's pause action.
     */
    public void pauseFromNotification() {
        invoke(StatusListenerState.OnPausingFromNotification.INSTANCE);
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        if (level == lastLevel && level != ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
            return;
        ConnectionStatus previous = lastLevel;
        lastLevel = level;
        switch (level) {
            case LEVEL_START:
                active = true;
                shouldCallDisconnect = true;
                stateChange("Connecting");
                break;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                active = true;
                stateChange("RECONNECTING".equals(state) ? "Reconnecting" : "Waiting for server reply");
                break;
            case LEVEL_CONNECTING_SERVER_REPLIED:
                active = true;
                stateChange("Server replied");
                break;
            case LEVEL_CONNECTED:
                active = true;
                mLastConnectedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                stateChange("Connected");
                ConnectionDetails details = ConnectionDetails.getConnectionDetails();
                synchronized (vpnStateListeners) {
                    for (VPNStateListener listener : new ArrayList<>(vpnStateListeners)) {
                        listener.onConnected(details);
                        listener.onConnected();
                    }
                }
                invoke(StatusListenerState.OnConnected.INSTANCE);
                break;
            case LEVEL_NONETWORK:
                stateChange("No network available");
                break;
            case LEVEL_AUTH_FAILED:
                active = false;
                stateChange("Authentication failed");
                if (unableToConnectListener != null)
                    unableToConnectListener.onUnableToConnect(new AtomException(5038, Errors.getErrorMessage(5038)),
                            ConnectionDetails.getConnectionDetails());
                break;
            case LEVEL_NOTCONNECTED:
                boolean wasActive = active || previous == ConnectionStatus.LEVEL_CONNECTED;
                active = false;
                mLastConnectedTime = "";
                if (wasActive && shouldCallDisconnect) {
                    stateChange("Disconnected");
                    invoke(new StatusListenerState.OnDisconnected(isCancel));
                }
                break;
            default:
                break;
        }
    }

    private void stateChange(String vpnState) {
        invoke(new StatusListenerState.OnStateChange(vpnState));
    }

    private void invoke(StatusListenerState state) {
        if (statusListenerRegistry != null)
            statusListenerRegistry.invoke(state);
    }
}
