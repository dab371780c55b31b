package com.lorrovia.sdk.android;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.sdk.android.common.AutomationLogs;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.StatusListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener,
        WireguardStateChangeListener {

    /**
     * These lists are static and shared by every instance. Connect, dial-error, disconnect and
     * pause callbacks synchronize on mVpnStateListeners.
     */
    private static final List<VPNStateListener> mVpnStateListeners;
    private static final List<ConnectedLocationListener> mConnectedLocationListener;

    private static AtomManager sInstance;

    @Inject
    AtomVPNRepository atomVPNRepository;

    public String vpnState;
    public Context mContext;
    private boolean isConnectingCalled;
    private String connectedTime;
    private boolean isPausingVPN;
    private String vpnType;

    private static AtomConfiguration mAtomConfiguration;
    private static EventListener eventListener;
    private static boolean isConnectEventSent;
    private ApiUrls mApiUrls;
    static String atomState;
    private IOpenVPNServiceInternal mOVpnService;

    /**
     * Routes one analytics event name to its tracker and keeps the saved "connected_event_sent"
     * flag and the static isConnectEventSent in step with the session. Every tracker call is gated
     * by isAnalyticsEnabled(), but the flags and the saved ConnectionDetails update even when
     * analytics are off. mAtomConfiguration is read without a null check, so it must be set before
     * any event arrives. Unknown names fall through to the empty default.
     */
    private static void onAnalyticsEventListened(@EventListener.AtomAnalyticsEvent String analyticsEvent,
                                                 AtomException exception, ConnectionDetails connectionDetails, TimeTaken timeTaken, VPNProperties vpnProperties) {
        switch (analyticsEvent) {
            case "AnalyticsConnectEvent" -> {
                try {
                    // Both durations are reset to 0.0 at the start of each attempt, so a failed or
                    // cancelled attempt never reports the previous session's timings.
                    ConnectionDetails.getConnectionDetails().setTimeTakenToConnectServer(0.0);
                    ConnectionDetails.getConnectionDetails().setTotalTimeTakenToConnect(0.0);
                    // isConnectEventSent marks a dial in progress. A cancel is tracked only while
                    // it is true, and it also lets an unable-to-connect event through. The
                    // connected and cancelled branches clear it.
                    isConnectEventSent = true;
                    if (sInstance != null) {
                        Common.saveBoolean(sInstance.mContext, "connected_event_sent", false);
                    }
                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                        MPAnalyticsManager.trackVpnConnectEvent(connectionDetails, timeTaken, vpnProperties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConnectionDetails.saveConnectionDetails();
            }
            case "AnalyticsPausedEvent" -> {
                try {
                    if (sInstance != null) {
                        // Session length is the gap from connectedTime to now. Both setters
                        // receive that same value.
                        ConnectionDetails.getConnectionDetails().setTotalSessionLength(Common.
                                getTimesDifferenceInInteger(sInstance.connectedTime,
                                        Common.
                                                getCurrentTime(Calendar.getInstance())));
                        ConnectionDetails.getConnectionDetails().setSessionDuration(Common.getTimesDifferenceInInteger(sInstance.connectedTime,
                                Common.
                                        getCurrentTime(Calendar.getInstance())));

                        if (mAtomConfiguration.isAnalyticsEnabled()) {
                            MPAnalyticsManager.trackVpnPausedEvent(connectionDetails, timeTaken, vpnProperties);
                        }
                        Common.saveBoolean(sInstance.mContext, "connected_event_sent", true);
                    }
                    ConnectionDetails.saveConnectionDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case "AnalyticsConnectedEvent" -> {
                if (sInstance != null) {
                    try {
                        final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                        String startTime = Common.getSaveData(sInstance.mContext, "start_time");
                        String endTime =
                                Common.getSaveData(sInstance.mContext, "end_time");

                        // Server and total connect durations are computed only when a connected
                        // timestamp exists; otherwise both stay 0.0. connectedTime is stored as
                        // "yyyy-MM-dd HH:mm:ss.SSS" in Locale.US, the same text the pause and
                        // disconnect branches subtract from the current time.
                        if (sInstance.getConnectedTime(sInstance.mContext) != null) {
                            sInstance.connectedTime = sdf.format(sInstance.getConnectedTime(sInstance.mContext));

                            ConnectionDetails.getConnectionDetails().setTimeTakenToConnectServer(Common.getTimesDifferenceInDouble(StatusListener.mConnectToServerStartTime, sInstance.connectedTime));
                            ConnectionDetails.getConnectionDetails().setTotalTimeTakenToConnect(Common.getTimesDifferenceInDouble(startTime, endTime));

                        } else {
                            ConnectionDetails.getConnectionDetails().setTimeTakenToConnectServer(0.0);
                            ConnectionDetails.getConnectionDetails().setTotalTimeTakenToConnect(0.0);
                        }

                        if (mAtomConfiguration.isAnalyticsEnabled()) {
                            MPAnalyticsManager.trackVpnConnectedEvent(connectionDetails, timeTaken, vpnProperties);
                        }
                        isConnectEventSent = false;
                        Common.saveBoolean(sInstance.mContext, "connected_event_sent", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ConnectionDetails.saveConnectionDetails();
                }
            }
            case "AnalyticsResumeEvent" -> {
                try {
                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                        MPAnalyticsManager.trackVpnResumeEvent(connectionDetails, timeTaken, vpnProperties);
                    }
                    // This relies on sInstance being set. A NullPointerException here is caught
                    // and printed, which also skips saveConnectionDetails.
                    Common.saveBoolean(sInstance.mContext, "connected_event_sent", true);
                    ConnectionDetails.saveConnectionDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case "AnalyticsDisconnectedEvent" -> {
                try {
                    if (sInstance != null) {
                        ConnectionDetails.getConnectionDetails().setTotalSessionLength(Common.
                                getTimesDifferenceInInteger(sInstance.connectedTime, Common.
                                        getCurrentTime(Calendar.getInstance())));
                        ConnectionDetails.getConnectionDetails().setSessionDuration(Common.getTimesDifferenceInInteger(sInstance.connectedTime, Common.
                                getCurrentTime(Calendar.getInstance())));

                        // A disconnect is tracked only while "disconnect_event_sent" is false. The
                        // connected flag is cleared either way.
                        if (!Common.getSavedBoolean(sInstance.mContext, "disconnect_event_sent")) {
                            if (mAtomConfiguration.isAnalyticsEnabled()) {
                                MPAnalyticsManager.trackVpnDisconnectedEvent(connectionDetails, timeTaken, vpnProperties);
                            }
                        }
                        Common.saveBoolean(sInstance.mContext, "connected_event_sent", false);
                    }
                    ConnectionDetails.saveConnectionDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case "AnalyticsCancelledEvent" -> {
                try {
                    if (isConnectEventSent) {
                        String startTime = Common.getSaveData(sInstance.mContext, "start_time");

                        ConnectionDetails.getConnectionDetails().setTimeElapsedSinceConnect(Common.getTimesDifferenceInDouble(startTime, Common.getCurrentTime(Calendar.getInstance())));

                        if (mAtomConfiguration.isAnalyticsEnabled()) {
                            MPAnalyticsManager.trackVPNConnectionCancelledEvent(connectionDetails, atomState, timeTaken, vpnProperties);
                        }
                        isConnectEventSent = false;
                        Common.saveBoolean(sInstance.mContext, "connected_event_sent", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ConnectionDetails.saveConnectionDetails();
            }
            case "AnalyticsVPNConnectedSpeed" -> {
                try {
                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                        MPAnalyticsManager.trackVpnConnectedSpeedEvent(connectionDetails, timeTaken, vpnProperties);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case "AnalyticsRecommendedLocationEvent" -> {
                try {
                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                        MPAnalyticsManager.trackRecommendedLocationEvent(connectionDetails);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case "AnalyticsVPNAttemptFailed" -> {
                // A null exception skips the whole branch, including the flag reset and save.
                // Validation exceptions and code 5039 are never tracked, but the flag is still
                // cleared for them.
                if (exception != null) {
                    if (!(exception instanceof AtomValidationException)) {
                        if (exception.getCode() != 5039) {
                            try {
                                if (mAtomConfiguration.isAnalyticsEnabled()) {
                                    MPAnalyticsManager.trackVpnAttemptFailedEvent(exception, connectionDetails, timeTaken,
                                            vpnProperties);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Common.saveBoolean(sInstance.mContext, "connected_event_sent", false);
                    ConnectionDetails.saveConnectionDetails();
                }
            }
            case "AnalyticsUnableToConnectEvent" -> {
                if (exception != null) {
                    if (!(exception instanceof AtomValidationException)) {
                        if (exception.getCode() != 5039) {
                            if (exception.getCode() != 5034) {
                                try {
                                    // Past the code filters, tracking also needs a connect event
                                    // in this attempt. Codes 5059 and 5060 bypass that
                                    // requirement.
                                    if ((isConnectEventSent || exception.getCode() == 5059 || exception.getCode() == 5060)
                                            && mAtomConfiguration.isAnalyticsEnabled()) {
                                        MPAnalyticsManager.trackVpnUnableToConnectEvent(exception, connectionDetails, timeTaken,
                                                vpnProperties);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Common.saveBoolean(sInstance.mContext, "connected_event_sent", false);
                    ConnectionDetails.saveConnectionDetails();
                }

                // This runs whether or not an exception was passed. It stops a bound OpenVPN
                // service and forces vpnState to "Disconnected".
                try {
                    if (sInstance != null && sInstance.vpnType == "OPEN_VPN") {
                        if (sInstance.mOVpnService != null) {
                            sInstance.mOVpnService.stopVPN(false);
                            sInstance.vpnState = "Disconnected";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case "AnalyticsUnableToBrowseEvent" -> {
                if (exception != null) {
                    if (!(exception instanceof AtomValidationException)) {
                        if (exception.getCode() != 5039) {
                            if (exception.getCode() != 5034) {
                                try {
                                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                                        MPAnalyticsManager.trackVpnUnableToBrowseEvent(exception, connectionDetails, timeTaken,
                                                vpnProperties, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Unlike the failure branches, unable-to-browse leaves "connected_event_sent"
                    // true. The caller only sends it while the VPN reports CONNECTED.
                    Common.saveBoolean(sInstance.mContext, "connected_event_sent", true);
                    ConnectionDetails.saveConnectionDetails();
                }
            }
            case "AnalyticsCancelFailedEvent" -> {
                // Only JSONException is caught here. Any other exception propagates to the caller.
                try {
                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                        MPAnalyticsManager.trackVpnCancelFailedEvent(connectionDetails, atomState, timeTaken, vpnProperties);
                    }
                    if (sInstance != null) {
                        Common.saveBoolean(sInstance.mContext, "connected_event_sent", false);
                    }
                } catch (JSONException e) {
                }
            }
            default -> {
            }
        }
    }

    /**
     * isConnectingCalled is set only when at least one listener is registered. onConnected sends
     * the connected analytics event only while it is true.
     */
    private void onConnecting() {
        synchronized (mVpnStateListeners) {
            for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                isConnectingCalled = true;
                vpnStateListener.onConnecting();
            }
        }
    }

    /**
     * Order matters here. The pause service is reset, vpnState is marked Connected, IKS is
     * disabled and the redial count zeroed. The connected event is then sent at most once per
     * session, gated by isConnectingCalled and "connected_event_sent", and only after that are
     * listeners notified. The loop body runs once per listener, so two listeners schedule the
     * internet checks and location lookups twice.
     */
    private static void onConnected() {
        if (sInstance != null) {
            sInstance.resetPauseVPNServiceWhenConnected();
        }
        AutomationLogs.INSTANCE.printConnectedLogs();

        synchronized (mVpnStateListeners) {
            for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                final VPNStateListener listener = vpnStateListener;
                int retryCount = 0;
                try {
                    if (sInstance != null) {
                        // vpnState becomes "Connected" only if it already holds a value; a null
                        // vpnState stays null.
                        if (sInstance.vpnState != null) {
                            sInstance.vpnState = "Connected";
                            if (AtomManager.getInstance() != null) {
                                try {
                                    AtomManager.getInstance().disableIks();
                                    AtomManager.getInstance().getVPNProperties().autoRedialCount = 0;
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }

                    if (sInstance != null) {
                        if (sInstance.isConnectingCalled) {
                            if (!Common.getSavedBoolean(sInstance.mContext, "connected_event_sent")) {
                                eventListener.onAnalyticsEvent("AnalyticsConnectedEvent", null, ConnectionDetails.getConnectionDetails());
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // Exceptions from the state update and analytics are swallowed above, so listeners
                // are still notified.
                ConnectionDetails.getConnectionDetails().setLastStateConnected(true);
                listener.onConnected(ConnectionDetails.getConnectionDetails());
                listener.onConnected();

                if (ConnectionDetails.getConnectionDetails().getProtocol() != null) {
                    ConnectionDetails.getConnectionDetails().setLastDialedProtocolSlug(ConnectionDetails.getConnectionDetails().getProtocol().getProtocol());
                }
                if (getInstance() != null) {
                    // check internet access twice after connecting, at 5 s and 15 s
                    final int[] arrayTime = {5000, 15000};
                    for (int i = 0; i < arrayTime.length; i++) {
                        retryCount = i;
                        // finalRetryCount captures i for the lambda. The attempt number recorded
                        // is therefore 1 for the 5000 ms check and 2 for the 15000 ms one, and
                        // each check has a 4000 ms timeout.
                        int finalRetryCount = retryCount;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            Common.internetConnectivityAvailable(getAppInstance().getApplicationContext(), 4000
                                    , getInstance().mApiUrls, getInstance().getVPNProperties(), isInternetAvailable -> {
                                if (!isInternetAvailable) {
                                    ConnectionDetails.getConnectionDetails().setLastConnectionWasUTB(true);
                                    ConnectionDetails.getConnectionDetails().setInternetCheckingAttempt(finalRetryCount + 1);
                                    AtomException e = new AtomException(5097, Errors.getErrorMessage(5097));
                                    // Unable-to-browse is reported only if the VPN still reads
                                    // CONNECTED when the check completes. A check that finishes
                                    // after a disconnect is dropped.
                                    if (sInstance != null && sInstance.getCurrentVpnStatus(getAppInstance()).equalsIgnoreCase("CONNECTED")) {
                                        eventListener.onAnalyticsEvent("AnalyticsUnableToBrowseEvent", e, ConnectionDetails.getConnectionDetails());
                                        listener.onUnableToAccessInternet(e, ConnectionDetails.getConnectionDetails());
                                    }
                                } else {
                                    ConnectionDetails.getConnectionDetails().setLastConnectionWasUTB(false);
                                }
                            });

                        }, arrayTime[retryCount]);
                    }

                    // Each location listener triggers its own getConnectedLocation call. Results
                    // are delivered only while the status is still CONNECTED. A null location or
                    // any error reports code 5110; success passes code 0 with an empty message.
                    for (ConnectedLocationListener connectedLocationListener : mConnectedLocationListener) {
                        try {
                            AtomManager amIinstance = getInstance();
                            if (amIinstance != null && (amIinstance.getCurrentVpnStatus(amIinstance.mContext).equalsIgnoreCase("CONNECTED"))) {
                                amIinstance.getConnectedLocation(new Callback<com.lorrovia.core.models.Location>() {
                                    @Override
                                    public void onSuccess(com.lorrovia.core.models.Location connectedLocation) {
                                        if (amIinstance != null && amIinstance.getCurrentVpnStatus(AtomManager.sInstance.getContext()).equalsIgnoreCase("CONNECTED")) {
                                            if (connectedLocation != null) {
                                                IP2LocationResponse ip2LocationResponse = new IP2LocationResponse();
                                                ip2LocationResponse.setIp(connectedLocation.getIp());
                                                if (connectedLocation.getCity() != null) {
                                                    ip2LocationResponse.setCity(connectedLocation.getCity().getName());
                                                }
                                                if (connectedLocation.getCountry() != null) {
                                                    ip2LocationResponse.setCountry(connectedLocation.getCountry().getName());
                                                    ip2LocationResponse.setIso2(connectedLocation.getCountry().getIsoCode());
                                                    // Latitude and longitude come from the country, not
                                                    // the city, and are stored as strings.
                                                    ip2LocationResponse.setLatitude("" + connectedLocation.getCountry().getLatitude());
                                                    ip2LocationResponse.setLongitude("" + connectedLocation.getCountry().getLongitude());
                                                }
                                                ConnectionDetails.getConnectionDetails().setLocationAPISuccess(true);
                                                ConnectionDetails.getConnectionDetails().setIp2LocationResponse(ip2LocationResponse);
                                                connectedLocationListener.onConnectedLocation(connectedLocation, new AtomException(0, ""));
                                            } else {
                                                connectedLocationListener.onConnectedLocation(null, new AtomException(5110, Errors.getErrorMessage(5110)));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(AtomException exception) {
                                        if (AtomManager.getInstance() != null
                                                && AtomManager.getInstance().getCurrentVpnStatus(getAppInstance()).equalsIgnoreCase("CONNECTED")) {
                                            connectedLocationListener.onConnectedLocation(null, new AtomException(5110, Errors.getErrorMessage(5110)));
                                        }
                                    }

                                    @Override
                                    public void onNetworkError(AtomException exception) {
                                        if (AtomManager.getInstance() != null
                                                && AtomManager.getInstance().getCurrentVpnStatus(getAppInstance()).equalsIgnoreCase("CONNECTED")) {
                                            connectedLocationListener.onConnectedLocation(null, new AtomException(5110, Errors.getErrorMessage(5110)));
                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        // This runs after the listener loop even when no listeners are registered. Only
        // MANUAL_WITH_DEDICATED_DNS connections reset the server queue.
        if (sInstance != null) {
            new IperfTest(sInstance).performIperfTest();
            sInstance.initializeAtomShield();

            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.MANUAL_WITH_DEDICATED_DNS) {
                sInstance.resetServerQueue();
            }
        }
    }

    private void onDisconnecting() {
        vpnState = "Disconnecting";
        AutomationLogs.INSTANCE.printVPNStatus("Disconnecting");
        // Null entries are skipped. This loop does not hold the mVpnStateListeners lock.
        for (VPNStateListener vpnStateListener : mVpnStateListeners) {
            if (vpnStateListener != null) {
                vpnStateListener.onDisconnecting(ConnectionDetails.getConnectionDetails());
            }
        }
    }

    /**
     * vpnState is set to the protocol argument. The API-error and unable-to-connect events fire
     * once per registered listener. Validation exceptions never produce the unable-to-connect
     * event.
     */
    private void onDialError(AtomException exception, ConnectionDetails connectionDetails, String protocol) {
        synchronized (mVpnStateListeners) {
            vpnState = protocol;
            for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                if (exception.getApiError()) {
                    eventListener.onAnalyticsEvent("AnalyticsApiErrorEvent", exception, ConnectionDetails.getConnectionDetails());
                }
                if (!(exception instanceof AtomValidationException)) {
                    eventListener.onAnalyticsEvent("AnalyticsUnableToConnectEvent", exception, ConnectionDetails.getConnectionDetails());
                }
                vpnStateListener.onDialError(exception, connectionDetails);
            }
        }

        AutomationLogs.INSTANCE.printDialError(exception.getErrorMessage(), exception.getCode());
    }

    /**
     * The connected-location request is always cancelled first. If a pause was requested, the
     * disconnect is turned into a pause and none of the disconnect handling below runs.
     */
    private void onDisconnected(boolean isCancelled) {
        Common.printTestLog("AtomManager.onDisconnected isCancelled: " + isCancelled + " - vpnStateListener: " + mVpnStateListeners.size());
        atomVPNRepository.cancelConnectedLocationInfoApiRequest();
        if (isPausingVPN) {
            onPaused();
            return;
        }
        synchronized (mVpnStateListeners) {
            vpnState = "Disconnected";

            for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                // A cancel goes to the cancelled event, which tracks only while a dial was in
                // progress. A normal disconnect is sent only while "disconnect_event_sent" is
                // false.
                if (isCancelled) {
                    eventListener.onAnalyticsEvent("AnalyticsCancelledEvent", null, ConnectionDetails.getConnectionDetails());
                } else {
                    if (!Common.getSavedBoolean(mContext, "disconnect_event_sent")) {
                        Common.printTestLog("Sending Disconnect Event, AtomManager.onDisconnected");
                        eventListener.onAnalyticsEvent("AnalyticsDisconnectedEvent", null, ConnectionDetails.getConnectionDetails());
                        Common.saveBoolean(mContext, "disconnect_event_sent", false);
                    }
                }
                ConnectionDetails.getConnectionDetails().setCancelled(isCancelled);
                // Listener callbacks run 200 ms later on the main looper. They read
                // ConnectionDetails and vpnState as they are then, not as they are now.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    vpnStateListener.onDisconnected(ConnectionDetails.getConnectionDetails());
                    vpnStateListener.onDisconnected(isCancelled);
                    AutomationLogs.INSTANCE.printVPNStatus(vpnState);
                }, 200);

                if (sInstance != null) {
                    sInstance.isConnectingCalled = false;
                }
            }
        }
        // after a connection-over-connection disconnect, re-enable IKS and handle it
        if (!isCancelled && ConnectionDetails.getConnectionDetails() != null) {
            if (ConnectionDetails.getConnectionDetails().getDisconnectionMethodType() == DisconnectionMethodType.COCDisconnected) {
                enableIks();
                disconnectedOnConnectionOverConnection();
            }
        }
    }

    /**
     * isPausingVPN is cleared first, so the next disconnect is handled as a real one. The paused
     * event is sent once, not per listener, and listeners receive a null exception.
     */
    private void onPaused() {
        isPausingVPN = false;
        vpnState = "Paused";
        AutomationLogs.INSTANCE.printVPNStatus("Paused");
        synchronized (mVpnStateListeners) {
            ConnectionDetails.getConnectionDetails().setCancelled(false);
            eventListener.onAnalyticsEvent("AnalyticsPausedEvent", null, ConnectionDetails.getConnectionDetails());
            for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                if (vpnStateListener != null) {
                    vpnStateListener.onPaused(null, ConnectionDetails.getConnectionDetails());
                }
            }
        }
        // This is cleared so that a resumed session must pass through onConnecting again before
        // the connected event can fire.
        isConnectingCalled = false;
        checkUTBDetection("Paused");

        UtilsKt.logD("Start PauseVPNTimerService now", "_Pause");

        // start the pause timer service after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(this::startPauseVPNTimerService, 300);
    }

}
