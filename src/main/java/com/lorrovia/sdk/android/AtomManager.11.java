package com.lorrovia.sdk.android;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.model.verifyhost.VerifyHost;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.StatusListener;
import de.blinkt.openvpn.core.VpnStatus;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

import javax.inject.Inject;
import org.strongswan.android.logic.VpnStateService;

/**
 * Manager that dials, pauses and resumes VPN connections across OpenVPN, IKEv2 and WireGuard, and
 * keeps the shared ConnectionDetails in sync.
 */
public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {
    private static final List<VPNStateListener> mVpnStateListeners;
    private static final List<ConnectedLocationListener> mConnectedLocationListener;
    public VPNProperties vpnProperties;
    Queue<Server> mServerQueue;
    List<Protocol> mProtocolList;
    public Context mContext;
    protected TimeTaken timeTaken;
    @Inject
    AtomRepository atomRepository;
    private static EventListener eventListener;
    public String vpnState;
    private ApiUrls mApiUrls;
    private String mLastDialedHostServerType;
    private String mLastDialedHostMethod;
    private String mLastDialedHost;
    private long mConnectedNotificationTime;
    private String mLastConnectedTime;
    private VPNCredentials vpnCredentials;
    private String vpnType;
    private boolean mIsCancel;
    private boolean isConnectingCalled;
    private boolean isIKEVDisconnectAndStopRetryCalled;
    private int resellerId;
    private boolean isLastConnectionWasUTB;
    private boolean isPausingVPN;
    private boolean isResumingVPN;
    private PauseVPNTimer pauseTimer;
    private static final List<String> mConnectedLocationListenerObjectNames;
    private static final List<String> mVpnStateListenerObjectNames;
    private static AtomConfiguration mAtomConfiguration;
    private static AtomManager sInstance;

    /**
     * Redials the last connected OpenVPN profile as a reconnect, with session duration and total
     * length reset to 0. Any exception is printed and the attempt ends.
     */
    private void reconnectVPNFromLastConnectedProfile(Context context) {
        try {
            enableIks();
            de.blinkt.openvpn.VpnProfile vpnProfile = ProfileManager.getLastConnectedProfile(context, atomConfig.getVpnInterfaceName());

            if (vpnProfile != null && vpnProfile.mServerName != null) {
                ConnectionDetails.getConnectionDetails().setReconnecting(true);
                ConnectionDetails.getConnectionDetails().setSessionDuration(0);
                ConnectionDetails.getConnectionDetails().setTotalSessionLength(0);
                setConnectionDetailsFromProfile(vpnProfile);
                // The connection details are already updated at this point. Only the launch is
                // skipped when the dial was cancelled.
                if (!mIsCancel)
                    launchVPN(vpnProfile, context);
            } else {
                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                // A missing last profile, or one without a server name, is reported as a dial
                // error with state "Disconnected".
                onDialError(new AtomValidationException(5062, Errors.getErrorMessage(5062), new NullPointerException()), connectionDetails, "Disconnected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * register connection listener
     */
    @Deprecated
    public static void registerConnectionListener(Context context, VPNStateListener connectionListener) {
        synchronized (mVpnStateListeners) {
            // The same listener object is never added twice.
            if (!mVpnStateListeners.contains(connectionListener)) {
                mVpnStateListeners.add(connectionListener);
            }
        }
    }

    /**
     * Checks the dedicated host for the current user and protocol against the inventory API.
     */
    private void remoteValidationForDedicatedIp(final Callback<VerifyHost> callback) {
        // Without an injected repository the request is not made and no callback fires.
        if (atomRepository != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("sUsername", vpnCredentials.getUsername());
            hashMap.put("sHost", vpnProperties.dedicatedHostName);
            // The protocol slug is sent only when a protocol is set.
            if (vpnProperties.getProtocol() != null)
                hashMap.put("sProtocolSlug", vpnProperties.getProtocol().getProtocol());
            hashMap.put("sDeviceType", "android");
            atomRepository.validateDedicatedIp(mApiUrls.getInventoryValidateDedicatedIp(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), hashMap, new Callback<VerifyHost>() {
                @Override
                public void onError(AtomException e) {
                    callback.onError(e);
                }

                @Override
                public void onNetworkError(AtomException exception) {
                    callback.onNetworkError(exception);
                }

                @Override
                public void onSuccess(VerifyHost verifyHost) {
                    // Only a non-null result is passed on. A null one ends the call without any
                    // callback.
                    if (verifyHost != null) {
                        callback.onSuccess(verifyHost);
                    }
                }
            });
        }
    }

    /**
     * Asks the API for the host configuration of several dedicated DNS entries.
     */
    private void remoteValidationForMultipleDedicatedDNS(MultipleDedicatedDNSRequest hostListRequest, final CollectionCallback<MultipleDedicatedDNS> callback) {
        if (atomRepository != null) {
            atomRepository.validateMultipleDedicatedDNS(mApiUrls.getInventory_getProtocolHostConfiguration(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), hostListRequest, new Callback<MultipleDedicatedDNSBody>() {
                @Override
                public void onError(AtomException e) {
                    callback.onError(e);
                }

                @Override
                public void onNetworkError(AtomException exception) {
                    // Network failures are passed to onError here. The dedicated-IP validation
                    // uses onNetworkError instead.
                    callback.onError(exception);
                }

                @Override
                public void onSuccess(MultipleDedicatedDNSBody multipleDedicatedDNSBody) {
                    if (multipleDedicatedDNSBody != null) {
                        callback.onSuccess(multipleDedicatedDNSBody.getHosts());
                    } else {
                        ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                        onDialError(new AtomException(5014, Errors.getErrorMessage(5014),
                                new AtomException(5207, Errors.getErrorMessage(5207))), connectionDetails, "Disconnected");
                    }
                }
            });
        }
    }

    /*
     * unregister all connection listeners
     */
    public static synchronized void removeAllVPNStateListener() {
        // Each clear is guarded separately, so a failure in the first still lets the second run.
        try {
            VpnStatus.removeStateListeners();
        } catch (Exception ignored) {
        }
        try {
            mVpnStateListeners.clear();
        } catch (Exception ignored) {
        }
    }


    /*
     * unregister connected Location Listener
     */
    public static void removeConnectedLocationListener(ConnectedLocationListener connectedLocationListener) {
        String listenerClassName = connectedLocationListener.getClass().getName();
        if (mConnectedLocationListenerObjectNames.contains(listenerClassName)) {
            mConnectedLocationListenerObjectNames.remove(listenerClassName);
            mConnectedLocationListener.remove(connectedLocationListener);
        }

    }

    /*
     * unregister connection listener
     */
    public static void removeVPNStateListener(VPNStateListener connectionListener) {
        synchronized (mVpnStateListeners) {
            String listenerClassName = connectionListener.getClass().getName();
            // Removal requires the listener's class name to be recorded. The instance itself is
            // then removed from the list.
            if (mVpnStateListenerObjectNames.contains(listenerClassName)) {
                mVpnStateListenerObjectNames.remove(listenerClassName);
                mVpnStateListeners.remove(connectionListener);
            }

        }
    }


    /**
     * Starts a fresh ConnectionDetails for a new dial and clears the event flags, the last dialed
     * host and the per-dial timings.
     */
    private void resetConnectionDetails(VPNProperties vpnProperties) {
        Common.saveBoolean(mContext, "notification_disconnect", false);
        Common.saveBoolean(mContext, "disconnect_event_sent", false);
        Common.saveBoolean(mContext, "connected_event_sent", false);
        // The previous session id is read before ConnectionDetails is replaced, because the new
        // object starts empty. A resume keeps this id as the session id, and every reset records
        // it as the previous id.
        String tempSessionId = ConnectionDetails.getConnectionDetails().getSessionId();
        ConnectionDetails.setConnectionDetails(new ConnectionDetails());
        //This is used to identify that request is landed via android app
        ConnectionDetails.getConnectionDetails().setDeviceType("android");
        ConnectionDetails.getConnectionDetails().setResellerId(resellerId);
        ConnectionDetails.getConnectionDetails().setReconnecting(false);
        ConnectionDetails.getConnectionDetails().setDisconnectedManually(false);
        ConnectionDetails.getConnectionDetails().setLastStateConnected(false);
        setIsMultiPortEnabledFromProtocol("0");
        ConnectionDetails.getConnectionDetails().setSessionId(isResumingVPN ? tempSessionId : UUID.randomUUID().toString());
        ConnectionDetails.getConnectionDetails().setPreviousSessionId(tempSessionId);
        ConnectionDetails.getConnectionDetails().setDialedWithOVPNObfuscatedServer(false);
        ConnectionDetails.getConnectionDetails().setDialedWithFreeNetwork(false);
        ConnectionDetails.getConnectionDetails().setDialedWithHybridNetwork(false);
        ConnectionDetails.getConnectionDetails().setOVPNObfuscatedSupported(false);
        ConnectionDetails.getConnectionDetails().setDialedWithQuantumServer(false);
        ConnectionDetails.getConnectionDetails().setTrackerBlockerRequested(false);
        ConnectionDetails.getConnectionDetails().setAdBlockerRequested(false);
        ConnectionDetails.getConnectionDetails().setIpTranslation(0);
        ConnectionDetails.getConnectionDetails().setMultipleDedicatedHostListFromApi(null);
        // These flags are cleared on the shared sInstance, not on this object. When sInstance is
        // null they are left untouched.
        if (sInstance != null) {
            sInstance.isConnectingCalled = false;
            sInstance.isIKEVDisconnectAndStopRetryCalled = false;
            sInstance.isResumingVPN = false;
        }
        mLastDialedHostServerType = "";
        mLastDialedHostMethod = "";
        mLastDialedHost = "";
        // This overrides the setReconnecting(false) above, so a reset made after a UTB connection
        // is still reported as reconnecting.
        ConnectionDetails.getConnectionDetails().setReconnecting(isLastConnectionWasUTB);
        // The internet-check time is kept only when that check is enabled for this dial. The
        // queue-building and host-validation times are always zeroed.
        if (!vpnProperties.doCheckInternetConnectivity) {
            timeTaken.setTimeTakenToCheckInternet(0);
        }
        timeTaken.setTimeTakenToBuildServerQueue(0);
        timeTaken.setTimeTakenToValidateHost(0);
    }

    private void resetPauseVPNServiceWhenConnected() {
        Intent intent = new Intent(mContext, PauseVPNTimerService.class);
        intent.setAction("com.lorrovia.sdk.android.STOP_PAUSE_VPN_SERVICE");
        // The stop request is delivered through startForegroundService with a stop action.
        ContextCompat.startForegroundService(mContext, intent);  // This starts the service
        pauseTimer = PauseVPNTimer.MANUAL;
        isPausingVPN = false;
    }

    private void resetServerQueue() {
        mServerQueue = new LinkedList<>();
    }

    private void setAtomConfiguration(final AtomConfiguration atomConfiguration, final ApiUrls apiUrls) {
        // A null argument leaves the current value in place.
        if (atomConfiguration != null) {
            this.atomConfig = atomConfiguration;
        }
        if (apiUrls != null) {
            this.apiUrlModel = apiUrls;
        }
    }

    /**
     * Resumes a paused VPN. It fails with 5198 when pausing is disabled and with 5194 when nothing
     * is paused.
     */
    private void resumeVPNAfterPause(boolean isRetrying) {
        // A null configuration skips the pause-enabled check.
        if (getAtomConfiguration() != null && !getAtomConfiguration().isVPNPauseEnabled()) {
            invokeOnPauseError(5198);
            return;
        }
        if (!isVPNPaused()) {
            onDialError(new AtomValidationException(5194, Errors.getErrorMessage(5194), null), ConnectionDetails.getConnectionDetails(), vpnState);
            return;
        }

        VPNProperties lastSavedVPNProperties = PauseVPNTimerService.Companion.getLastSavedVpnProperties();
        trackVpnResumeEvent(isRetrying);
        // The pause timer is stopped and reset to MANUAL before reconnecting.
        resetPauseVPNServiceWhenConnected();
        // When the pause service saved no properties, the current ones are used. If both are
        // missing, the manager reports a disconnect.
        if (lastSavedVPNProperties == null)
            lastSavedVPNProperties = getVPNProperties();

        if (lastSavedVPNProperties != null) {
            // The flag makes resetConnectionDetails keep the current session id.
            isResumingVPN = true;
            startConnect(lastSavedVPNProperties, mContext);
        } else {
            onDisconnected(false);
        }
    }

    private boolean runningOnAndroidTV(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null) {
            return (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        }
        return false;
    }

    /**
     * Records when the connection came up and shares that time with the OpenVPN status listener.
     */
    private void saveLastConnectedTime() {
        SharedPreferences preferences = de.blinkt.openvpn.core.Preferences.getDefaultSharedPreferences(mContext);
        // A new timestamp is written only when a connect was started by this manager. Otherwise
        // the stored value is read back below, falling back to the in-memory one.
        if (isConnectingCalled) {
            Calendar calendar = Calendar.getInstance();
            // The pattern has millisecond precision. Locale.US keeps the digits ASCII whatever the
            // device locale is.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            mLastConnectedTime = dateFormat.format(calendar.getTime());
            preferences.edit().putString("lastConnectedTime", mLastConnectedTime).apply();
        }
        mConnectedNotificationTime = System.currentTimeMillis();
        mLastConnectedTime = preferences.getString("lastConnectedTime", mLastConnectedTime);
        StatusListener.mLastConnectedTime = mLastConnectedTime;
    }

    private de.blinkt.openvpn.VpnProfile saveUserCredentialsInVPNProfile(Context context, de.blinkt.openvpn.VpnProfile vpnProfile, VPNCredentials vpnCredentials) {
        if (vpnCredentials != null && vpnProfile != null) {
            vpnProfile.mUsername = vpnCredentials.getUsername();
            vpnProfile.mPassword = vpnCredentials.getPassword();
            ProfileManager.getInstance(context);
            ProfileManager.saveProfile(context, vpnProfile);
        }
        return vpnProfile;
    }

    private void saveVPNProperties() {
        // VPN properties are stored only when the configuration asks to persist them. Otherwise
        // null is passed instead.
        AtomPreferences.INSTANCE.saveVPNProperties(atomConfig != null && atomConfig.isPersistVPNDetails() ? vpnProperties : null);
    }

    private void sendRecommendedLocationEvent(IP2LocationResponse ip2LocationResponse, com.lorrovia.core.models.Location location, boolean APIFire) {
        ConnectionDetails.getConnectionDetails().setIp2LocationResponse(ip2LocationResponse);
        ConnectionDetails.getConnectionDetails().setRecommendedLocation(location);
        ConnectionDetails.getConnectionDetails().setLocationAPISuccess(APIFire);
        eventListener.onAnalyticsEvent("AnalyticsRecommendedLocationEvent", null, ConnectionDetails.getConnectionDetails());
    }

    /**
     * Copies the chosen server, its protocol and the dial options into the shared
     * ConnectionDetails.
     */
    private ConnectionDetails setConnectionDetails(Server server, VPNProperties vpnProperties) {
        ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
        ConnectionDetails.getConnectionDetails().setLastStateConnected(false);
        // The redial counter restarts for every server that is dialed.
        vpnProperties.autoRedialCount = 0;
        if (mProtocolList != null && server != null) {
            // The protocol is matched by slug against the known list. With no match, the previous
            // protocol and vpnType stay in ConnectionDetails.
            Protocol protocol = Linq.stream(mProtocolList).where(element
                    -> element.getProtocol().equals(server.getProtocol())).firstOrNull();

            if (protocol != null) {
                ConnectionDetails.getConnectionDetails().setProtocol(protocol);
                setLastDialedProtocol(protocol);
                vpnType = getVPNType(protocol.getProtocol());
            }
        } else {
            // With no protocol list or no server, a bare Protocol is built from the server's slug.
            // For a null server it stays empty.
            Protocol protocol = new Protocol();
            if (server != null && server.getProtocol() != null) {
                protocol.setProtocol(server.getProtocol());
                protocol.setName(Common.getProtocolName(server.getProtocol()));
            }
            ConnectionDetails.getConnectionDetails().setProtocol(protocol);
            vpnType = getVPNType(protocol.getProtocol());
            setLastDialedProtocol(protocol);
        }
        if (server != null) {
            ConnectionDetails.getConnectionDetails().setServerAddress(server.getHost());
            ConnectionDetails.getConnectionDetails().setServerType(server.getServerType());
            ConnectionDetails.getConnectionDetails().setFastestServerFindingMethod(server.getSpeedTestMethod());
            ConnectionDetails.getConnectionDetails().setNasIdentifier(server.getNasIdentifier());
            ConnectionDetails.getConnectionDetails().setFiltered(server.isFilterSuccess());
            ConnectionDetails.getConnectionDetails().setIperfClientIp(server.getIperfClientIp());
            // The server's integer flags count as true only when equal to 1.
            ConnectionDetails.getConnectionDetails().setIperfClientStatus(server.getIperfClientStatus() == 1);
            ConnectionDetails.getConnectionDetails().setIperfPortRange(server.getIperfPortRange());
            ConnectionDetails.getConnectionDetails().setDialedWithQuantumServer(server.getQrServer() == 1);
            // An IP translation of 0 is reported as a non-NATted dial.
            ConnectionDetails.getConnectionDetails().setDialedWithNonNatted(server.getIpTranslation() == 0);
            ConnectionDetails.getConnectionDetails().setServerGroup(server.getServerGroup());
            ConnectionDetails.getConnectionDetails().setDialedWithOVPNObfuscatedServer(server.getOvpnObf() == 1);
            ConnectionDetails.getConnectionDetails().setDialedWithFreeNetwork(server.isFreemium(mAtomConfiguration.getSDKUserType(), server.isHybrid()));
            ConnectionDetails.getConnectionDetails().setDialedWithHybridNetwork(server.isHybrid() == 1);
            ConnectionDetails.getConnectionDetails().setExperimentedServer(server.isExperimentServer() == 1);
            if (vpnProperties.getServerFilters() != null && !vpnProperties.getServerFilters().isEmpty()) {
                ConnectionDetails.getConnectionDetails().setProvidedFilters(vpnProperties.getServerFilters());
                ConnectionDetails.getConnectionDetails().setFilterEnabled(true);
            } else
                ConnectionDetails.getConnectionDetails().setFilterEnabled(false);
            // The dial counts as optimized only when the speed-test method is "DC", in any case.
            ConnectionDetails.getConnectionDetails().setDialedWithOptimization((server.getSpeedTestMethod() != null && server.getSpeedTestMethod().equalsIgnoreCase("DC")));
            if (!TextUtils.isEmpty(server.getConfigurationVersion()))
                ConnectionDetails.getConnectionDetails().setOVPNConfigVersion(server.getConfigurationVersion());
        }
        // The manual port comes from the manager's own properties, not from the vpnProperties
        // argument.
        ConnectionDetails.getConnectionDetails().setManualPort(getVPNProperties().manualPortNumber);
        ConnectionDetails.getConnectionDetails().setAutomaticPortEnabled(vpnProperties.isAutomaticPortEnabled);
        ConnectionDetails.getConnectionDetails().setSplitTunnelingEnabled(vpnProperties.isSplitTunnelingEnabled);
        ConnectionDetails.getConnectionDetails().setReverseSplitTunnelingEnabled(vpnProperties.isReverseSplitTunnelingEnabled);
        ConnectionDetails.getConnectionDetails().setMultiportEnabled(vpnProperties.isMultiPortEnabled);
        ConnectionDetails.getConnectionDetails().setConnectionType(vpnProperties.connectionType);
        ConnectionDetails.getConnectionDetails().setUseFailoverEnabled(vpnProperties.isUseFailoverEnabled);
        ConnectionDetails.getConnectionDetails().setRecommendedProtocolEnabled(vpnProperties.isRecommendedProtocolEnabled);
        ConnectionDetails.getConnectionDetails().setDialWithLastDialedProtocolEnabled(vpnProperties.useLastSuccessfulDialedProtocol);
        ConnectionDetails.getConnectionDetails().setAutoRedialEnabled(vpnProperties.autoRedialOnConnectionDrop);
        ConnectionDetails.getConnectionDetails().setConnectionOverConnection(vpnProperties.isConnectionOverConnection);

        // This is the object captured at entry, which the setters above also modified through
        // getConnectionDetails().
        return connectionDetails;
    }

    /**
     * Fills username, server and port from the profile, skipping empty fields.
     */
    private void setConnectionDetailsFromProfile(de.blinkt.openvpn.VpnProfile vpnProfile) {
        if (vpnProfile != null) {
            ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
            if (!TextUtils.isEmpty(vpnProfile.mUsername)) {
                connectionDetails.setUsername(vpnProfile.mUsername);
            }
            if (!TextUtils.isEmpty(vpnProfile.mServerName)) {
                connectionDetails.setDialedServer(vpnProfile.mServerName);
            }
            if (!TextUtils.isEmpty(vpnProfile.mServerPort)) {
                // A non-numeric port makes parseInt throw. On the reconnect path the catch there
                // ends the attempt before launchVPN.
                connectionDetails.setDialedPort(Integer.parseInt(vpnProfile.mServerPort));
            }
        }
    }
}
