package com.lorrovia.sdk.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreFile;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.delegete.AtomCallback;
import com.lorrovia.sdk.android.delegete.StatusListenerRegistry;
import com.lorrovia.sdk.android.di.AtomController;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetAvailabilityChecker;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.shield.AtomShieldManager;
import com.lorrovia.sdk.android.shield.delegate.AtomShieldListener;
import com.lorrovia.sdk.android.state.PauseVPNServiceState;
import com.lorrovia.sdk.android.state.StatusListenerState;
import com.lorrovia.sdk.android.utb.PingsStats;
import com.lorrovia.sdk.android.utb.UtbListener;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireguardGlobalController;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.wireguard.crypto.KeyPair;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.utils.Utils;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {
    private static final String TAG = AtomManager.class.getSimpleName();
    private static Application appInstance;

    /**
     * Public, static and mutable. applyAtomConfiguration overwrites it for every instance.
     */
    public static String PROFILE_NAME = "Atom";
    public static final int REQUEST_VPN_PERMISSION = 1001;
    public static final int RESULT_VPN_PERMISSION_APPROVED = 1002;
    public static final int RESULT_VPN_PERMISSION_CANCELED = 1003;


    static String atomState;
    public String vpnState;
    public VPNProperties vpnProperties;
    private VPNProperties cocVpnProperties;
    private Protocol mLastDialedProtocol;
    private static AtomManager sInstance;

    List<com.lorrovia.core.models.Country> mCountryList;

    private CountDownTimer iKEVConnectionTimer;
    private VpnProfile mIkev2Profile;
    private static AtomConfiguration mAtomConfiguration;

    private Server mConnectedServer;

    List<String> mpEventsList;
    private String lastSessionId = "";
    private long lastTimeInMs = 0;
    private String initiatingCOCTime = "";
    private static final String SECRET_KEY = "secretKey";
    private String mSecretKey;

    private static EventListener eventListener;

    private VpnStateService mIkevStateService;

    List<Protocol> mProtocolList;
    List<Channel> mChannelList;

    private final VpnType mVpnType = VpnType.IKEV2_EAP;

    List<DataCenter> mDataCenterList;
    List<com.lorrovia.core.models.City> mCityList;

    private List<com.lorrovia.core.models.Country> mCountriesForSmartDialingList;


    public static boolean isSDKPermissionGranted = false;
    private final HashMap<String, VPNCredentials> credentialsHashMap;
    private VPNCredentials vpnCredentials;
    private final Handler mHandler;
    public Context mContext;
    private VpnProfileDataSource mDataSource;
    private IOpenVPNServiceInternal mOVpnService;

    private de.blinkt.openvpn.VpnProfile ovpnProfile;

    private UtbListener mUtbListener;
    private PingManager mPingManager;
    Queue<Server> mServerQueue;
    MultipleDedicatedDNSRequest multipleDedicatedDNSBody;


    public WireguardGlobalController wireguardGlobalController;
    private int lastNetWatchState;

    private boolean isPausingVPN, isResumingVPN;
    private PauseVPNTimer pauseTimer;
    private boolean mIsCancel;
    boolean isWGDisconnectedManually;
    private boolean isUserGenerationNeeded;
    private int updScannedPort;
    private String isMultiPortEnabledFromProtocol;

    final String LOCAL_DATA_FILENAME;
    final String REMOTE_CONFIG_FILENAME;

    // Callback invoked once the manager is initialized
    public interface InitializeCallback {
        void onInitialized(AtomManager atomManager);
    }

    /**
     * These lists are static, so registrations outlive any single manager instance.
     */
    private static final List<VPNStateListener> mVpnStateListeners = Collections.synchronizedList(new ArrayList<>());
    private static final List<AtomShieldListener> mAtomShieldListeners = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> mVpnStateListenerObjectNames = new ArrayList<>();


    private static final List<ConnectedLocationListener> mConnectedLocationListener = new ArrayList<>();
    private static final List<String> mConnectedLocationListenerObjectNames = new ArrayList<>();

    @Inject
    public WireGuardVPNConfiguration wireGuardVPNConfiguration;
    KeyPair wireGuardKeyPair;
    KeyPair wireGuardKeyPairForDedicatedVPS;
    private String uUID;
    int numOfRunningActivities;
    boolean isResellerValidatedOnLaunch;



    private String mLastConnectedTime;
    private String mLastDialedHost;
    private String mLastDialedHostServerType;
    private String mLastDialedHostMethod;
    private long mConnectedNotificationTime;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mOVpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mOVpnService is null whenever the OpenVPN service is unbound, so callers must check
            // it before use.
            mOVpnService = null;
        }
    };
    boolean isPortScanFailed;
    private final ServiceConnection mIkevServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any failure while adopting the IKEv2 service is printed and swallowed, which leaves
            // mIkevStateService unchanged.
            try {
                onIkevServiceCreated(((VpnStateService.LocalBinder) service).getService());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Common.printTestLog("mIkevServiceConnection onServiceDisconnected");
            mIkevStateService = null;
        }
    };

    private static boolean isConnectEventSent = false;

    /**
     * While the VPN is paused, every state change is reported as "Paused" instead of the raw
     * state.
     */
    private final StatusListenerRegistry statusListenerRegistry = state -> {
        if (state instanceof StatusListenerState.OnStateChange) {
            String saveState = ((StatusListenerState.OnStateChange) state).getState();
            onStateChange(isVPNPaused() ? "Paused" : saveState);
        } else if (state instanceof StatusListenerState.OnDisconnected) {
            onDisconnected(((StatusListenerState.OnDisconnected) state).isCancelled());
        } else if (state instanceof StatusListenerState.OnPausingFromNotification) {
            handlePauseFromNotification();
        } else if (state instanceof StatusListenerState.OnConnected) {
            // end_time is stamped only when a session_id was saved earlier, so a connect without a
            // session leaves it unset.
            if (sInstance != null && !TextUtils.isEmpty(Common.getSaveData(sInstance.mContext, "session_id"))) {
                Common.saveData(sInstance.mContext, "end_time", Common.getCurrentTime(Calendar.getInstance()));
            }

            resetPauseVPNServiceWhenConnected();
            // Manual connections with dedicated DNS reset the server queue once the connection is
            // up.
            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.MANUAL_WITH_DEDICATED_DNS) {
                sInstance.resetServerQueue();
            }
        }
    };

    private final AtomCallback<PauseVPNServiceState> mPauseVPNServiceCallback = state -> {
        if (state instanceof PauseVPNServiceState.Paused) {
            UtilsKt.logD("VPN paused from service", "_Pause");
        } else if (state instanceof PauseVPNServiceState.Disconnect) {
            // isPausingVPN is cleared first so the replayed events are not treated as part of a
            // pause. Listeners then receive the full Disconnecting, Disconnected sequence, and the
            // disconnect is reported as not cancelled.
            isPausingVPN = false;
            onStateChange("Disconnecting");
            onDisconnecting();
            onStateChange("Disconnected");
            onDisconnected(false);
        } else if (state instanceof PauseVPNServiceState.Resumed) {
            resumeVPNAfterPause(((PauseVPNServiceState.Resumed) state).isAutoResume());
        }
    };

    protected TimeTaken timeTaken;

    private String connectedTime, getServerRequestTime, internetCheckTime, lastSuccessfulPingTime;


    private boolean isLastConnectionWasUTB;
    private String lastMPKey;

    /**
     * Dismissing the VPN permission dialog is reported as a cancelled disconnect.
     */
    private final BroadcastReceiver mCancelPermissionDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDisconnected(true);

        }
    };
    private boolean isConnectingCalled;
    private boolean isIKEVDisconnectAndStopRetryCalled;
    private Protocol tertiaryProtocol;
    private Protocol secondaryProtocol;
    private Intent vpnStateServiceIntent;
    private String vpnType;
    private int resellerId;
    private IP2LocationResponse sourceCountry;
    private boolean isPingOptimizationSuccessful;
    List<InventoryCountry> mCountryInventoryList;
    List<InventoryCity> mCityInventoryList;
    List<InventoryDataCenter> mInventoryDataCenterList;
    List<InventoryChannel> mChannelInventoryList;
    List<InventoryProtocol> mProtocolInventoryList;

    List<InventoryOvpnConfiguration> mOvpnConfigurationList;
    List<InventoryAcknowledgementServer> mAcknowledgementServerInventoryList;
    List<InventorySmartConnect> mSmartConnectInventoryList;


    private final UtbListener utbListener = new UtbListener() {
        /**
         * Forwards ping stats and posts them to analytics when UTB telemetry is enabled.
         */
        @Override
        public void onPingStats(PingsStats pingsStats, ConnectionDetails connectionDetails) {
            // The client listener is notified before analytics, regardless of the telemetry or
            // analytics flags.
            if (mUtbListener != null) mUtbListener.onPingStats(pingsStats, connectionDetails);

            final AtomManager atomManager = AtomManager.getInstance();
            // Ping stats are posted only when UTB telemetry is enabled in the VPN properties and
            // analytics is enabled in the configuration. A JSONException is printed and the event
            // is dropped.
            if (atomManager != null && atomManager.getVPNProperties() != null && atomManager.getVPNProperties().isUTBTelemetryEnabled()) {
                try {
                    if (AtomManager.mAtomConfiguration.isAnalyticsEnabled()) {
                        UtilsKt.logD("posting mixpanel......" + pingsStats, "" + sInstance.getClass().getName());
                        MPAnalyticsManager.trackPingStatsEvent(pingsStats, connectionDetails);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUnableToAccessInternet(AtomException e, PingsStats pingsStats, ConnectionDetails connectionDetails) {
            if (mUtbListener != null) mUtbListener.onUnableToAccessInternet(e, pingsStats, connectionDetails);

            final AtomManager atomManager = AtomManager.getInstance();
            // Same gating as onPingStats: both telemetry and analytics must be enabled before the
            // unable-to-browse event is tracked.
            if (atomManager != null && atomManager.getVPNProperties() != null && atomManager.getVPNProperties().isUTBTelemetryEnabled()) {

                try {
                    if (AtomManager.mAtomConfiguration.isAnalyticsEnabled()) {
                        UtilsKt.logD("onUnableToAccessInternet, packetLossDetails: " + pingsStats, "" + sInstance.getClass().getName());
                        MPAnalyticsManager.trackVpnUnableToBrowseEvent(e, connectionDetails, timeTaken, getVPNProperties(), pingsStats);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
    };

    private AtomController atomController;
    private PolicyJsonResponse policyJson;
    private ApiUrls mApiUrls;
    OfflineInventoryProvider offlineInventoryProvider;
    InternetAvailabilityChecker mInternetAvailabilityChecker;


    @Inject
    AtomRepository atomRepository;

    @Inject
    AtomVPNRepository atomVPNRepository;

    @Inject
    TrafficMonitor trafficMonitor;

    @Inject
    AtomShieldManager atomShieldManager;

    // Single preference instance for all data store operation
    public static DataStore<Preferences> preferencesDataStore = PreferenceDataStoreFactory.INSTANCE.create(
            (Function0<File>) () -> PreferenceDataStoreFile.preferencesDataStoreFile(AtomManager.appInstance, "settings")
    );

    /**
     * The manager starts out not pausing and not resuming, with a manual pause timer, a scanned
     * UDP port of 53 and multi-port disabled ("0").
     */
    AtomManager() {
        LOCAL_DATA_FILENAME = "localdata.json";
        REMOTE_CONFIG_FILENAME = "remoteconfig.json";
        connectedTime = "";
        updScannedPort = 53;
        isMultiPortEnabledFromProtocol = "0";
        credentialsHashMap = new HashMap<>();
        mHandler = new Handler();
        isUserGenerationNeeded = false;
        wireguardGlobalController = null;
        lastNetWatchState = -1;
        isPortScanFailed = false;
        numOfRunningActivities = 0;
        isResellerValidatedOnLaunch = false;

        isWGDisconnectedManually = false;
        isPausingVPN = false;
        isResumingVPN = false;
        pauseTimer = PauseVPNTimer.MANUAL;
    }

    /**
     * Listeners are deduplicated by class name, not by identity, so a second instance of an
     * already registered class is silently ignored. The name list is guarded by the lock on
     * mVpnStateListeners. If VpnStatus reports an active VPN and the IKEv2 state service reports
     * CONNECTED, onConnected fires right after registering, so a late listener still learns of the
     * live connection.
     */
    public static void addVPNStateListener(VPNStateListener vpnStateListener) {
        synchronized (mVpnStateListeners) {
            final String name = vpnStateListener.getClass().getName();
            if (!mVpnStateListenerObjectNames.contains(name)) {
                mVpnStateListenerObjectNames.add(name);
                mVpnStateListeners.add(vpnStateListener);
            }
        }
        if (VpnStatus.isVPNActive() && VpnStateService.getCurrentVPNState().equals(VpnStateService.State.CONNECTED)) {
            onConnected();
        }
    }



    /**
     * Deduplicated by class name like the VPN state listeners, so only the first instance of each
     * listener class is kept.
     */
    public static void addConnectedLocationListener(ConnectedLocationListener atomShieldListener) {
        final String name = atomShieldListener.getClass().getName();
        if (!mConnectedLocationListenerObjectNames.contains(name)) {
            mConnectedLocationListenerObjectNames.add(name);
            mConnectedLocationListener.add(atomShieldListener);

        }
    }

    ///////////////////////////////////////////////////////
    //      VPN profiles related functions
    ///////////////////////////////////////////////////////
    private void applySplitTunnelingToVPNProfiles(Context context) {
        // The flag means the app list is excluded from the tunnel. Split on, reverse off gives
        // false, so the list names the only apps routed through the VPN. Reverse on always gives
        // true. Both off gives true with an emptied list, so no app is excluded. Expects
        // ovpnProfile and vpnProperties to be non-null.
        ovpnProfile.mAllowedAppsVpnAreDisallowed = !vpnProperties.isSplitTunnelingEnabled;
        if (vpnProperties.isReverseSplitTunnelingEnabled)
            ovpnProfile.mAllowedAppsVpnAreDisallowed = true;
        if (vpnProperties.isSplitTunnelingEnabled || vpnProperties.isReverseSplitTunnelingEnabled) {
            Common.saveBoolean(context, "atom_split_tunneling_enabled", true);
            processSplitTunnelingApplications(context, vpnProperties.isReverseSplitTunnelingEnabled);
        } else {
            ovpnProfile.mAllowedAppsVpn.clear();
        }
    }

    /**
     * Duplicate package names collapse into one entry, and a null array throws.
     */
    private HashSet<String> allowedVPNApps(String[] allowedApps) {
        HashSet<String> set = new HashSet<>();
        Collections.addAll(set, allowedApps);
        return set;
    }


    /**
     * mAllowLocalLAN is left unchanged when there is no profile or no VPN properties.
     */
    private void applyByPassLocalLANOnOVPN() {
        if (ovpnProfile != null) {
            if (getVPNProperties() != null) {
                ovpnProfile.mAllowLocalLAN = getVPNProperties()
                        .isAllowedLocalNetworkTraffic();
            }
        }
    }

    /**
     * When local traffic is not allowed, or no VPN properties exist, the excluded subnets are
     * cleared with null so earlier exclusions do not carry over.
     */
    private void applyByPassLocalLANOnIKEv2() {
        if (mIkev2Profile != null) {
            if (getVPNProperties() != null && getVPNProperties().isAllowedLocalNetworkTraffic()) {
                String excludedIPs = Utils.INSTANCE.getExcludedIPs(mContext);
                mIkev2Profile.setExcludedSubnets(excludedIPs);
            } else {
                mIkev2Profile.setExcludedSubnets(null);
            }
        }
    }

    /**
     * Replaces default ports of obfuscated OpenVPN servers with the ports from the remote config.
     */
    private void applyDefaultPortsForOBF(Server server) {
        try {
            if (server.getOvpnObf() == 1 && server.getProtocol().equalsIgnoreCase("UDP")) {
                if ((server.getPortNumber().equalsIgnoreCase("0") || server.getPortNumber().equalsIgnoreCase("53")
                        || server.getPortNumber().equalsIgnoreCase("1194"))
                        && offlineInventoryProvider.getRemoteConfig().getDefaultPortForObfuscatedUDP() > 0) {
                    server.setPortNumber(String.valueOf(offlineInventoryProvider.getRemoteConfig()
                            .getDefaultPortForObfuscatedUDP()));
                }
            } else if (server.getOvpnObf() == 1 && server.getProtocol().equalsIgnoreCase("TCP")
                    && (server.getPortNumber().equalsIgnoreCase("0") || server.getPortNumber().equalsIgnoreCase("80"))
                    && offlineInventoryProvider.getRemoteConfig().getDefaultPortForObfuscatedTCP() > 0) {
                server.setPortNumber(String.valueOf(offlineInventoryProvider.getRemoteConfig()
                        .getDefaultPortForObfuscatedTCP()));
            }
        } catch (Exception e) {
            // the server's port is left unchanged on failure
        }
    }

    /**
     * The profile name is replaced only by a non-empty interface name. Otherwise it keeps its
     * previous value, which is "Atom" unless changed earlier.
     */
    private void applyAtomConfiguration(AtomConfiguration mAtomConfiguration) {
        if (mAtomConfiguration != null) {
            if (!TextUtils.isEmpty(mAtomConfiguration.getVpnInterfaceName()))
                PROFILE_NAME = mAtomConfiguration.getVpnInterfaceName();
        }
    }

    /* This method is used to initialize AtomManager*/
    private void atomInit(Application applicationContext, InitializeCallback callback) {
        if (mAtomConfiguration != null && mAtomConfiguration.isAnalyticsEnabled()) {
            initializeMP(applicationContext);
        }

        // PROFILE_NAME is updated from the configuration before profileInitialization runs.
        applyAtomConfiguration(mAtomConfiguration);
        profileInitialization(applicationContext.getBaseContext());
        // sInstance is assigned only after analytics and profile setup, and the callback fires
        // after that, so it always receives a fully initialized manager.
        sInstance = this;
        if (callback != null)
            callback.onInitialized(this);
    }

    private ArrayList<String> customDomains = new ArrayList<>();

}
