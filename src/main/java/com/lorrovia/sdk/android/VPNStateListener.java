package com.lorrovia.sdk.android;

import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AtomConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Callback set for connection state. The deprecated overloads sit beside the ConnectionDetails
 * variants.
 */
public interface VPNStateListener {

    /**
     * Values are human-readable text, not identifiers, so compare them exactly as written.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VPNState {

        //------------- VPN States -----------
        static final String AUTHENTICATION_FAILED = "Authentication failed";
        static final String CONNECTED = "Connected";
        static final String CONNECTING = "Connecting";
        static final String DIAL_ERROR = "dial_error";
        static final String DISCONNECTED = "Disconnected";
        static final String DISCONNECTING = "Disconnecting";
        static final String GENERATING_NEW_USER = "Generating new user";
        static final String GENERIC_VPN_ERROR = "Generic Vpn Error";
        static final String GETTING_FASTEST_SERVER = "Getting fastest server";
        static final String NO_NETWORK_AVAILABLE = "No network available";
        static final String PAUSED = "Paused";
        static final String PAUSING = "Pausing";
        /**
         * The text differs from the constant name; match on this text, not on the name.
         */
        static final String PINGING_SERVER = "Optimizing connection";
        static final String RECONNECTING = "Reconnecting";
        static final String SERVER_REPLIED = "Server replied";
        static final String UNKNOWN = "unknown";
        static final String VALIDATING = "Validating";
        static final String WAITING_FOR_NETWORK = "Waiting for usable network";
        static final String WAITING_FOR_SERVER_REPLY = "Waiting for server reply";
        static final String CONNECTING_DEDICATED_HOSTNAME = "Connecting dedicated hostname";

    }

    /**
     * Kept beside onDisconnected(ConnectionDetails); implementations must still provide both.
     */
    @Deprecated
    void onDisconnected(boolean isDisconnecting);

    /**
     * To handle After Disconnected nothing left.
     *
     * @param connectionDetails
     */
    void onDisconnected(ConnectionDetails connectionDetails);

    /**
     * To handle after remote servers disconnects or disconnecting in few seconds.
     *
     * @param connectionDetails
     */
    void onDisconnecting(ConnectionDetails connectionDetails);


    /**
     * When you cancel the Dial Before Establish connection.
     *
     * @param atomException
     * @param connectionDetails
     */
    void onPaused(AtomException atomException, ConnectionDetails connectionDetails);



    /**
     * Invoked when connection establish and VPN is ready to use.
     *
     * @param connectionDetails
     */
    void onConnected(ConnectionDetails connectionDetails);


    /**
     * Invoked when User will try to dail or already dailed a vpn connection/
     *
     * @param vpnProperties
     * @param atomConfiguration
     */
    void onConnecting(VPNProperties vpnProperties, AtomConfiguration atomConfiguration);

    /**
     * Receives the state as a plain string.
     */
    void onStateChange(String state);

    @Deprecated
    void onConnected();

    @Deprecated
    void onConnecting();

    /**
     * It will be invoked at regular interval in every state, contains entryIP, exitIP,
     * data Statistics(Transmitted/Received bytes and packets)
     *
     * @param xEntryIP
     * @param xExitIP
     * @param xReceivedBytes
     * @param xTransmittedBytes
     */
    void onPacketsTransmitted(String xEntryIP, String xExitIP, String xReceivedBytes, String xTransmittedBytes);


    /**
     * Invoked when the VPN connection is being redialed.
     *
     * @param atomException
     * @param connectionDetails
     */
    void onRedialing(AtomException atomException, ConnectionDetails connectionDetails);

    /**
     * Invoked when the internet can't be accessed.
     * @param atomException
     * @param connectionDetails
     */
    void onUnableToAccessInternet(AtomException atomException, ConnectionDetails connectionDetails);

    /**
     * Will initiate when Dial error happen.
     * @param vpnException
     * @param connectionDetails
     */
    void onDialError(AtomException vpnException, ConnectionDetails connectionDetails);
}
