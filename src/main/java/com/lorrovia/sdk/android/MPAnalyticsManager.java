package com.lorrovia.sdk.android;

import android.content.Context;

import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.sdk.android.shield.model.AtomShieldMPStats;
import com.lorrovia.sdk.android.utb.PingsStats;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's analytics events to Mixpanel, each with the connection's details, when the reseller's event
 * list ({@link MPValidator}) asks for it. Without a Mixpanel instance (no project token) nothing is sent.
 */
class MPAnalyticsManager {
    private static MixpanelAPI mixpanel;

    static void getInstance(Context context, String token) {
        if (mixpanel == null && token != null && !token.isEmpty())
            mixpanel = MixpanelAPI.getInstance(context, token, false);
    }

    static void setInstance(MixpanelAPI instance) {
        mixpanel = instance;
    }

    static void trackVpnConnectEvent(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        track("vpn_connect", properties(details, timeTaken, properties));
    }

    static void trackVpnConnectedEvent(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        track("vpn_connected", properties(details, timeTaken, properties));
    }

    static void trackVpnConnectedSpeedEvent(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        JSONObject props = properties(details, timeTaken, properties);
        put(props, "iperf_speed", details != null ? details.getIperfConnectionSpeed() : null);
        track("vpn_connected_speed", props);
    }

    static void trackVpnDisconnectedEvent(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        track("vpn_disconnected", properties(details, timeTaken, properties));
    }

    static void trackVpnDisconnectedEvent(ConnectionDetails details, VPNProperties properties) throws JSONException {
        track("vpn_disconnected", properties(details, null, properties));
    }

    static void trackVpnPausedEvent(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        track("vpn_paused", properties(details, timeTaken, properties));
    }

    static void trackVpnResumeEvent(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        track("vpn_resumed", properties(details, timeTaken, properties));
    }

    static void trackVPNConnectionCancelledEvent(ConnectionDetails details, String atomState, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        JSONObject props = properties(details, timeTaken, properties);
        put(props, "state", atomState);
        track("vpn_connection_cancelled", props);
    }

    static void trackVpnCancelFailedEvent(ConnectionDetails details, String atomState, AtomManager.TimeTaken timeTaken, VPNProperties properties) throws JSONException {
        JSONObject props = properties(details, timeTaken, properties);
        put(props, "state", atomState);
        track("vpn_cancel_failed", props);
    }

    static void trackVpnAttemptFailedEvent(AtomException exception, ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        track("vpn_attempt_failed", withError(properties(details, timeTaken, properties), exception));
    }

    static void trackVpnUnableToConnectEvent(AtomException exception, ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        track("vpn_unable_to_connect", withError(properties(details, timeTaken, properties), exception));
    }

    static void trackVpnUnableToBrowseEvent(AtomException exception, ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties, PingsStats pingsStats) throws JSONException {
        JSONObject props = withError(properties(details, timeTaken, properties), exception);
        if (pingsStats != null) props.put("packet_loss", pingsStats.getPacketsLoss()).put("ping_host", pingsStats.getPingHost());
        track("vpn_unable_to_browse", props);
    }

    static void trackPingStatsEvent(PingsStats pingsStats, ConnectionDetails details) throws JSONException {
        JSONObject props = properties(details, null, null);
        if (pingsStats != null) {
            props.put("packets_sent", pingsStats.getPacketsSent()).put("packets_received", pingsStats.getPacketsReceived())
                    .put("packet_loss", pingsStats.getPacketsLoss()).put("rtt_avg", pingsStats.getRoundTripTimeAvg())
                    .put("ping_host", pingsStats.getPingHost());
        }
        track("vpn_ping_stats", props);
    }

    static void trackRecommendedLocationEvent(ConnectionDetails details) {
        track("vpn_recommended_location", properties(details, null, null));
    }

    static void trackAtomShieldSuccess(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties, AtomShieldMPStats stats) {
        track("atom_shield_success", withShield(properties(details, timeTaken, properties), stats));
    }

    static void trackAtomShieldFailed(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties, AtomShieldMPStats stats) {
        track("atom_shield_failed", withShield(properties(details, timeTaken, properties), stats));
    }

    /**
     * An event about an API call (its request and answer in the properties).
     */
    static void trackApiEvent(String event, JSONObject properties) {
        track(event, properties);
    }

    private static void track(String event, JSONObject properties) {
        if (mixpanel != null && MPValidator.isAllowed(event))
            mixpanel.track(event, properties);
    }

    private static JSONObject properties(ConnectionDetails details, AtomManager.TimeTaken timeTaken, VPNProperties properties) {
        JSONObject props = new JSONObject();
        if (details != null) {
            put(props, "session_id", details.getSessionId());
            put(props, "protocol", details.getProtocol() != null ? details.getProtocol().getProtocol() : null);
            put(props, "country", details.getCountry());
            put(props, "server", details.getServerAddress());
            put(props, "connection_type", details.getConnectionType() != null ? details.getConnectionType().name() : null);
            put(props, "connection_attempts", details.getConnectionAttempts());
            put(props, "time_to_connect", details.getTotalTimeTakenToConnect());
        }
        if (timeTaken != null) {
            put(props, "time_to_optimize", timeTaken.getTimeTakenToOptimize());
            put(props, "time_to_build_server_queue", timeTaken.getTimeTakenToBuildServerQueue());
        }
        if (properties != null)
            put(props, "use_optimization", properties.isUseOptimization());
        return props;
    }

    private static JSONObject withError(JSONObject props, AtomException exception) {
        if (exception != null) {
            put(props, "error_code", exception.getCode());
            put(props, "error_message", exception.getErrorMessage());
        }
        return props;
    }

    private static JSONObject withShield(JSONObject props, AtomShieldMPStats stats) {
        if (stats != null) {
            put(props, "socket_ip", stats.getSocketIP());
            put(props, "socket_port", stats.getSocketPort());
            put(props, "socket_error_code", stats.getSocketErrorCode());
        }
        return props;
    }

    private static void put(JSONObject props, String key, Object value) {
        try {
            props.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
