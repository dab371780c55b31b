package com.lorrovia.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.location.Location;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreFile;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.zbra.androidlinq.Linq;
import br.com.zbra.androidlinq.delegate.Predicate;

import com.google.gson.internal.LinkedTreeMap;
import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AccessToken;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.models.DedicatedDNS;
import com.lorrovia.core.models.DedicatedVPS;
import com.lorrovia.core.models.Feature;
import com.lorrovia.core.models.FilterLocation;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.SmartConnectTag;
import com.lorrovia.core.models.UserType;
import com.lorrovia.netguard.IKSManager;
import com.lorrovia.sdk.android.common.AndroidUtils;
import com.lorrovia.sdk.android.common.AndroidUtilsKt;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.AtomValidations;
import com.lorrovia.sdk.android.common.AutomationLogs;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.NotificationHelper;
import com.lorrovia.sdk.android.common.Preconditions;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.common.TrafficUpdate;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.connection.speedTest.SpeedTestStrategy;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.ErrorMask;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.mixpanel.MPBody;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.lorrovia.sdk.android.data.model.ping.DedicatedIPServerPing;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.model.speedtest.SpeedTestBody;
import com.lorrovia.sdk.android.data.model.user.VpnUserModel;
import com.lorrovia.sdk.android.data.model.verifyhost.Configuration;
import com.lorrovia.sdk.android.data.model.verifyhost.VerifyHost;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.delegete.AtomCallback;
import com.lorrovia.sdk.android.delegete.StatusListenerRegistry;
import com.lorrovia.sdk.android.di.AtomController;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetAvailabilityChecker;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.multiport.portmanager.PortManager;
import com.lorrovia.sdk.android.multiport.portmanager.PortSearchInterface;
import com.lorrovia.sdk.android.shield.AtomShieldManager;
import com.lorrovia.sdk.android.shield.delegate.AtomShieldListener;
import com.lorrovia.sdk.android.shield.model.AtomShieldConfigs;
import com.lorrovia.sdk.android.shield.model.AtomShieldData;
import com.lorrovia.sdk.android.shield.model.AtomShieldMPStats;
import com.lorrovia.sdk.android.shield.states.AtomShieldFeature;
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus;
import com.lorrovia.sdk.android.state.PauseVPNServiceState;
import com.lorrovia.sdk.android.state.StatusListenerState;
import com.lorrovia.sdk.android.utb.PingsStats;
import com.lorrovia.sdk.android.utb.UtbListener;
import com.lorrovia.sdk.android.utb.UtbManager;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireguardGlobalController;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.silencedut.taskscheduler.Task;
import com.silencedut.taskscheduler.TaskScheduler;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.crypto.KeyPair;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.LaunchVPNService;
import de.blinkt.openvpn.VpnPermission;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.StatusListener;
import de.blinkt.openvpn.core.VpnStatus;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.utils.Utils;

/**
 * Receives IKEv2 state, internet connectivity and WireGuard state callbacks. It builds server
 * queues for dedicated host, VPS and DNS connections and fans AtomShield events out to registered
 * listeners.
 */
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
    /**
     * vpnState is free text, matched ignoring case against phase names such as "Validating" or
     * "Pausing".
     */
    public String vpnState;
    public VPNProperties vpnProperties;
    // request place holder to hold on temporary COC vpn connection details
    private VPNProperties cocVpnProperties;
    private Protocol mLastDialedProtocol;
    private static AtomManager sInstance;

    List<com.lorrovia.core.models.Country> mCountryList;

    private CountDownTimer iKEVConnectionTimer;
    private VpnProfile mIkev2Profile;
    /**
     * Static, so every instance reads the same configuration.
     *
     * Static, so the configuration is shared by every AtomManager instance rather than held per
     * object.
     */
    private static AtomConfiguration mAtomConfiguration = null;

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
    private final HashMap<String, VPNCredentials> credentialsHashMap = new HashMap<>();
    private VPNCredentials vpnCredentials;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object.
     * Construction must therefore happen on a thread with a Looper, such as the main thread, or
     * the Handler constructor throws.
     */
    private final Handler mHandler = new Handler();
    public Context mContext;
    private VpnProfileDataSource mDataSource;
    private IOpenVPNServiceInternal mOVpnService;

    //OVPN variables
    /**
     * OpenVPN properties
     */
    private de.blinkt.openvpn.VpnProfile ovpnProfile;

    private UtbListener mUtbListener;
    private PingManager mPingManager;
    /**
     * Replaced by each connect attempt, including from inside asynchronous validation callbacks,
     * so it holds the queue of the most recent attempt that assigned it.
     *
     * Replaced on each successful server lookup, not appended to.
     */
    Queue<Server> mServerQueue;
    MultipleDedicatedDNSRequest multipleDedicatedDNSBody;


    public WireguardGlobalController wireguardGlobalController = null;
    private int lastNetWatchState = -1;

    private boolean isPausingVPN = false, isResumingVPN = false;
    private PauseVPNTimer pauseTimer = PauseVPNTimer.MANUAL;
    /**
     * Checked in every server-lookup callback. When set, results are dropped.
     */
    private boolean mIsCancel = false;
    boolean isWGDisconnectedManually = false;
    private boolean isUserGenerationNeeded = false;
    /**
     * Last port found by a successful UDP scan; stays 0 until a scan succeeds, and a failed scan
     * leaves the previous value.
     */
    private int updScannedPort = 53;
    private String isMultiPortEnabledFromProtocol = "0";

    final String LOCAL_DATA_FILENAME = "localdata.json";
    final String REMOTE_CONFIG_FILENAME = "remoteconfig.json";

    // Callback invoked once the manager is initialized
    public interface InitializeCallback {
        void onInitialized(AtomManager atomManager);
    }

    /**
     * These lists are static, so registrations outlive any single manager instance.
     */
    private static final List<VPNStateListener> mVpnStateListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * A static list shared by all instances. Its monitor serializes status dispatch to listeners.
     */
    private static final List<AtomShieldListener> mAtomShieldListeners = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> mVpnStateListenerObjectNames = new ArrayList<>();


    private static final List<ConnectedLocationListener> mConnectedLocationListener = new ArrayList<>();
    private static final List<String> mConnectedLocationListenerObjectNames = new ArrayList<>();

    @Inject
    public WireGuardVPNConfiguration wireGuardVPNConfiguration;
    KeyPair wireGuardKeyPair;
    KeyPair wireGuardKeyPairForDedicatedVPS;
    private String uUID;
    int numOfRunningActivities = 0;
    boolean isResellerValidatedOnLaunch = false;


    private String mLastConnectedTime;
    private String mLastDialedHost;
    private String mLastDialedHostServerType;
    private String mLastDialedHostMethod;
    private long mConnectedNotificationTime;

    /**
     * The OpenVPN binder is held only while bound. Any use of mOVpnService must handle null before
     * connection and after disconnection.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mOVpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mOVpnService = null;
        }
    };
    boolean isPortScanFailed = false;
    private final ServiceConnection mIkevServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The binder is cast to VpnStateService.LocalBinder. If the cast or
                // onIkevServiceCreated throws, the trace is printed and the state service is not
                // taken up.
                onIkevServiceCreated(((VpnStateService.LocalBinder) service).getService());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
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
            String vpnState = ((StatusListenerState.OnStateChange) state).getState();
            // While paused, every state change is reported as "Paused", whatever the underlying
            // protocol reports.
            if (isVPNPaused()) {
                vpnState = "Paused";
            }
            onStateChange(vpnState);
        } else if (state instanceof StatusListenerState.OnDisconnected) {
            StatusListenerState.OnDisconnected onDisconnected = (StatusListenerState.OnDisconnected) state;
            onDisconnected(onDisconnected.isCancelled());
        } else if (state instanceof StatusListenerState.OnPausingFromNotification) {
            handlePauseFromNotification();
        } else if (state instanceof StatusListenerState.OnConnected) {
            if (sInstance != null) {
                // end_time is written only when a session_id is already stored.
                if (!TextUtils.isEmpty(Common.getSaveData(sInstance.mContext, "session_id"))) {
                    Common.saveData(sInstance.mContext, "end_time", Common.getCurrentTime(Calendar.getInstance()));
                }
            }
            resetPauseVPNServiceWhenConnected();
            ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
            // Only MANUAL_WITH_DEDICATED_DNS connections reset the server queue once connected.
            if (connectionDetails.getConnectionType() == ConnectionType.MANUAL_WITH_DEDICATED_DNS) {
                sInstance.resetServerQueue();
            }
        }
    };

    private final AtomCallback<PauseVPNServiceState> mPauseVPNServiceCallback = state -> {
        if (state instanceof PauseVPNServiceState.Paused) {
            UtilsKt.logD("VPN paused from service", "_Pause");
        } else if (state instanceof PauseVPNServiceState.Disconnect) {
            // The pause flag is cleared first so later state handling does not treat this as a
            // pause. Listeners then get the full Disconnecting, then Disconnected sequence before
            // onDisconnected(false).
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

    private String connectedTime = "", getServerRequestTime, internetCheckTime, lastSuccessfulPingTime;


    private boolean isLastConnectionWasUTB;
    /**
     * Telemetry key the current Mixpanel instance was built with; used to skip rebuilding it when
     * the key has not changed.
     */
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
    /**
     * When true, getCurrentVpnStatus stops trusting the strongSwan service state.
     */
    private boolean isIKEVDisconnectAndStopRetryCalled;
    private Protocol tertiaryProtocol;
    private Protocol secondaryProtocol;
    private Intent vpnStateServiceIntent;
    private String vpnType;
    private int resellerId = 0;
    private IP2LocationResponse sourceCountry;
    /**
     * While false, each successful local inventory load pings all data centers again and registers
     * for connectivity changes.
     */
    private boolean isPingOptimizationSuccessful;
    List<InventoryCountry> mCountryInventoryList = null;
    List<InventoryCity> mCityInventoryList = null;
    List<InventoryDataCenter> mInventoryDataCenterList;
    List<InventoryChannel> mChannelInventoryList = null;
    List<InventoryProtocol> mProtocolInventoryList;

    List<InventoryOvpnConfiguration> mOvpnConfigurationList = null;
    List<InventoryAcknowledgementServer> mAcknowledgementServerInventoryList;
    List<InventorySmartConnect> mSmartConnectInventoryList = null;


    /**
     * Each UTB result goes to the app's listener first. It is tracked in analytics only when UTB
     * telemetry and analytics are both enabled.
     */
    private final UtbListener utbListener = new UtbListener() {
        @Override
        public void onPingStats(PingsStats pingStats, ConnectionDetails connectionDetails) {
            if (mUtbListener != null)
                mUtbListener.onPingStats(pingStats, connectionDetails);
            AtomManager mAtomManager = getInstance();
            if (mAtomManager != null && mAtomManager.getVPNProperties() != null && mAtomManager.getVPNProperties().isUTBTelemetryEnabled()) {
                try {
                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                        UtilsKt.logD("posting mixpanel......" + pingStats, sInstance.getClass().getName() + "");
                        MPAnalyticsManager.trackPingStatsEvent(pingStats, connectionDetails);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUnableToAccessInternet(AtomException e, PingsStats pingsStats, ConnectionDetails connectionDetails) {
            if (mUtbListener != null)
                mUtbListener.onUnableToAccessInternet(e, pingsStats, connectionDetails);
            AtomManager mAtomManager = getInstance();
            if (mAtomManager != null && mAtomManager.getVPNProperties() != null && mAtomManager.getVPNProperties().isUTBTelemetryEnabled()) {
                try {
                    if (mAtomConfiguration.isAnalyticsEnabled()) {
                        UtilsKt.logD("onUnableToAccessInternet, packetLossDetails: " + pingsStats, sInstance.getClass().getName() + "");
                        MPAnalyticsManager.trackVpnUnableToBrowseEvent(e, connectionDetails, timeTaken, getVPNProperties(), pingsStats);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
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

    private void checkForDomainResolution() {
        // Only the first custom domain is checked, so the list must be non-null and non-empty.
        AndroidUtilsKt.dnsLookupWithTimeout(customDomains.get(0),
                true,
                hostWithIP -> {
                    // Dialing by IP is allowed only when the lookup returned a non-empty result. A
                    // null or empty result turns it off.
                    offlineInventoryProvider.isAllowedToDialWithIP = hostWithIP != null && !hostWithIP.isEmpty();
                    return null;
                },
                new Continuation<Unit>() {
                    @Override
                    public CoroutineContext getContext() {
                        return null;
                    }

                    @Override
                    public void resumeWith(Object o) {
                    }
                });
    }

    //region Methods for OpenVPN configuration

    /**
     * Parses the bundled OpenVPN profile and saves it as the active profile
     *
     * @param context Android Context
     */
    private void configureProfile(Context context) throws Exception {
        // Exceptions from reading, parsing or saving are printed and swallowed. Only closing the
        // streams in finally can throw to the caller.
        final String FILENAME = "profile.conf";
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStream = Common.getStringFromAssetsFile(context, FILENAME);
            ConfigParser cp = new ConfigParser();

            // If the asset is missing, the parser's profile is still converted and saved, built
            // from no config lines.
            if (inputStream != null) {
                inputStreamReader = new InputStreamReader(inputStream);
                cp.parseConfig(inputStreamReader);
            }
            ovpnProfile = cp.convertProfile();

            // The name is set before the profile is added and saved, so the stored profile carries
            // PROFILE_NAME.
            ovpnProfile.mName = PROFILE_NAME;

            ProfileManager vpl = getVpnProfileManger(context);
            applyByPassLocalLANOnOVPN();
            vpl.addProfile(ovpnProfile);
            ProfileManager.saveProfile(context, ovpnProfile);
            vpl.saveProfileList(context);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                inputStream.close();

            if (inputStreamReader != null)
                inputStreamReader.close();
        }
    }

    //endregion

    private void attachAtomShieldListener() {
        atomShieldManager.setAtomShieldListener(new AtomShieldListener() {
            @Override
            public void onAtomShieldDataReceived(AtomShieldData processedData) {
                for (AtomShieldListener mAtomShieldListener : mAtomShieldListeners) {
                    mAtomShieldListener.onAtomShieldDataReceived(processedData);
                }
            }

            @Override
            public void onAtomShieldStatusChange(AtomShieldStatus status) {
                // Status dispatch holds the shared static listener list's lock for the whole
                // callback, including the analytics call.
                synchronized (mAtomShieldListeners) {
                    if (status instanceof AtomShieldStatus.Establishing) {
                        for (AtomShieldListener mAtomShieldListener : mAtomShieldListeners) {
                            // Listeners receive a new status with a fixed message, not the
                            // incoming one. For Established, the original message is used only in
                            // the analytics record.
                            mAtomShieldListener.onAtomShieldStatusChange(new AtomShieldStatus.Establishing("AtomShield connection establishing"));
                        }
                    } else if (status instanceof AtomShieldStatus.Established) {
                        // Analytics failures are caught here so that listeners are still notified
                        // afterwards.
                        try {
                            AtomShieldConfigs atomShieldConfigs = atomShieldManager.getAtomShieldConfigs();
                            if (mAtomConfiguration.isAnalyticsEnabled() && atomShieldConfigs != null) {
                                AtomShieldMPStats mpCancelDetails = new AtomShieldMPStats(
                                        atomShieldConfigs.getSocketIP(),
                                        atomShieldConfigs.getSocketPort(),
                                        ((AtomShieldStatus.Established) status).getMessage(),
                                        0,
                                        "",
                                        "",
                                        atomShieldConfigs.getAtomShieldFeatures()
                                );

                                MPAnalyticsManager.trackAtomShieldSuccess(ConnectionDetails.getConnectionDetails(), timeTaken, vpnProperties, mpCancelDetails);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (AtomShieldListener mAtomShieldListener : mAtomShieldListeners) {
                            mAtomShieldListener.onAtomShieldStatusChange(new AtomShieldStatus.Established("AtomShield connection established!"));
                        }
                    } else if (status instanceof AtomShieldStatus.Error) {
                        try {
                            // These defaults are reported when the shield has no configs: an empty
                            // IP, port "0" and no features.
                            String socketIp = "";
                            String socketPort = "0";
                            List<AtomShieldFeature> atomShieldFeatures = null;
                            AtomShieldConfigs atomShieldConfigs = atomShieldManager.getAtomShieldConfigs();
                            if (atomShieldConfigs != null) {
                                socketIp = atomShieldConfigs.getSocketIP();
                                socketPort = atomShieldConfigs.getSocketPort();
                                atomShieldFeatures = atomShieldConfigs.getAtomShieldFeatures();
                            }
                            // Features from the VPN properties are used only when the shield
                            // configs gave none.
                            if (atomShieldFeatures == null && getVPNProperties() != null) {
                                atomShieldFeatures = getVPNProperties().getAtomShieldFeatures();
                            }
                            AtomException atomExceptionError = ((AtomShieldStatus.Error) status).getException();
                            String errorMessage = atomExceptionError.getErrorMessage();
                            int errorCode = atomExceptionError.getCode();
                            // An empty string is used when the AtomException wraps no underlying
                            // exception.
                            String errorString = atomExceptionError.getException() != null ? atomExceptionError.getException().getMessage() : "";

                            // Errors with code 5177 or 5179 are never sent to failure analytics,
                            // but they are still forwarded to the listeners below.
                            if (mAtomConfiguration.isAnalyticsEnabled() && errorCode != 5177 && errorCode != 5179) {
                                AtomShieldMPStats mpCancelDetails = new AtomShieldMPStats(
                                        socketIp,
                                        socketPort,
                                        "",
                                        errorCode,
                                        errorMessage,
                                        errorString,
                                        atomShieldFeatures
                                );
                                MPAnalyticsManager.trackAtomShieldFailed(ConnectionDetails.getConnectionDetails(), timeTaken, vpnProperties, mpCancelDetails);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (AtomShieldListener mAtomShieldListener : mAtomShieldListeners) {
                            // Unlike the other branches, the original Error status is forwarded,
                            // so listeners get its AtomException.
                            mAtomShieldListener.onAtomShieldStatusChange(status);
                        }
                    } else if (status instanceof AtomShieldStatus.Disconnected) {
                        for (AtomShieldListener mAtomShieldListener : mAtomShieldListeners) {
                            mAtomShieldListener.onAtomShieldStatusChange(new AtomShieldStatus.Disconnected("AtomShield disconnected!"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Build queue for a dedicated server
     *
     * @param server Selected Server
     * @return server queue
     */
    private Queue<Server> buildDedicatedServerQueue(Server server) {
        // Unlike the other builders, this replaces the mServerQueue field. A null server leaves it
        // as an empty queue.
        mServerQueue = new LinkedList<>();
        if (server != null) {
            server.setProtocol(server.getProtocol());
            server.setHost(server.getHost());
            server.setServerType(server.getServerType());
            server.setMultiPort(server.getMultiPort());
            mServerQueue.add(server);
        }
        return mServerQueue;
    }

    private void buildMultiPortFromProtocolSwitch(VPNProperties vpnProperties) {
        if (mProtocolInventoryList != null)
            Linq.stream(mProtocolInventoryList).where(inventoryProtocol -> {
                // This reads as isMultiPort() == 1 AND (primary matches OR secondary matches OR
                // tertiary matches). A null protocol slot only rules out its own match.
                if (inventoryProtocol.isMultiPort() == 1 &&
                        (vpnProperties.getProtocol() != null && (inventoryProtocol.getProtocol().equals(vpnProperties.getProtocol().getProtocol())) ||
                                (vpnProperties.getSecondaryProtocol() != null && inventoryProtocol.getProtocol().equals(vpnProperties.getSecondaryProtocol().getProtocol())) ||
                                (vpnProperties.getTertiaryProtocol() != null && inventoryProtocol.getProtocol().equals(vpnProperties.getTertiaryProtocol().getProtocol()))
                        )
                ) {
                    setIsMultiPortEnabledFromProtocol("1");
                    return true;
                } else return false;
            }).toList();
    }

    //region Connection Related Methods
    private Queue<Server> buildServerQueueForDedicatedHost(String dedicatedHostName, Protocol
            vpnProperties) {
        String startValidationTime = Common.getCurrentTime(Calendar.getInstance());
        Queue<Server> mServerQueue = new LinkedList<>();
        if (mOvpnConfigurationList != null) {
            for (int i = 0; i < mOvpnConfigurationList.size(); i++) {
                // Only the first configuration matching the protocol in each inventory entry is
                // used.
                InventoryProtocolConfiguration selectedConfiguration = (InventoryProtocolConfiguration) Linq.stream(mOvpnConfigurationList.get(i).getProtocol()).where(protocolConfiguration -> protocolConfiguration.getProtocol().equals(vpnProperties.getProtocol())).firstOrNull();
                if (selectedConfiguration != null && !TextUtils.isEmpty(selectedConfiguration.getConfiguration())) {
                    Server server = new Server();
                    server.setConfigurationVersion(mOvpnConfigurationList.get(i).getConfigurationVersion());
                    server.setConfiguration(selectedConfiguration.getConfiguration());
                    server.setHost(dedicatedHostName);
                    server.setSpeedTestMethod("DedicatedIP");
                    server.setProtocol(vpnProperties.getProtocol());
                    server.setPortNumber("" + vpnProperties.getDefaultPortNumber());
                    mServerQueue.add(server);
                }
            }
        }
        String endValidationTime = Common.getCurrentTime(Calendar.getInstance());
        // The build duration is recorded in timeTaken whether or not any server was queued.
        timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(startValidationTime, endValidationTime));

        return mServerQueue;
    }

    private Queue<Server> buildServerQueueForDedicatedVPS(DedicatedVPS dedicatedVPS) {
        String startValidationTime = Common.getCurrentTime(Calendar.getInstance());
        Queue<Server> mServerQueue = new LinkedList<>();
        Server server = new Server();
        // The DedicatedVPS must have a protocol. WireGuard configurations use the separate
        // WireGuard field. No port number is set on this server.
        if ("WireGuard".equals(dedicatedVPS.getProtocol().getProtocol())) {
            server.setWireguardConfiguration(dedicatedVPS.getConfiguration());
        } else {
            server.setConfiguration(dedicatedVPS.getConfiguration());
        }
        server.setConfigurationVersion("");
        server.setHost(dedicatedVPS.getDedicatedHostName());
        server.setSpeedTestMethod("Manual");
        server.setServerType(dedicatedVPS.getServerType());
        server.setProtocol(dedicatedVPS.getProtocol().getProtocol());
        mServerQueue.add(server);
        String endValidationTime = Common.getCurrentTime(Calendar.getInstance());
        timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(startValidationTime, endValidationTime));

        return mServerQueue;
    }

    private Queue<Server> buildServerQueueForMultiDedicatedDNS(List<MultipleDedicatedDNS> multipleDedicatedDNS) {
        String startValidationTime = Common.getCurrentTime(Calendar.getInstance());
        Queue<Server> mServerQueue = new LinkedList<>();
        if (multipleDedicatedDNS != null) {
            // Every requested host and protocol is recorded here, including those later left out
            // of the queue.
            List<MultipleDedicatedDNSRequest.DedicatedDNSRequest> processedDNSList = new ArrayList<>();
            for (MultipleDedicatedDNS dedicatedDNS : multipleDedicatedDNS) {
                MultipleDedicatedDNSRequest.DedicatedDNSRequest processedDNS = new MultipleDedicatedDNSRequest.DedicatedDNSRequest();
                processedDNS.setHost(dedicatedDNS.getHost());
                processedDNS.setProtocol(dedicatedDNS.getProtocol());
                processedDNSList.add(processedDNS);
                // An entry is queued only when it is validated and is either IKEV or carries at
                // least one configuration. An IKEV entry with no configuration is queued without
                // one.
                if (dedicatedDNS.isValidated() && ("IKEV".equals(dedicatedDNS.getProtocol()) || (dedicatedDNS.getConfigurations() != null && !dedicatedDNS.getConfigurations().isEmpty()))) {
                    Server server = new Server();
                    if (dedicatedDNS.getConfigurations() != null && !dedicatedDNS.getConfigurations().isEmpty()
                            && ((Configuration) dedicatedDNS.getConfigurations().get(0)).getConfiguration() != null) {
                        if ("WireGuard".equals(dedicatedDNS.getProtocol())) {
                            // WireGuard configurations go into their own field and never get a
                            // configuration version.
                            server.setWireguardConfiguration(((Configuration) dedicatedDNS.getConfigurations().get(0)).getConfiguration());
                        } else {
                            server.setConfiguration(((Configuration) dedicatedDNS.getConfigurations().get(0)).getConfiguration());
                            server.setConfigurationVersion(((Configuration) dedicatedDNS.getConfigurations().get(0)).getConfigurationVersion());
                        }
                    }
                    server.setHost(dedicatedDNS.getHost());
                    server.setSpeedTestMethod("DedicatedIP");
                    server.setProtocol(dedicatedDNS.getProtocol());
                    server.setServerType(dedicatedDNS.getServerType());
                    // Protocol names are matched case-insensitively. Entries whose protocol is
                    // unknown or not supported on Android are dropped.
                    Protocol vpnProperties = (Protocol) Linq.stream(mProtocolList).where(inventoryProtocol -> inventoryProtocol.getName().equalsIgnoreCase(dedicatedDNS.getProtocol())).firstOrNull();

                    if (vpnProperties != null && isAndroidSupportedProtocol(vpnProperties.getProtocol())) {
                        // A custom port is used only for UDP with a positive port number.
                        // Otherwise the protocol's default port is used. For example, port 0 on
                        // UDP falls back to the default.
                        if (dedicatedDNS.getPortNumber() > 0 && "UDP".equalsIgnoreCase(vpnProperties.getProtocol())) {
                            server.setPortNumber(String.valueOf(dedicatedDNS.getPortNumber()));
                        } else {
                            server.setPortNumber(String.valueOf(vpnProperties.getDefaultPortNumber()));
                        }
                        mServerQueue.add(server);
                    }
                }
            }

            // Stores the serialized list of all requested hosts in the connection details.
            com.lorrovia.sdk.android.common.Utils.INSTANCE.objectToString(processedDNSList, processedDNSString -> {
                ConnectionDetails.getConnectionDetails().processedDNSList = processedDNSString;
                return null;
            });
        }
        String endValidationTime = Common.getCurrentTime(Calendar.getInstance());
        timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(startValidationTime, endValidationTime));

        return mServerQueue;
    }

    /**
     * Builds one server for each configuration returned by the host check, all with the dedicated
     * host name and the protocol's default port. The protocol must be non-null whenever there are
     * configurations.
     */
    private Queue<Server> buildServerQueueFromDedicatedHostApi(VerifyHost verifyHost, VPNProperties
            vpnProperties) {
        String startValidationTime = Common.getCurrentTime(Calendar.getInstance());
        Queue<Server> mServerQueue = new LinkedList<>();
        if (verifyHost != null && verifyHost.getConfigurations() != null) {
            for (int i = 0; i < verifyHost.getConfigurations().size(); i++) {
                Server server = new Server();
                Configuration configuration = (Configuration) verifyHost.getConfigurations().get(i);
                server.setConfigurationVersion(configuration.getConfigurationVersion());
                server.setConfiguration(configuration.getConfiguration());
                server.setHost(vpnProperties.getDedicatedHostName());
                server.setSpeedTestMethod("DedicatedIP");
                server.setProtocol(vpnProperties.getProtocol().getProtocol());
                server.setPortNumber("" + vpnProperties.getProtocol().getDefaultPortNumber());
                mServerQueue.add(server);
            }
        }

        String endValidationTime = Common.getCurrentTime(Calendar.getInstance());
        timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(startValidationTime, endValidationTime));

        return mServerQueue;
    }


    /**
     * Check to add listener of VPN State
     */
    private void checkIKEVStateServiceListener() {
        // The listener-added flag makes sure this manager is registered with the IKEv2 state
        // service at most once.
        if (mIkevStateService != null && !mIkevStateService.isListenerAddedForAtomManager()) {
            mIkevStateService.registerListener(this);
        }
    }
    //endregion

    /**
     * Clear last connected time if VPN connected
     */
    private void clearLastConnectedTime() {
        // Total session length and session duration are both set to the time elapsed since the
        // stored last connected time.
        String lastConnectedTime = de.blinkt.openvpn.core.Preferences.getDefaultSharedPreferences(getContext()).getString("lastConnectedTime", "");
        ConnectionDetails.getConnectionDetails().setTotalSessionLength(Common.getTimesDifferenceInInteger(lastConnectedTime, Common.getCurrentTime(Calendar.getInstance())));
        ConnectionDetails.getConnectionDetails().setSessionDuration(Common.getTimesDifferenceInInteger(lastConnectedTime, Common.getCurrentTime(Calendar.getInstance())));
    }

    /**
     * Clear Connected Status to zero if VPN connected
     */
    private void clearConnectedStatus() {
        // All four traffic counters are reset to zero. Nothing is reset when there is no traffic
        // status holder.
        if (trafficMonitor.getTrafficStatus() != null)
            trafficMonitor.getTrafficStatus().setValue(new TrafficUpdate(0L, 0L, 0L, 0L));
    }

    /**
     * Clear saved speed test request and response from local application data
     */
    private void clearSpeedTestRequestResponseFromLocal() {
        try {
            if (getContext() != null) {
                // The saved speed test request and response are overwritten with empty strings
                // rather than removed.
                Common.saveData(getContext(), "key_speed_test_request", "");
                Common.saveData(getContext(), "key_speed_test_response", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearNotificationIfExist(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            try {
                // Cancels the notification with a null tag and the configured ID. Any exception,
                // such as a missing configuration or notification setting, is ignored.
                mNotifyMgr.cancel(null, getInstance().getAtomConfiguration().getAtomNotification().getNotificationId());
            } catch (Exception ignored) { }
        }
    }

    /**
     * Connects to a single dedicated hostname. The state change is reported before the null check,
     * so a null vpnProperties still reports "Connecting dedicated hostname" but dials nothing.
     * Address, server type and finding method are written to the shared ConnectionDetails before
     * any protocol branch runs.
     */
    private void connectDedicatedHost(Context context, VPNProperties vpnProperties) {

        onStateChange("Connecting dedicated hostname");

        if (vpnProperties != null) {

            ConnectionDetails.getConnectionDetails().setServerAddress(vpnProperties.getDedicatedHostName());

            ConnectionDetails.getConnectionDetails().setServerType(vpnProperties.getServerType());

            ConnectionDetails.getConnectionDetails().setFastestServerFindingMethod("DedicatedIP");

            // Exact string match: only "IKEV" takes this branch, and every other protocol string
            // goes to the OpenVPN path. getProtocol() must be non-null here.
            if (vpnProperties.getProtocol().getProtocol().equals("IKEV")) {

                ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());

                // IKEv uses no OpenVPN configuration, so the recorded configuration version is
                // cleared.
                ConnectionDetails.getConnectionDetails().setOVPNConfigVersion("");

                trackVpnConnectEvent();

                // A host already present in local inventory is dialed at once, with no remote
                // validation call.
                boolean isDNSExistLocal = offlineInventoryProvider.isIkevDNSExistInLocalData(vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                if (isDNSExistLocal) {

                    dialIkevVPN(context, vpnProperties);

                } else {

                    // The start time is taken before the request. Every callback records the
                    // elapsed time first, so the validation time is set whether the call succeeds
                    // or fails.
                    String verifyStartTime = Common.getCurrentTime(Calendar.getInstance());

                    remoteValidationForDedicatedIp(new Callback<VerifyHost>() {
                        @Override
                        public void onSuccess(VerifyHost verifyHost) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (verifyHost != null) {

                                dialIkevVPN(context, vpnProperties);

                            } else {

                                onDialError(new AtomException(5085, Errors.getErrorMessage(5085)), ConnectionDetails.getConnectionDetails(), "Disconnected");

                            }

                        }

                        @Override
                        public void onError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                // Only these four codes end the attempt. Any other error still
                                // dials the hostname, so a failed validation call does not by
                                // itself block an IKEv connection.
                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    dialIkevVPN(context, vpnProperties);

                                }

                            }

                        }

                        @Override
                        public void onNetworkError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    dialIkevVPN(context, vpnProperties);

                                }

                            }

                        }

                    });

                }


            } else { // OpenVPN protocol

                Server server = new Server();

                if (!TextUtils.isEmpty(vpnProperties.getConfiguration())) {

                    // Plain substring check: the trimmed hostname must appear somewhere in the
                    // supplied configuration text. Otherwise error 5086 is reported and nothing is
                    // dialed.
                    String hostFromConfiguration = vpnProperties.getDedicatedHostName().trim();

                    if (vpnProperties.getConfiguration().contains(hostFromConfiguration)) {

                        server.setConfiguration(vpnProperties.getConfiguration());

                        server.setConfigurationVersion("");

                        server.setHost(vpnProperties.getDedicatedHostName());

                        server.setProtocol(vpnProperties.getProtocol().getProtocol());

                        server.setSpeedTestMethod("DedicatedIP");

                        // Built by string concatenation from the protocol's default port, e.g.
                        // 1194 becomes "1194".
                        String port = ""+vpnProperties.getProtocol().getDefaultPortNumber();

                        server.setPortNumber(port);

                        setupPropertiesForDedicatedIp();

                        trackVpnConnectEvent();

                        setupPropertiesToVpnProfile(context, server);

                    } else {

                        // The validation error wraps an IllegalArgumentException that carries the
                        // same 5086 message.
                        onDialError(new AtomValidationException(5086, Errors.getErrorMessage(5086),
                                new IllegalArgumentException(Errors.getErrorMessage(5086))), ConnectionDetails.getConnectionDetails(), "Disconnected");

                    }

                } else {

                    // Each fallback below overwrites the configuration version even when its
                    // lookup finds nothing. If smart connect and country both fail but city
                    // matches, the city version is kept and the channel lookup is skipped. If all
                    // four fail, the channel version is the one left.
                    String configurationVersion = offlineInventoryProvider.getConfigurationVersionFromSmartConnect(mSmartConnectInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                    server.setConfigurationVersion(configurationVersion);

                    server.setSpeedTestMethod("DedicatedIP");

                    server.setHost(vpnProperties.getDedicatedHostName());

                    server.setProtocol(vpnProperties.getProtocol().getProtocol());

                    // configuration is looked up by smart connect version first, then by country, city and channel DNS

                    String configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configurationVersion, vpnProperties.getProtocol());

                    server.setConfiguration(configuration);

                    if (TextUtils.isEmpty(configuration)) {

                        String configVersionCountryList = offlineInventoryProvider.getConfigurationVersionFromCountryDNS(mCountryInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                        server.setConfigurationVersion(configVersionCountryList);

                        configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configVersionCountryList, vpnProperties.getProtocol());

                        if (!TextUtils.isEmpty(configuration))
                            server.setConfiguration(configuration);

                    }
                    if (TextUtils.isEmpty(configuration)) {

                        String configVersionCityList = offlineInventoryProvider.getConfigurationVersionFromCityDNS(mCityInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                        server.setConfigurationVersion(configVersionCityList);

                        configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configVersionCityList, vpnProperties.getProtocol());

                        if (!TextUtils.isEmpty(configuration))
                            server.setConfiguration(configuration);

                    }
                    if (TextUtils.isEmpty(configuration)) {

                        String configVersionChannelList = offlineInventoryProvider.getConfigurationVersionFromChannelDNS(mChannelInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                        server.setConfigurationVersion(configVersionChannelList);

                        configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configVersionChannelList, vpnProperties.getProtocol());

                        if (!TextUtils.isEmpty(configuration))
                            server.setConfiguration(configuration);

                    }

                    // A queue is built only when one of the lookups produced a configuration.
                    if (!TextUtils.isEmpty(server.getConfiguration())) {

                        mServerQueue = buildDedicatedServerQueue(server);

                    }

                    // With a local configuration, dialing starts here and the method returns.
                    // Remote validation below runs only when the local lookups did not lead to a
                    // dial.
                    if (mServerQueue != null && !mServerQueue.isEmpty()) {

                        dialOVPNFromQueue(context, mServerQueue);

                        return;

                    }

                    String verifyStartTime = Common.getCurrentTime(Calendar.getInstance());

                    remoteValidationForDedicatedIp(new Callback<VerifyHost>() {
                        @Override
                        public void onSuccess(VerifyHost verifyHost) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (verifyHost != null) {

                                mServerQueue = new LinkedList<>();

                                mServerQueue = buildServerQueueFromDedicatedHostApi(verifyHost, vpnProperties);

                                if (mServerQueue != null && !mServerQueue.isEmpty()) {

                                    dialOVPNFromQueue(context, mServerQueue);

                                } else {

                                    // An empty queue built from a successful API answer is
                                    // reported as 5014, with 5206 as its cause.
                                    AtomException atomException = new AtomException(5014, Errors.getErrorMessage(5014),
                                            new AtomException(5206, Errors.getErrorMessage(5206)));
                                    onDialError(atomException, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                }

                            }

                        }

                        @Override
                        public void onError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    // For errors other than the four fatal codes, the queue is
                                    // rebuilt from local data for the hostname. If that is also
                                    // empty, the original exception is reported.
                                    mServerQueue = buildServerQueueForDedicatedHost(vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                                    if (mServerQueue != null && !mServerQueue.isEmpty()) {

                                        dialOVPNFromQueue(context, mServerQueue);

                                    } else {

                                        onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                    }
                                }

                            }

                        }

                        @Override
                        public void onNetworkError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    mServerQueue = buildServerQueueForDedicatedHost(vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                                    if (mServerQueue != null && !mServerQueue.isEmpty()) {

                                        dialOVPNFromQueue(context, mServerQueue);

                                    } else {

                                        onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                    }
                                }

                            }

                        }

                    });

                }

            }
        }

    }

    /**
     * Connects to several dedicated hostnames. Unlike the single-host path, validation is always
     * remote, and any error or network error ends the attempt with no local fallback.
     */
    private void connectMultipleDedicatedHost(Context context, VPNProperties vpnProperties, MultipleDedicatedDNSRequest multipleDedicatedDNSBody) {

        onStateChange("Connecting dedicated hostname");

        if (vpnProperties != null) {

            ConnectionDetails.getConnectionDetails().setFastestServerFindingMethod("DedicatedIP");

            ConnectionDetails.getConnectionDetails().setOVPNConfigVersion("");

            String verifyStartTime = Common.getCurrentTime(Calendar.getInstance());

            trackVpnConnectEvent();

            remoteValidationForMultipleDedicatedDNS(multipleDedicatedDNSBody, new CollectionCallback<MultipleDedicatedDNS>() {
                @Override
                public void onSuccess(List<MultipleDedicatedDNS> dedicatedDNSList) {

                    timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                    if (dedicatedDNSList != null && dedicatedDNSList.size() > 0) {

                        // The raw API list is stored in ConnectionDetails before ports are filled
                        // and the list is sorted.
                        ConnectionDetails.getConnectionDetails().setMultipleDedicatedHostListFromApi(dedicatedDNSList);

                        // Ports are filled in from the request body before sorting, and the queue
                        // is built from the sorted list, so dialing order follows
                        // sortMultiDedicatedDNS.
                        fillPortNumberMultiDedicateDNS(multipleDedicatedDNSBody, dedicatedDNSList);

                        List<MultipleDedicatedDNS> sortedDedicatedDNSList = sortMultiDedicatedDNS(dedicatedDNSList);

                        mServerQueue = buildServerQueueForMultiDedicatedDNS(sortedDedicatedDNSList);

                        if (!mServerQueue.isEmpty()) {

                            dialVpnUsingServers(context, mServerQueue);

                        } else {

                            // A non-empty API answer that still yields an empty queue is reported
                            // as 5085.
                            AtomException exception = new AtomException(5085, Errors.getErrorMessage(5085));

                            onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                        }

                    }


                }

                @Override
                public void onError(AtomException exception) {

                    timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                }

                @Override
                public void onNetworkError(AtomException exception) {

                    timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                }
            });
        }
    }


    private void connectVPN(Context context, VPNProperties vpnProperties) {

        if (vpnProperties != null) {
            ConnectionDetails.getConnectionDetails().setAtomUserType(mAtomConfiguration.getSDKUserType());
            onStateChange("Validating");
            this.vpnProperties = vpnProperties;

            boolean validated = false;
            try {
                // A validation exception reports a dial error and aborts. If validate() returns
                // false, the method just returns with no error callback.
                validated = validate();
            } catch (AtomValidationException e) {
                e.printStackTrace();
                onDialError(e, ConnectionDetails.getConnectionDetails(), "Disconnected");
                return;
            }

            if (validated) {
                resetConnectionDetails(vpnProperties);
                ConnectionDetails.getConnectionDetails().setTrackerBlockerRequested(isTrackerBlockerRequestedByUser());
                ConnectionDetails.getConnectionDetails().setAdBlockerRequested(isAdBlockerRequestedByUser());
                if (this.vpnProperties.getChannel() != null) {
                    mapChannelForVPN();
                }

                Common.saveData(context, "session_id", ConnectionDetails.getConnectionDetails().getSessionId());
                resetServerQueue();
                // The attempt count starts at 1 for each new connect.
                ConnectionDetails.getConnectionDetails().setConnectionAttempts(1);

                try {
                    ConnectionDetails.getConnectionDetails().setUsername(vpnCredentials.getUsername());
                } catch (Exception e) {
                }


                // This branch starts dialing on its own, but execution still continues into the
                // shared steps after it: protocol, IKS, profile check and proceedConnection.
                if (this.vpnProperties.dedicatedVPS != null) {

                    if (AndroidUtilsKt.isValidDomain(this.vpnProperties.dedicatedVPS.getDedicatedHostName())) {
                        mServerQueue = buildServerQueueForDedicatedVPS(this.vpnProperties.dedicatedVPS);

                        // The WireGuard keys are set before dialing so the dedicated-VPS dial has
                        // them.
                        if (this.vpnProperties.dedicatedVPS.getProtocol() != null && "WireGuard".equals(this.vpnProperties.dedicatedVPS.getProtocol().getProtocol())) {
                            this.vpnProperties.setWireguardPrivateKey(getWireGuardConnectionPrivateKey());
                            this.vpnProperties.setWireguardPublicKey(getWireGuardConnectionPublicKey());
                        }

                        if (mServerQueue != null && !mServerQueue.isEmpty()) {
                            dialOVPNFromQueue(context, mServerQueue);
                        } else {
                            // Empty or null queue error
                            onDialError(new AtomException(5014,
                                            Errors.getErrorMessage(5014),
                                            new AtomException(5205, Errors.getErrorMessage(5205))),
                                    ConnectionDetails.getConnectionDetails(),
                                    "Disconnected");
                        }
                    } else {

                        // Invalid dedicated host name
                        onDialError(new AtomException(5085,
                                        Errors.getErrorMessage(5085)),
                                ConnectionDetails.getConnectionDetails(),
                                "Disconnected");
                    }

                    // Cleared once the dial has been started, so a later connect does not find
                    // this dedicated-VPS key pair still set.
                    wireGuardKeyPairForDedicatedVPS = null;
                } else if (this.vpnProperties.dedicatedHosts != null) {   // this code will run when multiple dedicated DNS logic is applied
                    this.multipleDedicatedDNSBody = new MultipleDedicatedDNSRequest();
                    if (this.vpnCredentials != null && !TextUtils.isEmpty(vpnCredentials.getUsername())) {
                        this.multipleDedicatedDNSBody.setUsername(vpnCredentials.getUsername());
                    }
                    multipleDedicatedDNSBody.setDeviceType("android");
                    List<MultipleDedicatedDNSRequest.DedicatedDNSRequest> hostsList = new ArrayList<>();
                    for (DedicatedDNS dedicatedDNS : this.vpnProperties.dedicatedHosts) {
                        MultipleDedicatedDNSRequest.DedicatedDNSRequest host = new MultipleDedicatedDNSRequest.DedicatedDNSRequest();
                        host.setHost(dedicatedDNS.getDedicatedHostName());
                        // Every dedicated host must carry a protocol. A missing one throws
                        // NullPointerException, which is outside any try block and escapes
                        // connectVPN.
                        host.setProtocol(Objects.requireNonNull(dedicatedDNS.getProtocol()).getProtocol());
                        host.setSDedicatedIp(dedicatedDNS.getDedicatedHostIP());
                        host.setPortNumber(dedicatedDNS.getPortNumber());
                        // The public key sent for this host comes from the same getter that
                        // supplies the key stored on vpnProperties for the tunnel.
                        if ("WireGuard".equals(dedicatedDNS.getProtocol().getProtocol())) {
                            host.setSClientPublicKey(getWireGuardConnectionPublicKey());
                            this.vpnProperties.setWireguardPrivateKey(getWireGuardConnectionPrivateKey());
                            this.vpnProperties.setWireguardPublicKey(getWireGuardConnectionPublicKey());
                        }
                        hostsList.add(host);
                    }
                    this.multipleDedicatedDNSBody.setHosts(hostsList);

                    com.lorrovia.sdk.android.common.Utils.INSTANCE.objectToString(this.multipleDedicatedDNSBody, userProvidedDNSList -> {
                        ConnectionDetails.getConnectionDetails().userProvidedDNSList = userProvidedDNSList;
                        // Returning null satisfies the return value of the Kotlin function type
                        // this callback implements.
                        return null;
                    });
                } else {
                    // Cleared so that a body built by an earlier connect never reaches
                    // proceedConnection.
                    this.multipleDedicatedDNSBody = null;
                }
                ConnectionDetails.getConnectionDetails().setProtocol(this.vpnProperties.getProtocol());
                IKSManager.getInstance(mContext).setCanRunnable(true);

                if (this.vpnProperties.enableIKS) {
                    boolean isIKSEnabled = enableIks();
                    ConnectionDetails.getConnectionDetails().setIKSEnabled(isIKSEnabled);
                }

                if (isProfileSet(context)) {

                    try {
                        // Credentials are cached per uUID, so generateUser runs at most once per
                        // uUID in this manager. Credentials already held from before also skip
                        // generation.
                        if (!TextUtils.isEmpty(uUID) && credentialsHashMap.get(uUID) != null) {
                            vpnCredentials = credentialsHashMap.get(uUID);
                        }
                        if (!TextUtils.isEmpty(uUID) && vpnCredentials == null) {      // generate user
                            String requestTime = Common.getCurrentTime(Calendar.getInstance());
                            onStateChange("Generating new user");
                            ConnectionDetails.getConnectionDetails().setUUID(uUID);
                            if (atomRepository != null) {
                                atomRepository.generateUser(AtomManager.this.mApiUrls.getVam_generate(), AtomManager.this.mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), uUID, new Callback<VpnUserModel>() {
                                    public void onSuccess(VpnUserModel result) {
                                        ConnectionDetails.getConnectionDetails().setTimeTakenToGenerateUser(Common.getTimesDifferenceInDouble(requestTime, Common.getCurrentTime(Calendar.getInstance())));
                                        // The cancel flag is checked only after the request
                                        // returns, so a cancelled connect never proceeds. The time
                                        // taken is still recorded.
                                        if (!mIsCancel) {
                                            vpnCredentials = new VPNCredentials(result.getVpnUsername(), result.getVpnPassword());
                                            // A separate credentials object is cached so that
                                            // later changes to vpnCredentials do not alter the
                                            // cache entry.
                                            credentialsHashMap.put(uUID, new VPNCredentials(result.getVpnUsername(), result.getVpnPassword()));
                                            try {
                                                proceedConnection(context, result.getVpnUsername(), AtomManager.this.vpnProperties, multipleDedicatedDNSBody);
                                            } catch (Exception e) {
                                                if (e instanceof AtomException) {
                                                    onDialError((AtomException) e, ConnectionDetails.getConnectionDetails(), "Disconnected");
                                                } else {
                                                    onDialError(new AtomException(5016, Errors.getErrorMessage(5016), e), ConnectionDetails.getConnectionDetails(), "Disconnected");
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(AtomException atomException) {
                                        ConnectionDetails.getConnectionDetails().setTimeTakenToGenerateUser(Common.getTimesDifferenceInDouble(requestTime, Common.getCurrentTime(Calendar.getInstance())));

                                        if (!mIsCancel) {
                                            VPNCredentials defaultCredentials = offlineInventoryProvider.getDefaultAccount();
                                            // The default account is a fallback only for error
                                            // codes outside this list. The listed codes always end
                                            // in a dial error, even when a default account exists.
                                            if (defaultCredentials != null &&
                                                    atomException.getCode() != 100016 &&
                                                    atomException.getCode() != 100019 &&
                                                    atomException.getCode() != 100023 &&
                                                    atomException.getCode() != 100027 &&
                                                    atomException.getCode() != 100028 &&
                                                    atomException.getCode() != 100029 &&
                                                    atomException.getCode() != 60001 &&
                                                    atomException.getCode() != 60002 &&
                                                    atomException.getCode() != 60003
                                            ) {
                                                tryDialingUsingDefaultCredentials(defaultCredentials, AtomManager.this.vpnProperties);
                                            } else {
                                                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                                                onDialError(atomException, connectionDetails, "Disconnected");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNetworkError(AtomException atomException) {
                                        ConnectionDetails.getConnectionDetails().setTimeTakenToGenerateUser(Common.getTimesDifferenceInDouble(requestTime, Common.getCurrentTime(Calendar.getInstance())));
                                        if (!mIsCancel) {
                                            // Unlike onError, a network error falls back to the
                                            // default account whenever one exists, whatever the
                                            // error code.
                                            VPNCredentials defaultAccount = offlineInventoryProvider.getDefaultAccount();
                                            if (defaultAccount != null) {
                                                tryDialingUsingDefaultCredentials(defaultAccount, AtomManager.this.vpnProperties);
                                            } else {
                                                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                                                onDialError(atomException, connectionDetails, "Disconnected");
                                            }
                                        }
                                    }
                                });
                            }
                        } else {    // uuid is empty or credentials are already available
                            if (!mIsCancel) {
                                // When uUID is empty and no credentials are held, vpnCredentials
                                // is null. The resulting exception is caught below and reported as
                                // a generic dial error.
                                proceedConnection(context, vpnCredentials.getUsername(), this.vpnProperties, multipleDedicatedDNSBody);
                            }
                        }
                    } catch (Exception e) {
                        // Non-Atom exceptions are wrapped so that listeners only ever receive an
                        // AtomException.
                        if (e instanceof AtomException) {
                            onDialError((AtomException) e, ConnectionDetails.getConnectionDetails(), "Disconnected");
                        } else {
                            onDialError(new AtomException(5016, Errors.getErrorMessage(5016), e), ConnectionDetails.getConnectionDetails(), "Disconnected");
                        }
                    }
                } else {
                    // VPN profile configuration error
                    onDialError(new AtomException(5016, Errors.getErrorMessage(5016)), ConnectionDetails.getConnectionDetails(), "Disconnected");
                }
            }
        }
    }

    private void connectWireGuard(Server mConnectedServer) {
        // An empty WireGuard configuration leads to a redial, not a final error, so the next
        // server still gets a chance.
        if (TextUtils.isEmpty(mConnectedServer.getWireguardConfiguration())) {
            AtomException e = new AtomException(5130,
                    Errors.getErrorMessage(5130));
            tryRedialing(mContext, e, ConnectionDetails.getConnectionDetails());
        } else {
            onStateChange("Connecting");
            onConnecting();
            ConnectionDetails.getConnectionDetails().setDialedServer(mConnectedServer.getHost());
            wireGuardVPNConfiguration.setProperties(this.mContext, mConnectedServer, vpnProperties, this);

            try {
                wireGuardVPNConfiguration.startWireGuard();
                int timeoutForWireGuard = offlineInventoryProvider.getRemoteConfig().getTimeoutForWireGuardInSeconds() * 1000;
                // The timer polls once a second and cancels itself as soon as the state reads
                // CONNECTED. For example, a 30-second remote timeout becomes 30000 ms and at most
                // 30 ticks.
                new CountDownTimer(timeoutForWireGuard, 1000) { // ticks every second until the WireGuard timeout
                    public void onTick(long millisUntilFinished) {
                        // its a way of polling, checking in between to see if connection gets connected before timer runs out.
                        if (getCurrentVpnStatus(mContext).equalsIgnoreCase("CONNECTED")) {
                            try {
                                cancel();
                            } catch (Exception e) {
                            }
                        }
                    }

                    public void onFinish() {
                        // Only a connection still stuck in CONNECTING is torn down and redialed.
                        // Any other state at timeout is left as it is.
                        if (getCurrentVpnStatus(mContext).equalsIgnoreCase("CONNECTING")) {
                            disconnectVPN(mContext);
                            // redial with the next server in the queue

                            if (mServerQueue.size() > 0) {
                                onRedialing(new AtomException(5132, Errors.getErrorMessage(5132)), ConnectionDetails.getConnectionDetails());
                                dialVpnUsingServers(mContext, mServerQueue);

                            } else {
                                onDialError(new AtomException(5132, Errors.getErrorMessage(5132)), ConnectionDetails.getConnectionDetails(), vpnState);
                                wireGuardVPNConfiguration.updateNotification(vpnState);
                            }
                        }
                    }
                }.start();

            } catch (Exception e) {
                // A failure to start WireGuard is final. No redial is attempted, and the
                // notification is forced to DISCONNECTED.
                AtomException atomException = new AtomException(5130,
                        Errors.getErrorMessage(5130));
                onDialError(atomException, ConnectionDetails.getConnectionDetails(), "Disconnected");
                wireGuardVPNConfiguration.updateNotification("DISCONNECTED");
            }
        }
    }

    /**
     * Any decryption failure yields an empty string instead of an exception.
     */
    private String dcMPKey(String text, String key) {
        try {
            return CryptoHelper.decrypt(text, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a one-off server from the dedicated host name, with an empty configuration version,
     * and does not use the server queue.
     */
    private void dialIkevVPN(Context context, VPNProperties vpnProperties) {
        Server server = new Server();
        server.setHost(vpnProperties.getDedicatedHostName());
        server.setProtocol(vpnProperties.getProtocol().getProtocol());
        server.setServerType("linux");
        server.setSpeedTestMethod("DedicatedIP");
        server.setConfigurationVersion("");
        setupPropertiesForDedicatedIp();
        setupPropertiesToVpnProfile(context, server);
    }


    private void dialOVPNFromQueue(Context context, Queue<Server> serverQueue) {
        // Consumes the head of the queue and leaves the rest for redials. An empty queue yields
        // null, and then nothing is dialed.
        Server mConnectedServer = serverQueue.poll();
        if (mConnectedServer != null) {
            setupPropertiesForDedicatedIp();
            ConnectionDetails.getConnectionDetails().setDialedWithSmartDialing(!TextUtils.isEmpty(mConnectedServer.getSpeedTestMethod()) && mConnectedServer.getSpeedTestMethod().equalsIgnoreCase("LFO"));

            // The connect event is tracked before the cancel check, so it is recorded even for a
            // cancelled connect.
            trackVpnConnectEvent();

            if (!mIsCancel) {
                // The multi-port setup applies only to OVPN servers whose multiPort is exactly 1.
                if (mConnectedServer.getMultiPort() == 1 && isOVPNProtocol(mConnectedServer)) {
                    setupPropertiesToVpnProfileWithMultiPort(context, mConnectedServer, this.ovpnProfile, vpnProperties.isAutomaticPortEnabled, vpnProperties.manualPortNumber);
                } else {
                    setupPropertiesToVpnProfile(context, mConnectedServer);
                }
            }
        }
    }

    private void dialVpnUsingServers(Context context, Queue<Server> serverQueue) {
        if (serverQueue != null && !serverQueue.isEmpty()) {

            // The queue is logged before the IKEV filter below removes any entries.
            AutomationLogs.INSTANCE.printServerQueue(serverQueue);

            // The queue is copied so that polling three servers for the statistics below does not
            // take them out of the queue being dialed. Null entries are left out of the copy.
            Queue<Server> temp_q = new LinkedList<>();

            for (Server server : serverQueue) {
                if (server != null) {
                    temp_q.add(new Server(server));
                }
            }
            Server mFastestServer1 = temp_q.poll();
            if (mFastestServer1 != null && !mFastestServer1.getSpeedTestMethod().equalsIgnoreCase("LFO")) {
                ConnectionDetails.getConnectionDetails().setFastestServer1(Common.objectToStringForServer(mFastestServer1));
            }

            Server mFastestServer2 = temp_q.poll();
            if (mFastestServer2 != null && !mFastestServer2.getSpeedTestMethod().equalsIgnoreCase("LFO")) {
                ConnectionDetails.getConnectionDetails().setFastestServer2(Common.objectToStringForServer(mFastestServer2));
            }

            Server mFastestServer3 = temp_q.poll();
            if (mFastestServer3 != null && !mFastestServer3.getSpeedTestMethod().equalsIgnoreCase("LFO")) {
                ConnectionDetails.getConnectionDetails().setFastestServer3(Common.objectToStringForServer(mFastestServer3));
            }

            // This removes IKEV servers whose type is not "linux" from the live queue itself, not
            // from the copy. The three fastest-server entries above are recorded before this
            // filter, so they can name servers that are never dialed.
            for (Iterator<Server> iterator = serverQueue.iterator(); iterator.hasNext(); ) {
                Server server = iterator.next();
                if (server != null && server.getProtocol() != null && server.getProtocol().equals("IKEV") && server.getServerType() != null && !server.getServerType().equalsIgnoreCase("linux")) {
                    iterator.remove();
                }
            }

            // poll() takes the chosen server off mServerQueue. The WireGuard timeout redial calls
            // this method again and so gets the next server, not the same one.
            Server normalServers = serverQueue.poll();

            if (normalServers != null) {

                setConnectionDetails(normalServers, vpnProperties);

                ConnectionDetails.getConnectionDetails().setDialedWithSmartDialing(this.vpnProperties.useSmartDialing && !TextUtils.isEmpty(normalServers.getSpeedTestMethod()) && normalServers.getSpeedTestMethod().equalsIgnoreCase("LFO"));
                // WireGuard dials the host as given, with no IPv4 check or DNS resolution.
                if ("WireGuard".equalsIgnoreCase(normalServers.getProtocol())) {
                    ConnectionDetails.getConnectionDetails().setServerIP(normalServers.getHost());
                    // The port number must be a numeric string. Integer.parseInt throws
                    // NumberFormatException otherwise, and nothing in this method catches it.
                    ConnectionDetails.getConnectionDetails().setDialedPort(Integer.parseInt(normalServers.getPortNumber()));
                    setServerOnVpnProfile(context, normalServers);
                } else {
                    String ip = normalServers.getHost();
                    // IKEV dials protocolIP when it is set and falls back to host otherwise. If
                    // that address is IPv4 it is recorded and the method returns here, so the
                    // generic branch below cannot overwrite the server IP with the host.
                    if ("IKEV".equalsIgnoreCase(normalServers.getProtocol())) {
                        ip = TextUtils.isEmpty(normalServers.getProtocolIP()) ? normalServers.getHost() : normalServers.getProtocolIP();
                        if (Common.validateIPv4Address(ip)) {
                            ConnectionDetails.getConnectionDetails().setServerIP(ip);
                            setServerOnVpnProfile(context, normalServers);
                            return;
                        }
                    }

                    // For IKEV with a non-IPv4 protocolIP, ip still holds that protocolIP. It
                    // falls through to DNS resolution below, not to the host.
                    if (Common.validateIPv4Address(ip)) {
                        ConnectionDetails.getConnectionDetails().setServerIP(normalServers.getHost());
                        setServerOnVpnProfile(context, normalServers);
                    } else {
                        boolean supportedDNS = Common.isIPv4SupportedDNS(ip, offlineInventoryProvider.getRemoteConfig().getIpv4SupportedDNS());
                        // The lookup runs asynchronously. setServerOnVpnProfile runs even when it
                        // returns an empty result, and in that case the server IP is left as it
                        // was before.
                        GetIPTaskAsyncTask getIPTaskAsyncTask = new GetIPTaskAsyncTask(ip, supportedDNS, s -> {
                            if (!TextUtils.isEmpty(s)) {
                                ConnectionDetails.getConnectionDetails().setServerIP(s);
                            }
                            setServerOnVpnProfile(context, normalServers);
                        });
                        getIPTaskAsyncTask.execute();
                    }
                }
            } else {
                // The inner cause separates this case, where no server is left after the IKEV
                // filter, from the case below, where the queue passed in was null or empty.
                onDialError(new AtomException(5014,
                        Errors.getErrorMessage(5014),
                        new AtomException(5208, Errors.getErrorMessage(5208))),
                        ConnectionDetails.getConnectionDetails(),
                        "Disconnected");
            }

        } else {
            onDialError(new AtomException(5014,
                            Errors.getErrorMessage(5014),
                            new AtomException(5209, Errors.getErrorMessage(5209))),
                    ConnectionDetails.getConnectionDetails(),
                    "Disconnected");
        }
    }

  /**
   * With an error, the stop is reported asynchronously as a dial error, or as a plain disconnect
   * when no state listeners are registered. Without an error, this is an ordinary disconnect.
   */
  private void disconnectAndStopRetry(Context context, AtomException error,
      ConnectionDetails connectionDetails) {
    if (error != null) {
      if (connectionDetails.getProtocol() != null && connectionDetails.getProtocol()
          .getProtocol()
          .equalsIgnoreCase("IKEV")) {
        Common.printTestLog("disconnectAndStopRetry IKEV");
        // The IKEV path acts only once and only while the tunnel is still CONNECTING. The flag is
        // set before disconnecting, so a repeated call during the 250 ms wait does nothing.
        if (!isIKEVDisconnectAndStopRetryCalled &&
            getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTING")) {
          isIKEVDisconnectAndStopRetryCalled = true;
          disconnectIKEV();
          // The delay gives the strongSwan service time to change state before the outcome is
          // reported. The IKEV path waits 250 ms and the other protocols wait 100 ms.
          new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Common.printTestLog(
                "current VPN Status when on DialError: " + getCurrentVpnStatus(context));
            if (mVpnStateListeners.isEmpty()) {
              onDisconnected(false);
            } else {
              onDialError(error, connectionDetails, "Disconnected");
            }
          }, 250);
        }
      } else {
        clearNotificationIfExist(mContext);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
          Common.printTestLog(
              "current VPN Status when on DialError: " + getCurrentVpnStatus(context));
          if (mVpnStateListeners.isEmpty()) {
            onDisconnected(false);
          } else {
            onDialError(error, connectionDetails, "Disconnected");
          }
        }, 100);
      }
    } else {
      disconnectVPN(context);
    }
    // This runs on every path, including the IKEV branch when it skipped the disconnect.
    StatusListener.shouldCallDisconnect = false;
  }

  private void disconnectIKEV() {
    try {
      if (vpnType != null) {
        onStateChange("Disconnecting");
        onDisconnecting();
        switch (vpnType) {
          case "STRONG_SWAN":
            if (mIkevStateService != null) {
              mIkevStateService.disconnect();
            }
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void disconnectVPN(Context context) {
    try {
      if (vpnType != null) {
        // A pause reports "Pausing" and skips onDisconnecting, so listeners do not see a user
        // disconnect.
        if (isPausingVPN) {
          onStateChange("Pausing");
        } else {
          onStateChange("Disconnecting");
          onDisconnecting();
        }
        switch (vpnType) {
          case "STRONG_SWAN":
            if (mIkevStateService != null){
              mIkevStateService.disconnect();
            }
            break;
          case "OPEN_VPN":
            if (mOVpnService != null) {
              // If stopVPN reports failure, it is retried after 200 ms, then after a further 100
              // ms, then up to 3 more times in a row. That makes at most 5 calls. Each step stops
              // early once vpnState is already "Disconnected".
              if (!mOVpnService.stopVPN(false)) {
                // A Handler built without a looper binds to the calling thread's looper. A thread
                // without one throws here, and the outer catch absorbs it.
                new Handler().postDelayed(() -> {
                  if (vpnState.equals("Disconnected")) {
                    return;
                  }
                  try {
                    if (!mOVpnService.stopVPN(false)) {
                      new Handler().postDelayed(() -> {
                        if (vpnState.equals("Disconnected")) {
                          return;
                        }
                        try {
                          // retry stopping a few more times before treating it as disconnected
                          boolean isDisconnected = false;
                          for (int i = 0; i < 3; ++i) {
                            if (vpnState.equals("Disconnected")) {
                              return;
                            }
                            if (isDisconnected) {
                              vpnState = "Disconnected";
                              return;
                            }
                            isDisconnected = mOVpnService.stopVPN(false);
                          }
                          // After the retries, the state is marked "Disconnected" even if every
                          // stopVPN call returned false.
                          vpnState = "Disconnected";
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }, 100);
                    } else {
                      vpnState = "Disconnected";
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }, 200);
              } else {
                vpnState = "Disconnected";
              }
            } else {
              // Without a bound OpenVPN service, the DisconnectVPN activity handles the stop.
              // NEW_TASK is required because the context may not be an Activity.
              Intent discon = new Intent(context, DisconnectVPN.class);
              discon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(discon);
            }
            break;
          case "WIRE_GUARD":
            disconnectWireGuard(false);
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      String message = e.getLocalizedMessage();
      String msg = e.getMessage();
    }
  }

  /**
   * This runs only when there is a username, a WireGuard public key and a dialed server. The
   * result is ignored because every callback is empty.
   */
  private void disconnectWireGuardApi() {

    String serverLocation = ConnectionDetails.getConnectionDetails().getDialedServer();
    if (vpnCredentials != null
        && !vpnCredentials.getUsername().isEmpty()
        && vpnProperties.getWireguardPublicKey() != null
        && !TextUtils.isEmpty(serverLocation)) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sUsername", vpnCredentials.getUsername());
        jsonObject.put("sKey", vpnProperties.getWireguardPublicKey());
        jsonObject.put("sHost", ConnectionDetails.getConnectionDetails().getDialedServer());
        atomRepository.disconnectWireGuardAPI(mApiUrls.getDelete_speedtest_wireguard_configuration(),
            mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), jsonObject,
            new Callback<Object>() {
              @Override
              public void onSuccess(Object value) {

              }

              @Override
              public void onError(AtomException error) {

              }

              @Override
              public void onNetworkError(AtomException error) {

              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Connection-over-connection reconnects with the pending properties 250 ms after the old tunnel
   * drops. The flag is set before startConnect, so the new attempt is tagged as COC.
   */
  private void disconnectedOnConnectionOverConnection() {
    Common.printTestLog("******************************");
    Common.printTestLog("Connection Disconnected Successfully Due to COC");
    Common.printTestLog("******************************");
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        if (cocVpnProperties != null) {
          ConnectionDetails.getConnectionDetails().setConnectionOverConnection(true);
          vpnProperties = cocVpnProperties;
          startConnect(vpnProperties, getContext());
          // The pending properties are cleared after use, so a later disconnect does not reconnect
          // again.
          cocVpnProperties = null;
        } else {
          Common.printTestLog("VPN Properties null in COC");
        }
      }
    }, 250);
  }

  /**
   * Data centres are gathered from the given countries and keyed by id, so a duplicate id keeps
   * the last one. Pinging runs over mCountryInventoryList. A ping error calls neither onSuccess
   * nor onError on the callback.
   */
  private void doPingProcess(List<InventoryCountry> countryInventoryList,
      CollectionCallback<com.lorrovia.core.models.Country> callback) {
    HashMap<Integer, InventoryDataCenter> dataCenterInventoryList = new HashMap<>();
    for (InventoryCountry inventoryCountry : countryInventoryList) {
      List<InventoryDataCenter> inventoryDataCenterList = offlineInventoryProvider.getDataCentersByCountrySlug(
          inventoryCountry.getCountry());
      if (inventoryDataCenterList != null) {
        for (InventoryDataCenter dataCenterModel : inventoryDataCenterList) {
          dataCenterInventoryList.put(dataCenterModel.getId(), dataCenterModel);
        }
      }
    }
    if (mCountryInventoryList != null) {
      // A fresh PingManager is created on every call. getAllDataCentersWithPing reuses the
      // existing one instead.
      mPingManager = new PingManager();
      mPingManager.doPingOnAllDataCenters(this, dataCenterInventoryList, mCountryInventoryList,
          new PingContract.AllCountryPing() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> countryList) {

              List<com.lorrovia.core.models.Country> countries = Linq.stream(
              countryList).where(r -> {
                // Only protocols supported on Android are kept, and countries left with none are
                // dropped. For example, a country with [IKEV, X], where X is unsupported, keeps
                // [IKEV]. A country with only [X] is removed.
                List<Protocol> protocols = Linq.stream(r.getProtocols()).where(s -> isAndroidSupportedProtocol(s.getProtocol())).toList();
                if (protocols != null) {
                  r.setProtocols(protocols);
                }
                return r.getProtocols() != null && !r.getProtocols()
                    .isEmpty();
              }).toList();

              ArrayList<com.lorrovia.core.models.Country> res =
                  new ArrayList<>(countries);
              callback.onSuccess(res);
            }

            @Override
            public void onPingError(String error) {
            }
          });
    } else {
      // 5069 is returned when the country inventory has not been loaded.
      callback.onError(new AtomException(5069, Errors.getErrorMessage(5069)));
    }
  }

  /**
   * The response list is rewritten in place. It keeps only entries that match a request by host
   * and protocol, ignoring case, and takes the request's port. Entries follow request order and
   * unmatched responses are dropped. On null or empty input, the list is left unchanged.
   */
  private void fillPortNumberMultiDedicateDNS(
      MultipleDedicatedDNSRequest multipleDedicatedRequst,
      List<MultipleDedicatedDNS> multipleDedicatedDNSList) {
    if (multipleDedicatedRequst == null
        || multipleDedicatedRequst.getHosts() == null
        || multipleDedicatedRequst.getHosts().isEmpty()
        || multipleDedicatedDNSList == null
        || multipleDedicatedDNSList.isEmpty()) {
      return;
    }

    List<MultipleDedicatedDNSRequest.DedicatedDNSRequest> dedicatedDNSRequestList =
        multipleDedicatedRequst.getHosts();
    List<MultipleDedicatedDNS> finalList = new ArrayList<>();
    for (MultipleDedicatedDNSRequest.DedicatedDNSRequest request :
        dedicatedDNSRequestList) {
      String host = request.getHost();
      String protocol = request.getProtocol();
      if (host == null || protocol == null) {
        continue;
      }

      for (Iterator<MultipleDedicatedDNS> iter = multipleDedicatedDNSList.iterator();
          iter.hasNext();) {
        MultipleDedicatedDNS multipleDedicatedDNS = iter.next();
        String hostFromResponse = multipleDedicatedDNS.getHost();
        String protocolFromResponse = multipleDedicatedDNS.getProtocol();
        if (host.equalsIgnoreCase(hostFromResponse)
            && protocol.equalsIgnoreCase(protocolFromResponse)) {
          multipleDedicatedDNS.setPortNumber(request.getPortNumber());
          finalList.add(multipleDedicatedDNS);
          // Each response entry is removed once matched, so it can serve only one request. For
          // example, requests [a/TCP, a/TCP] against response [A/tcp, b/udp] give [A/tcp] carrying
          // the first request's port.
          iter.remove();
          break;
        }
      }
    }

    multipleDedicatedDNSList.clear();
    multipleDedicatedDNSList.addAll(finalList);
  }

  /**
   * Matching ignores case and returns the first match. A null name or no match gives null.
   */
  private Protocol findProtocol(String protocolName) {
    if (protocolName != null) {
      return Linq.stream(mProtocolList)
          .where(r -> r.getProtocol().equalsIgnoreCase(protocolName))
          .firstOrNull();
    }
    return null;
  }

  @Deprecated(since = "6.0.0", forRemoval = true)
  private void generateUserFromUUID() {
    if (isUserGenerationNeeded) {
      // The start time is taken before the request so the recorded generation time covers the
      // network round trip.
      final String vpnUserGenerationStartTime = Common.getCurrentTime(Calendar.getInstance());
      atomRepository.generateUser(mApiUrls.getVam_generate(),
          mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), uUID, new Callback<VpnUserModel>() {
            @Override
            public void onSuccess(VpnUserModel value) {
              String endTime = Common.getCurrentTime(Calendar.getInstance());
              double timeToGenerateUser = Common.getTimesDifferenceInDouble(vpnUserGenerationStartTime,
                  endTime);
              ConnectionDetails.getConnectionDetails().setTimeTakenToGenerateUser(timeToGenerateUser);
              credentialsHashMap.put(uUID, new VPNCredentials(value.getVpnUsername(),
                  value.getVpnPassword()));
              // The flag is cleared only on success, so a failed generation is attempted again on
              // the next call.
              isUserGenerationNeeded = false;
            }

            @Override
            public void onError(AtomException error) {
              ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
              onDialError(error, connectionDetails, false);
            }

            @Override
            public void onNetworkError(AtomException error) {
              ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
              onDialError(error, connectionDetails, false);
            }
          });
    }
  }

  private void getAccessToken(String apiKey) {
    atomRepository.getAccessToken(mApiUrls.getAuthAccessToken(), apiKey,
        new Callback<AccessToken>() {
          @Override
          public void onSuccess(AccessToken accessToken) {
            if (accessToken.getResellerId() != null) {
              try {
                // getSourceCountry runs before the reseller id is parsed. A non-numeric id throws
                // into the ignored catch and leaves resellerId unchanged.
                getSourceCountry();
                resellerId = Integer.parseInt(accessToken.getResellerId());
                ConnectionDetails.getConnectionDetails().setResellerId(resellerId);
                AutomationLogs.INSTANCE.printResellerID(resellerId);
                // The remote data, config and policy are fetched from S3 only when the reseller
                // was not already validated at launch.
                if (!isResellerValidatedOnLaunch) {
                  getLocalDataFromS3Url(resellerId);
                  getRemoteConfigFromS3(resellerId);
                  getPolicyJson(resellerId);
                }
              } catch (Exception ignored) {
              }
            }
          }

          @Override
          public void onError(AtomException error) {
          }

          @Override
          public void onNetworkError(AtomException error) {
          }
        });
  }

  private void getAcknowledgementServers(
      CollectionCallback<InventoryAcknowledgementServer> callback) {
    // A cached list is returned directly. Otherwise it is fetched, and if the repository has not
    // been injected yet, one retry runs after 2 s.
    if (mAcknowledgementServerInventoryList == null) {
      if (atomRepository != null) {
        getRemoteAcknowledgmentServers(callback);
      } else {
        try {
          new Handler().postDelayed(() -> getRemoteAcknowledgmentServers(callback), 2000);
        } catch (Exception ignore) {
        }
      }
    } else {
      callback.onSuccess(mAcknowledgementServerInventoryList);
    }
  }

  private void getAllConfigurations(CollectionCallback<InventoryOvpnConfiguration> callback) {
    // A cached list is returned directly. Otherwise it is fetched, and if the repository has not
    // been injected yet, one retry runs after 2 s.
    if (mOvpnConfigurationList == null) {
      if (atomRepository != null) {
        getRemoteConfigurations(callback);
      } else {
        try {
          new Handler().postDelayed(() -> getRemoteConfigurations(callback), 2000);
        } catch (Exception ignore) {
        }
      }
    } else {
      callback.onSuccess(mOvpnConfigurationList);
    }
  }

  private void getAllDataCentersWithPing(List<InventoryCountry> countryInventoryList,
      CollectionCallback<com.lorrovia.core.models.Country> callback) {
    HashMap<Integer, InventoryDataCenter> dataCenterInventoryList = new HashMap<>();
    for (InventoryCountry inventoryCountry : countryInventoryList) {
      List<InventoryDataCenter> inventoryDataCenterList = offlineInventoryProvider.getDataCentersByCountrySlug(
          inventoryCountry.getCountry());
      if (inventoryDataCenterList != null) {
        for (InventoryDataCenter dataCenterModel : inventoryDataCenterList) {
          dataCenterInventoryList.put(dataCenterModel.getId(), dataCenterModel);
        }
      }
    }
    if (mCountryInventoryList != null) {
      if (mPingManager == null) {
        mPingManager = new PingManager();
      }
      mPingManager.doPingOnAllDataCenters(this, dataCenterInventoryList, mCountryInventoryList,
          new PingContract.AllCountryPing() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> countryList) {

              List<com.lorrovia.core.models.Country> countries = Linq.stream(
                  countryList).where(r -> {
                List<Protocol> protocols = Linq.stream(r.getProtocols()).where(s -> isAndroidSupportedProtocol(s.getProtocol())).toList();
                if (protocols != null) {
                  r.setProtocols(protocols);
                }
                return r.getProtocols() != null && !r.getProtocols()
                    .isEmpty();
              }).toList();

              ArrayList<com.lorrovia.core.models.Country> res =
                  new ArrayList<>(countries);
              callback.onSuccess(res);
            }

            @Override
            public void onPingError(String error) {
            }
          });
    } else {
      callback.onError(new AtomException(5069, Errors.getErrorMessage(5069)));
    }
  }

  private void getApiUrlsFromS3Url(Application application) {
    if (atomVPNRepository != null) {
      atomVPNRepository.getApiUrls(new Callback<ApiUrls>() {
        @Override
        public void onSuccess(ApiUrls apiUrls) {
          if (apiUrls != null) {
            // The URLs are stored both globally and on this manager before reconfiguring, so later
            // API calls use the new endpoints.
            ApiUrls.setInstance(application, apiUrls);
            mApiUrls = apiUrls;
            setAtomConfiguration(mAtomConfiguration, apiUrls);
            if (mAtomConfiguration.isAnalyticsEnabled()) {
              // The analytics instance is rebuilt only when the key changes, compared without
              // regard to case.
              if (lastMPKey == null || !lastMPKey.equalsIgnoreCase(getMPKey())) {
                lastMPKey = getMPKey();
                MixpanelAPI analyticsInstance = MixpanelAPI.getInstance(mContext,
                    getDecryptedMPKey(lastMPKey), false);
                MPAnalyticsManager.setInstance(analyticsInstance);
              }
            }
          }
        }

        @Override
        public void onError(AtomException error) {
        }

        @Override
        public void onNetworkError(AtomException error) {
        }
      });
    }
  }

  public static Application getAppInstance ( ) {
    return appInstance;
  }


    /**
     * Starts a dial. It records the request time, sets the PSK or params connection method,
     * creates WireGuard keys when any selected protocol is WireGuard, then asks the speed-test
     * strategy for servers. Each callback either dials the resulting queue, redials from cached
     * config, or reports a dial error.
     */
    private void getBestServers() throws AtomException {
        getServerRequestTime = Common.getCurrentTime(Calendar.getInstance());
        onStateChange("Getting fastest server");
        SpeedTestStrategy strategy = vpnProperties.strategy();
        if (!TextUtils.isEmpty(vpnProperties.getPSK())) {
            ConnectionDetails.getConnectionDetails().setConnectionMethod("PSK");
            ConnectionDetails.getConnectionDetails().setPSK(vpnProperties.getPSK());
        } else {
            ConnectionDetails.getConnectionDetails().setConnectionMethod("Params");
            setCountryCityChannelProtocolNameToConnectionDetails(vpnProperties);
        }

            // Key creation must finish before getServers, because a failure here returns without
            // requesting servers.
            if (Common.isWireGuardSelectedInAnyProtocol(getVPNProperties())) {
                try {

                    wireGuardKeyPair = new KeyPair();
                    String woPrivateKey = wireGuardKeyPair.getPrivateKey().toBase64();
                    String woPublicKey = wireGuardKeyPair.getPublicKey().toBase64();
                    // Retry once with a fresh key pair, then fall back to the alternate generator
                    if (TextUtils.isEmpty(woPublicKey) || TextUtils.isEmpty(woPrivateKey)) {
                        wireGuardKeyPair = new KeyPair();
                        woPrivateKey = wireGuardKeyPair.getPrivateKey().toBase64();
                        woPublicKey = wireGuardKeyPair.getPublicKey().toBase64();
                        if (TextUtils.isEmpty(woPublicKey) || TextUtils.isEmpty(woPrivateKey)) {
                            try {
                                Pair<String, String> wgKeys = AndroidUtils.INSTANCE.generateKeyPair();
                                woPrivateKey = wgKeys.getFirst();
                                woPublicKey = wgKeys.getSecond();
                            } catch (Exception e) {
                                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                                // The alternate generator also failed. The dial ends with 5125,
                                // wrapping 5158, and no server request is made.
                                AtomException mException = new AtomException(5125,
                                        Errors.getErrorMessage(5125),
                                        new AtomException(5158,
                                                com.lorrovia.sdk.android.common.Utils.INSTANCE.getLocalizedMessage(e))
                                );
                                onDialError(mException, connectionDetails, "Disconnected");
                                return;
                            }

                        }

                    }
                    // Keys are stored only once both are non-empty or came from the alternate
                    // generator.
                    getVPNProperties().setWireguardPrivateKey(woPrivateKey);
                    getVPNProperties().setWireguardPublicKey(woPublicKey);
                } catch (Exception e) {
                    ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                    // Any other failure while creating keys ends the dial with 5125, wrapping
                    // 5159, instead of 5158.
                    AtomException mException = new AtomException(5125,
                            Errors.getErrorMessage(5125),
                            new AtomException(5159,
                                    com.lorrovia.sdk.android.common.Utils.INSTANCE.getLocalizedMessage(e))
                    );
                    onDialError(mException, connectionDetails, "Disconnected");
                    return;
                }
            }

            clearSpeedTestRequestResponseFromLocal();
            strategy.getServers(mApiUrls, atomRepository, getDecAtomSecretKey(), vpnCredentials, new Callback<SpeedTestBody>() {
                @Override
                public void onError(AtomException exception) {

                    // Elapsed time is recorded before the cancel check, so a cancelled attempt
                    // still reports how long the server lookup took.
                    double timeTakenToFindServer = Common.getTimesDifferenceInDouble(getServerRequestTime,
                            Common.getCurrentTime(Calendar.getInstance())
                    );
                    ConnectionDetails.getConnectionDetails().setTimeTakenToFindFastestServer(timeTakenToFindServer);
                    // After a cancel, the response is ignored: no redial and no dial error is
                    // reported.
                    if (!mIsCancel) {
                        boolean shouldProceedToLFODialing = shouldProceedToLFODialing(exception.getCode());

                        if (shouldProceedToLFODialing) {
                            tryRedialingIfAPIFails(exception);
                        } else {
                            // Default code for this branch. Inside the FO flow, 1008, 1009, 1030
                            // and 40019 are translated, 5012, 5013 and 5015 pass through
                            // unchanged, and any other FO code stays 5014. Outside the FO flow,
                            // every code except 5014 becomes 5029.
                            int newErrCode = 5014;
                            boolean isFOFlow = isApiErrorCodeMatches(exception.getCode());
                            if (isFOFlow) {
                                if (exception.getCode() == 1008) {
                                    newErrCode = 5077;
                                } else if (exception.getCode()== 1009){
                                    newErrCode = 5078;
                                }else if(exception.getCode() == 1030){
                                    newErrCode = 5071;
                                }else if (exception.getCode() == 40019){
                                    newErrCode = 5172;
                                }else if (exception.getCode() == 5012 ||
                                        exception.getCode() == 5013 ||
                                        exception.getCode() == 5015) {
                                    newErrCode = exception.getCode();
                                }

                            } else if (exception.getCode() != 5014) {
                                newErrCode = 5029;
                            }

                            int mErrorCode = newErrCode;
                            String mErrorMessage = Errors.getErrorMessage(mErrorCode);
                            ErrorMask mErrMask;
                            // A mapped error replaces both the code and the message chosen above.
                            // For example, 1009 in the FO flow becomes 5078 only when
                            // getMappedError(1009) returns null.
                            mErrMask = Errors.getMappedError(exception.getCode());
                            if (mErrMask != null) {
                                mErrorCode = mErrMask.getCode();
                                mErrorMessage = mErrMask.getMessage();
                            }

                            // The server error stays attached as the cause, and its API error is
                            // copied, so callers can still read the raw failure.
                            AtomException mException = new AtomException(mErrorCode, mErrorMessage, exception);
                            mException.setApiError(exception.getApiError());
                            onDialError(mException, ConnectionDetails.getConnectionDetails(), "Disconnected");
                        }
                    }
                }

                @Override
                public void onNetworkError(AtomException exception) {
                    double timeTakenToFindServer = Common.getTimesDifferenceInDouble(getServerRequestTime,
                            Common.getCurrentTime(Calendar.getInstance())
                    );
                    ConnectionDetails.getConnectionDetails().setTimeTakenToFindFastestServer(timeTakenToFindServer);
                    if (!mIsCancel) {

                        // On network errors 5014 and 5015, the cached-config redial is tried only
                        // when some selected protocol is not WireGuard. A WireGuard-only selection
                        // fails straight away.
                        if (exception.getCode() == 5015 ||
                                exception.getCode() == 5014) {
                            boolean canProceedToUseCachedConfig = Common.isAnyProtocolOtherThanWireGuard(getVPNProperties());
                            if (canProceedToUseCachedConfig) {
                                tryRedialingIfAPIFails(exception);
                            } else {
                                onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");
                            }
                        } else {
                            ConnectionDetails mConnectionDetail = ConnectionDetails.getConnectionDetails();
                            onDialError(exception, mConnectionDetail, "Disconnected");
                        }
                    }
                }


                @Override
                public void onSuccess(SpeedTestBody value) {
                    com.lorrovia.sdk.android.common.Utils.INSTANCE.objectToString(value, (valueInString -> {

                        double timeTakenToFindServer = Common.getTimesDifferenceInDouble(getServerRequestTime,
                                Common.getCurrentTime(Calendar.getInstance())
                        );
                        ConnectionDetails.getConnectionDetails().setTimeTakenToFindFastestServer(timeTakenToFindServer);
                        ConnectionDetails.getConnectionDetails().setFastestServerFindingApiResponse(valueInString);
                        // Requires the response to carry a header, or this throws before any
                        // dialing starts.
                        ConnectionDetails.getConnectionDetails().setFastestServerFindingApiCode(value.getHeader().getCode());

                        if (!mIsCancel) {

                            if (value.getServerQueue() != null && !value.getServerQueue().isEmpty() && value.getServerQueue().element() != null) {
                                value.getServerQueue().element().getOvpnObf();
                            }

                            // With failover enabled, the queue is used as returned. Otherwise
                            // servers whose speed test method is FO or LFO are removed. Every
                            // server must then have a non-null speed test method.
                            if (vpnProperties.isUseFailoverEnabled) {
                                mServerQueue = value.getServerQueue();
                            } else {
                                List<Server> list = Linq.stream(value.getServerQueue()).where(s -> (!s.getSpeedTestMethod().equals("FO") &&
                                        !s.getSpeedTestMethod().equals("LFO"))).toList();
                                mServerQueue = new LinkedList<>(list);
                            }

                            // Local inventory servers are added only for non-PSK dials with
                            // failover on. Channel is used first, then city, then country, and
                            // only the first non-null selection is used. The queue build time is
                            // recorded only in this case.
                            if (TextUtils.isEmpty(vpnProperties.getPSK())) {
                                String mServerQueueBuildingTime = Common.getCurrentTime(Calendar.getInstance());


                                if (vpnProperties.isUseFailoverEnabled) {

                                    if (vpnProperties.getChannel() != null) {
                                        offlineInventoryProvider.populateServersFromLocalChannel(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                                    } else if (vpnProperties.getCity() != null) {
                                        offlineInventoryProvider.populateServersFromLocalCity(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                                    } else if (vpnProperties.getCountry() != null) {
                                        offlineInventoryProvider.populateServersFromLocalCountry(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                                    }

                                    timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(mServerQueueBuildingTime, Common.getCurrentTime(Calendar.getInstance())));
                                    }
                            } else {
                                // A PSK dial uses only the servers the API returned, so it is
                                // marked as not optimized.
                                ConnectionDetails.getConnectionDetails().setDialedWithOptimization(false);
                            }

                            // The queue must be mapped before it is handed to the dialer.
                            mapAndReadyServerQueue();
                            dialVpnUsingServers(mContext, mServerQueue);
                        }

                        return null;
                    }));
                }
            });

    }

        /**
         * Returns the nearest city of the given country that offers protocolName, or null when
         * none qualifies. Latitude and longitude are parsed from strings, so a non-numeric or null
         * value throws.
         */
        private com.lorrovia.core.models.City getClosestCity(IP2LocationResponse SDKResponse, com.lorrovia.core.models.Country country, String protocolName) {
        Location mSDKLoc = new Location(SDKResponse.getCountry());
        mSDKLoc.setLatitude(Double.parseDouble(SDKResponse.getLatitude()));
        mSDKLoc.setLongitude(Double.parseDouble(SDKResponse.getLongitude()));

        List<com.lorrovia.core.models.City> cities = new ArrayList<>();

        // When the country carries no cities, they are taken from mCityList by ISO code, so
        // mCityList must be loaded in that case.
        if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
            if (country.getCities().isEmpty()) {
                    cities = Linq.stream(mCityList).where(m -> m.getCountry().equalsIgnoreCase(country.getIsoCode()) && m.isFreemium()).toList();
            } else {
                cities = country.getCities();
            }
        } else {
            if (country.getCities().isEmpty()) {
                cities = Linq.stream(mCityList).where(m -> m.getCountry().equalsIgnoreCase(country.getIsoCode())).toList();
            } else {
                cities = country.getCities();
            }
        }
        if (cities.isEmpty()) {
            return null;
        }

        com.lorrovia.core.models.City mClosestCity = null;
        com.lorrovia.core.models.City mCity;
        Float mDist, mMinimumDist = Float.MAX_VALUE;
        for (int i = 0; i < cities.size(); i++) {
            mCity = cities.get(i);
            if (mCity != null) {
                Location mLoc = new Location(mCity.getName());
                mLoc.setLatitude(mCity.getLatitude());
                mLoc.setLongitude(mCity.getLongitude());

                mDist = mSDKLoc.distanceTo(mLoc);

                // Freemium users are filtered again here, because cities taken from the country
                // itself are not prefiltered.
                if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                    // The comparison is strict, so on equal distances the earlier city wins.
                    if (mCity.isFreemium() && (mDist < mMinimumDist) && Common.hasProtocols(mCity.getProtocols(), protocolName)) {
                        mMinimumDist = mDist;
                        mClosestCity = mCity;
                    }
                } else {
                    if ((mDist < mMinimumDist) && Common.hasProtocols(mCity.getProtocols(), protocolName)) {
                        mMinimumDist = mDist;
                        mClosestCity = mCity;
                    }
                }
            }
        }

        return mClosestCity;
    }

    /**
     * Returns the nearest non-virtual country offering protocolName, or null. The coordinates are
     * parsed before the empty-list check, so bad input throws even when no countries are loaded.
     */
    private com.lorrovia.core.models.Country getClosestCountry(IP2LocationResponse SDKResponse, String protocolName) {
        Location mSDKLoc = new Location(SDKResponse.getIso2());
        mSDKLoc.setLatitude(Double.parseDouble(SDKResponse.getLatitude()));
        mSDKLoc.setLongitude(Double.parseDouble(SDKResponse.getLongitude()));

        if (mCountryList == null || mCountryList.isEmpty()) {
            return null;
        }

        com.lorrovia.core.models.Country mClosestCountry = null;
        com.lorrovia.core.models.Country mCountry;
        Float mDist, mMinimumDist = Float.MAX_VALUE;
        Location mLoc;
        for (int i = 0; i < mCountryList.size(); i++) {
            mCountry = mCountryList.get(i);
            if (mCountry != null) {
                // Virtual countries are never chosen as closest.
                if(!mCountry.isVirtual()) {
                 mLoc = new Location(mCountry.getIsoCode());
                mLoc.setLatitude(mCountry.getLatitude());
                mLoc.setLongitude(mCountry.getLongitude());
                    mDist = mSDKLoc.distanceTo(mLoc);
                    if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                        if (mCountry.isFreemium() && (mDist < mMinimumDist) && Common.hasProtocols(mCountry.getProtocols(), protocolName)) {
                        mMinimumDist = mDist;
                        mClosestCountry = mCountry;
                    }
                } else {
                        if ((mDist < mMinimumDist) && Common.hasProtocols(mCountry.getProtocols(), protocolName)) {
                        mMinimumDist = mDist;
                        mClosestCountry = mCountry;
                    }
                }

                }
            }
        }

        return mClosestCountry;
    }

    /**
     * Falls back to "OPEN_VPN" while no type is set.
     */
    private String getCurrentVPNType() {
        return (vpnType != null) ? vpnType : "OPEN_VPN";
    }

    /**
     * Null entries are skipped. For a duplicate id, the later data center replaces the earlier
     * one.
     */
    private HashMap<Integer, InventoryDataCenter> getDataCentersHashMap(List<InventoryDataCenter> inventoryDataCentersList) {
        HashMap<Integer, InventoryDataCenter> mDataCenterHashMap = new HashMap<>();
        for (InventoryDataCenter inventoryDataCenter : inventoryDataCentersList) {
            if (inventoryDataCenter != null) {
                mDataCenterHashMap.put(inventoryDataCenter.getId(), inventoryDataCenter);
            }
        }
        return mDataCenterHashMap;
    }

    /**
     * Loads data centers once and caches them. After the first load, the cached list is returned
     * without a request.
     */
    private void getDataCenters(CollectionCallback<InventoryDataCenter> cb) {
        if (mInventoryDataCenterList == null) {
            if (atomRepository != null) {
                atomRepository.getDataCenters(mApiUrls.getInventory_getAllDatacenters(),mApiUrls.getAuthAccessToken(),
                        getDecAtomSecretKey(),
                        new Callback<InventoryBody>() {
                            @Override
                            public void onSuccess(InventoryBody inventoryBody) {
                                // Countries and cities are linked to data centers before the
                                // caller is notified. A null body, or a missing repository, means
                                // the callback is never invoked.
                                if (inventoryBody != null) {
                                    mInventoryDataCenterList = offlineInventoryProvider.getInventoryDataCentersFromInventory(inventoryBody);
                                    mDataCenterList = offlineInventoryProvider.getDataCentersFromInventoryDataCenters(mInventoryDataCenterList);
                                    mapDataCentersToCountries();
                                    mapDataCentersToCities();
                                    cb.onSuccess(mInventoryDataCenterList);
                                }
                            }

                            @Override
                            public void onError(AtomException exception) {
                                cb.onError(exception);
                            }

                            @Override
                            public void onNetworkError(AtomException exception) {
                                cb.onNetworkError(exception);
                            }
                        });
            }
        } else {
            cb.onSuccess(mInventoryDataCenterList);
        }
    }

    /**
     * A positive configured port wins. Otherwise TCP uses 80 and UDP uses 53. Null or any other
     * protocol gives 0.
     */
    private int getDefaultPorNumber(InventoryProtocol inventoryProtocol) {
        if (inventoryProtocol != null) {
            if (inventoryProtocol.getDefaultPortNumber() > 0) {
                return inventoryProtocol.getDefaultPortNumber();
            }
            if (inventoryProtocol.getProtocol().equals("TCP")) {
                return 80;
            } else if (inventoryProtocol.getProtocol().equals("UDP")) {
                return 53;
            }
        }
        return 0;
    }

    /**
     * Returns the policy default country when it is found in mCountryList by case-insensitive
     * country code. Otherwise it returns the built-in US location below, never null.
     */
    private com.lorrovia.core.models.Location getDefaultRecommendedLocation() {
        com.lorrovia.core.models.Country country = null;
        com.lorrovia.core.models.Location location = null;
        if (offlineInventoryProvider.getDefaultCountryFromPolicy() != null) {
            if (mCountryList != null) {
                country = Linq.stream(mCountryList).where(m -> m.getCountry().equalsIgnoreCase(offlineInventoryProvider.getDefaultCountry().getCountry())).firstOrNull();
                if (country != null) {
                    location = new com.lorrovia.core.models.Location();
                    location.setCountry(country);
                }
            }
        }

        // Fall back to a built-in US location when no default country is available
        if (location == null) {
            location = new com.lorrovia.core.models.Location();
            country = new com.lorrovia.core.models.Country();
            country.setCountry("US");
            country.setName("United States");
            country.setIsoCode("US");
            country.setLatitude(37.09024);
            country.setLongitude(-95.712891);
            country.setFreemium(false);
            // Each listed feature becomes an active "network" feature on the country.
            country.setSupportedFeatures(new ArrayList<String>(Arrays.asList(new String[]{"PF", "OVPN_OBF", "QR"})));
            if (!country.getSupportedFeatures().isEmpty()) {
                List<Feature> featureList = new ArrayList<>();
                for (int i = 0; i < country.getSupportedFeatures().size(); i++) {
                    Feature feature = new Feature();
                    feature.setName(country.getSupportedFeatures().get(i));
                    feature.setType("network");
                    feature.setActive(true);

                    featureList.add(feature);
                }
                country.setFeatures(featureList);
            }

            // With loaded protocols, UDP is recommended only if the list contains it. Otherwise
            // the country has no recommended protocol.
            if (mProtocolList != null) {
                country.setProtocols(mProtocolList);
                Protocol recommendedProtocol = Linq.stream(mProtocolList)
                        .where(m -> m.getProtocol().equalsIgnoreCase("UDP"))
                        .firstOrNull();
                if (recommendedProtocol != null) {
                    country.setRecommendedProtocol(recommendedProtocol);
                }
            } else {
                // Built-in protocol set used when none are loaded: UDP (recommended), TCP, IKEV
                // and WireGuard.
                List<Protocol> protocolList = new ArrayList<>();
                Protocol protocol = new Protocol();
                protocol.setName("UDP");
                protocol.setDefaultPortNumber(1210);
                protocol.setProtocol("UDP");
                protocol.setMultiport(true);
                protocol.setMultiportRange("53, 5500-30000");
                protocolList.add(protocol);

                com.lorrovia.core.models.Protocol tcpProtocol = new com.lorrovia.core.models.Protocol();
                tcpProtocol.setName("TCP");
                tcpProtocol.setDefaultPortNumber(80);
                tcpProtocol.setProtocol("TCP");
                tcpProtocol.setMultiport(true);
                tcpProtocol.setMultiportRange("80, 5500-30000");
                protocolList.add(tcpProtocol);

                com.lorrovia.core.models.Protocol ivKevProtocol = new com.lorrovia.core.models.Protocol();
                ivKevProtocol.setName("IKEV");
                ivKevProtocol.setDefaultPortNumber(0);
                ivKevProtocol.setProtocol("IKEV");
                protocolList.add(ivKevProtocol);

                com.lorrovia.core.models.Protocol wireguardProtocol = new com.lorrovia.core.models.Protocol();
                wireguardProtocol.setName("WireGuard");
                wireguardProtocol.setDefaultPortNumber(0);
                wireguardProtocol.setProtocol("WireGuard");
                protocolList.add(wireguardProtocol);


                country.setProtocols(protocolList);
                country.setRecommendedProtocol(protocol);
            }
            location.setCountry(country);
        }
        return location;
    }

    /**
     * If decryption throws, the stored key is returned as-is.
     */
    private String getDecAtomSecretKey() {
        try {
            return CryptoHelper.decrypt(mSecretKey, Xyz.getDC());
        } catch (Exception ex) {
            return mSecretKey;
        }
    }

    /**
     * If decrypting the given key throws, the telemetry key is decrypted instead. A failure there
     * propagates to the caller.
     */
    private String getDecryptedMPKey(String mMPKey) {
        try {
            return dcMPKey(mMPKey, Xyz.getDC());
        } catch (Exception ex) {
            return dcMPKey(ApiUrls.getInstance(mContext).getTelemetry_key() , Xyz.getDC());
        }
    }

    /**
     * Uses the policy default country only if mCountryList has a freemium country with that code
     * (case-insensitive). Otherwise it builds a fixed US freemium country, so this never returns
     * null.
     */
    @SuppressWarnings("unchecked")
    private com.lorrovia.core.models.Location getDefaultRecommendedLocationForFreemium() {
        com.lorrovia.core.models.Location freemiumLocation = null;
        if (offlineInventoryProvider.getDefaultCountryFromPolicy() != null && mCountryList != null) {
            com.lorrovia.core.models.Country selectedFreemiumCountry = Linq.stream(mCountryList)
                    .where(country -> country.getCountry().equalsIgnoreCase(offlineInventoryProvider.getDefaultCountry().getCountry())
                            && country.isFreemium())
                    .firstOrNull();
            if (selectedFreemiumCountry != null) {
                freemiumLocation = new com.lorrovia.core.models.Location();
                freemiumLocation.setCountry(selectedFreemiumCountry);
            }
        }

        if (freemiumLocation == null) {
            freemiumLocation = new com.lorrovia.core.models.Location();
            com.lorrovia.core.models.Country selectedFreemiumCountry = new com.lorrovia.core.models.Country();
            selectedFreemiumCountry.setCountry("US");
            selectedFreemiumCountry.setName("United States");
            selectedFreemiumCountry.setIsoCode("US");
            selectedFreemiumCountry.setLatitude(37.09024);
            selectedFreemiumCountry.setLongitude(-95.712891);
            selectedFreemiumCountry.setFreemium(true);
            // Wrapped in an ArrayList so the feature list stays mutable. Each code below becomes
            // an active feature of type "network".
            selectedFreemiumCountry.setSupportedFeatures(new ArrayList<>(Arrays.asList("PF", "OVPN_OBF", "QR", "TAG_FREEMIUM")));

            if(!selectedFreemiumCountry.getSupportedFeatures().isEmpty()) {
                List<Feature> tempFeatureList = new ArrayList<>();
                for(int k = 0; k < selectedFreemiumCountry.getSupportedFeatures().size(); k++){
                    Feature feature = new Feature();
                    feature.setName(selectedFreemiumCountry.getSupportedFeatures().get(k));
                    feature.setType("network");
                    feature.setActive(true);
                    tempFeatureList.add(feature);
                }
                selectedFreemiumCountry.setFeatures(tempFeatureList);
            }

            // When inventory protocols are loaded, the fallback country shares that same list. UDP
            // becomes the recommended protocol only if it is in the list; otherwise none is set.
            if(mProtocolList!=null) {
                selectedFreemiumCountry.setProtocols(mProtocolList);
                Protocol tempProtocol = Linq.stream(mProtocolList).where(
                                protocol -> protocol.getProtocol().equalsIgnoreCase("UDP"))
                    .firstOrNull();
                if(tempProtocol!=null) {
                    selectedFreemiumCountry.setRecommendedProtocol(tempProtocol);
                }
            } else {
                // Built-in protocol set used before any protocol inventory exists. UDP (port 1210)
                // and TCP (port 80) allow multiport ranges; IKEV and WireGuard have port 0 and no
                // range. UDP is always the recommended protocol here.
                List<Protocol> tempProtocolList = (List<Protocol>) new ArrayList();
                Protocol UDPProtocol = new Protocol();
                UDPProtocol.setName("UDP");
                UDPProtocol.setDefaultPortNumber(1210);
                UDPProtocol.setProtocol("UDP");
                UDPProtocol.setMultiport(true);
                UDPProtocol.setMultiportRange("53, 5500-30000");
                tempProtocolList.add(UDPProtocol);

                Protocol TCPProtocol = new Protocol();
                TCPProtocol.setName("TCP");
                TCPProtocol.setDefaultPortNumber(80);
                TCPProtocol.setProtocol("TCP");
                TCPProtocol.setMultiport(true);
                TCPProtocol.setMultiportRange("80, 5500-30000");
                tempProtocolList.add(TCPProtocol);

                Protocol IKEVProtocol = new Protocol();
                IKEVProtocol.setName("IKEV");
                IKEVProtocol.setDefaultPortNumber(0);
                IKEVProtocol.setProtocol("IKEV");
                tempProtocolList.add(IKEVProtocol);

                Protocol WireGuardProtocol = new Protocol();
                WireGuardProtocol.setName("WireGuard");
                WireGuardProtocol.setDefaultPortNumber(0);
                WireGuardProtocol.setProtocol("WireGuard");
                tempProtocolList.add(WireGuardProtocol);
                selectedFreemiumCountry.setProtocols(tempProtocolList);
                selectedFreemiumCountry.setRecommendedProtocol(UDPProtocol);
            }

            freemiumLocation.setCountry(selectedFreemiumCountry);
        }

        return freemiumLocation;
    }

    /**
     * If atomRepository is null, the callback is never invoked, so callers must not wait for it.
     */
    private void getMPEvents(CollectionCallback<String> mpEventsCollectionCallback) {
        if (atomRepository != null) {
            getRemoteMPAnalyticsEvents(mpEventsCollectionCallback);
        }
    }

    private String getDeviceType(Context context) {
        if (runningOnAndroidTV(context)) {
            return "androidtv";
        } else {
            return "android";
        }
    }

    /**
     * Returns null until sInstance has been assigned.
     */
    public static AtomManager getInstance() {
        if (sInstance == null) return null;
        return sInstance;
    }

    /**
     * Consumes the queue: every non-linux server polled before the match is discarded, and the
     * match itself is removed. For example, [windows, linuxA, linuxB] returns linuxA and leaves
     * [linuxB]. Returns null once the queue is exhausted.
     */
    private Server getLinuxServer() {
        if (mServerQueue != null && !mServerQueue.isEmpty()) {
            while (!mServerQueue.isEmpty()) {
                Server server = mServerQueue.poll();
                if (server != null
                        && !TextUtils.isEmpty(server.getServerType()) && server.getServerType().equalsIgnoreCase("linux")) {
                    return server;
                }
            }
        }
        return null;
    }

    /**
     * Both error paths still fetch the analytics event list so the validator is configured without
     * local data. On success, an inventory with a valid reseller id is stored and reloaded. Any
     * other result, or any exception while parsing, falls back to the API inventory.
     */
    private void getLocalDataFromS3Url(int maxRetries) {
        if (atomVPNRepository != null) {
            atomVPNRepository.getLocaldataJson(maxRetries, new Callback() {

                @Override
                public void onNetworkError(AtomException networkError) {
                    // Events are saved and the validator rebuilt only for a non-null list; errors
                    // leave the current events in place.
                    getMPEvents(new CollectionCallback<String>() {

                        @Override
                        public void onSuccess(List<String> mpEvents) {
                            if (mpEvents != null) {
                                mpEventsList = mpEvents;
                                MPValidator.saveMPEvents(mContext, mpEventsList);
                                MPValidator.build(mContext);
                            }
                        }

                        @Override
                        public void onNetworkError(AtomException networkError) {

                        }

                        @Override
                        public void onError(AtomException error) {

                        }
                    });
                }

                @Override
                public void onError(AtomException error) {
                    getMPEvents(new CollectionCallback<String>() {

                        @Override
                        public void onSuccess(List<String> mpEvents) {
                            if (mpEvents != null) {
                                mpEventsList = mpEvents;
                                MPValidator.saveMPEvents(mContext, mpEventsList);
                                MPValidator.build(mContext);
                            }
                        }

                        @Override
                        public void onNetworkError(AtomException networkError) {

                        }

                        @Override
                        public void onError(AtomException error) {

                        }
                    });
                }

                @Override
                public void onSuccess(Object object) {
                    try {
                        if (object != null) {
                            final InventoryResponse response = Common.getObjectFromGSON(Common.getJSON(object, LinkedTreeMap.class),
                                    InventoryResponse.class);
                            if (isValidResellerId(response)) {
                                // The file write runs off the main thread. A null result means the
                                // save failed, and then nothing below runs, so the in-memory
                                // inventory stays unchanged.
                                AsyncTask.execute(new Task() {
                                    @Override
                                    public Object doInBackground() {
                                        try {
                                            offlineInventoryProvider.saveContentToLocalAppFile(mContext, Common.getJSON(response), "localdata.json");
                                            return "success";
                                        } catch (Exception e) {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (result != null) {
                                            // Reloads from the stored file rather than the
                                            // response object, so in-memory inventory matches what
                                            // was written to localdata.json.
                                            offlineInventoryProvider.populateInventoryFromLocal(offlineInventoryProvider.getLocalFileData());
                                            if (!isPingOptimizationSuccessful) {
                                                pingAllDataCenters();
                                                mInternetAvailabilityChecker.addInternetConnectivityListener(sInstance);
                                            }
                                            // Port scanning only starts while disconnected and
                                            // both inventories are present. It uses the DNS of the
                                            // first acknowledgement server, so that list must be
                                            // non-empty.
                                            if (getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED")
                                                    && mProtocolInventoryList != null && mAcknowledgementServerInventoryList != null) {
                                                // Scan for a usable UDP port, then ping the data centers again
                                                InventoryProtocol protocol = Linq.stream(mProtocolInventoryList)
                                                        .where(protocol1 -> protocol1.getProtocol().equalsIgnoreCase("UDP")).firstOrNull();
                                                if (protocol != null) {
                                                    new PortManager(mContext, mAcknowledgementServerInventoryList.get(0).getDns(), protocol, new PortSearchInterface() {
                                                        @Override
                                                        public void onScanSuccess(int port) {
                                                            // The port is stored before the second ping so the
                                                            // new value is already set when pinging starts.
                                                            updScannedPort = port;
                                                            pingAllDataCenters();
                                                        }

                                                        @Override
                                                        public void onScanFail() {
                                                        }
                                                    });
                                                }
                                            }

                                            // The Mixpanel instance is recreated only when the key
                                            // differs from the last one (case-insensitive), not on
                                            // every inventory refresh.
                                            if (mAtomConfiguration != null && mAtomConfiguration.isAnalyticsEnabled()) {
                                                if (lastMPKey == null || !lastMPKey.equalsIgnoreCase(getMPKey())) {
                                                    lastMPKey = getMPKey();
                                                    MPAnalyticsManager.setInstance(MixpanelAPI.getInstance(mContext, getDecryptedMPKey(lastMPKey), false));
                                                }
                                                if (mpEventsList != null) {
                                                    MPValidator.saveMPEvents(mContext, mpEventsList);
                                                    MPValidator.build(mContext);
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                populateInventoryFromAPI();
                            }
                        }
                    } catch (Exception e) {
                        populateInventoryFromAPI();
                    }
                }
            });
        }
    }

    /**
     * A staging local inventory switches to Xyz.getAS(). Any exception while checking the local
     * data is ignored and the telemetry key from ApiUrls is used instead.
     */
    private String getMPKey() {
        try {
            if (offlineInventoryProvider != null && offlineInventoryProvider.getLocalFileData() != null
                    && offlineInventoryProvider.getLocalFileData().getBody() != null && offlineInventoryProvider.getLocalFileData().getBody().isStaging()) {
                return Xyz.getAS();
            }
        } catch (Exception ignore) {
        }
        return ApiUrls.getInstance(mContext).getTelemetry_key();
    }

    private Protocol getLocalSecondaryProtocol() {
        return secondaryProtocol;
    }

    private Protocol getLocalTertiaryProtocol() {
        return tertiaryProtocol;
    }

    @SuppressWarnings("unchecked")
    private void getPolicyJson(int maxRetries) {
        if (atomVPNRepository != null) {
            atomVPNRepository.getPolicyJson(maxRetries, new Callback<PolicyJsonResponse>() {

                @Override
                public void onNetworkError(final AtomException networkError) {
                    networkError.getMessage();
                }

                @Override
                public void onError(final AtomException error) {
                    error.getMessage();
                }

                @Override
                public void onSuccess(final PolicyJsonResponse policyJsonResponse) {
                    if (policyJsonResponse != null && mContext != null) {
                        policyJson = policyJsonResponse;
                        offlineInventoryProvider.savePolicyJsonToLocal(mContext, "policy.json", policyJson);
                    }
                }
            });
        }
    }

    /**
     * Lower value means higher preference, from 0 to 3, using exact case-sensitive matching; null
     * slots are skipped. With first=UDP and secondary=TCP, "TCP" gives 1 and "IKEV" gives 3. If a
     * protocol fills several slots, the earliest slot wins.
     */
    private int getPriority(String protocolString, Protocol firstProtocol, Protocol secondaryProtocol, Protocol tertiaryProtocol) {
        if (firstProtocol != null && firstProtocol.getProtocol().equals(protocolString)) {
            return 0;
        }
        if (secondaryProtocol != null && secondaryProtocol.getProtocol().equals(protocolString)) {
            return 1;
        }
        if (tertiaryProtocol != null && tertiaryProtocol.getProtocol().equals(protocolString)) {
            return 2;
        }
        return 3;
    }

    @SuppressWarnings("unchecked")
    private void getRemoteAcknowledgmentServers(CollectionCallback<InventoryAcknowledgementServer> inventoryAcknowledgementCallback) {
        if (atomRepository != null) {
            // Every remote inventory request passes the endpoint URL, access token, decrypted
            // secret key and the "android" platform tag. A null body never reaches the callback.
            atomRepository.getAcknowledgementServers(mApiUrls.getInventory_getAcknowledgementServer(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    inventoryAcknowledgementCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    inventoryAcknowledgementCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        // The field is updated before the caller is notified, so the callback
                        // already sees the new list through the manager.
                        mAcknowledgementServerInventoryList = offlineInventoryProvider.getInventoryAcknowledgmentServersFromInventory(body);
                        inventoryAcknowledgementCallback.onSuccess(mAcknowledgementServerInventoryList);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteChannels(CollectionCallback<Channel> channelsCollectionCallback) {
        if (atomRepository != null) {
            atomRepository.getChannels(mApiUrls.getInventory_getChannels(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {

                @Override
                public void onNetworkError(final AtomException networkError) {
                    channelsCollectionCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    channelsCollectionCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        // Both the inventory form and the model form of the channels are replaced
                        // from the same body.
                        mChannelInventoryList = offlineInventoryProvider.getInventoryChannelsFromInventory(body);
                        mChannelList = offlineInventoryProvider.getChannelsFromInventory(body);
                        // Shallow copy: the caller can add or remove entries without changing
                        // mChannelList, but the Channel objects are shared.
                        List<Channel> clonedChannels = new ArrayList<>(mChannelList);
                        channelsCollectionCallback.onSuccess(clonedChannels);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteCities(CollectionCallback<com.lorrovia.core.models.City> citiesCollectionCallback) {
        if (atomRepository != null) {
            atomRepository.getCities(mApiUrls.getInventory_getCities(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    citiesCollectionCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    citiesCollectionCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        mCityInventoryList = offlineInventoryProvider.getInventoryCitiesFromInventory(body);
                        mCityList = offlineInventoryProvider.getCitiesFromInventory(body);
                        // Data centers are mapped before the copy is made, so the caller receives
                        // cities that already have the mapping.
                        mapDataCentersToCities();
                        List<com.lorrovia.core.models.City> clonedCities = new ArrayList<>(mCityList);
                        citiesCollectionCallback.onSuccess(clonedCities);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteConfigFromS3(int maxRetries) {
        if (atomVPNRepository != null) {
            atomVPNRepository.getRemoteConfigJson(maxRetries, new Callback<Object>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                }

                @Override
                public void onError(final AtomException error) {

                }

                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        final RemoteConfigResponse response = Common.getObjectFromGSON(Common.getJSON(object, LinkedTreeMap.class), RemoteConfigResponse.class);
                        // The remote config is saved only if it deserializes back from its JSON,
                        // so a malformed response never overwrites remoteconfig.json.
                        if (offlineInventoryProvider.isJsonDeSerialized(Common.getJSON(response), "remoteconfig.json")) {
                            AsyncTask.execute(new Task() {
                                @Override
                                public Object doInBackground() {
                                    try {
                                        offlineInventoryProvider.saveContentToLocalAppFile(mContext, Common.getJSON(response), "remoteconfig.json");
                                        return "success";
                                    } catch (Exception e) {
                                        return null;
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    if (result != null) {
                                        // Reloads from the saved file and then publishes the
                                        // result to the shared status object, in that order.
                                        offlineInventoryProvider.populateRemoteConfig(offlineInventoryProvider.getRemoteConfigData());
                                        AtomController.mStatus.setRemoteConfig(offlineInventoryProvider.getRemoteConfig());
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteConfigurations(CollectionCallback<InventoryOvpnConfiguration> configurationCallback) {
        if (atomRepository != null) {
            atomRepository.getAllConfigurations(mApiUrls.getInventory_getConfiguration(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    configurationCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    configurationCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        // Passes the body's configurations straight through without caching them
                        // on the manager.
                        configurationCallback.onSuccess(body.getOvpnConfiguration());
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteCountries(CollectionCallback<com.lorrovia.core.models.Country> countriesCollectionCallback) {
        if (atomRepository != null) {
            atomRepository.getCountries(mApiUrls.getInventory_getCountries(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    countriesCollectionCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    countriesCollectionCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        mCountryInventoryList = offlineInventoryProvider.getInventoryCountriesFromInventory(body);
                        List<com.lorrovia.core.models.Country> countries = offlineInventoryProvider.getCountriesFromInventory(body);
                        // This filter changes each country in place. Its protocols are reduced to
                        // Android-supported ones, and countries left with none are dropped from
                        // the filtered list.
                        List<com.lorrovia.core.models.Country> countriesFilteredByProtocol = Linq.stream(countries).where(country -> {
                            country.setProtocols(Linq.stream(country.getProtocols()).where(
                                            protocol -> isAndroidSupportedProtocol(protocol.getProtocol()))
                                    .toList());
                            if (country.getProtocols() != null) {
                                return !country.getProtocols().isEmpty();
                            }
                            return false;
                        }).toList();

                        // Receives the full country list, including countries the filter dropped.
                        // Because the filter has already run, their protocol lists are the reduced
                        // ones.
                        mCountriesForSmartDialingList = getSmartCountriesListFromCountries(countries);
                        // Assigned before mapDataCentersToCountries and before the copy, so both
                        // see the filtered list.
                        mCountryList = countriesFilteredByProtocol;
                        mapDataCentersToCountries();
                        List<com.lorrovia.core.models.Country> clonedCountries = new ArrayList<>(mCountryList);
                        countriesCollectionCallback.onSuccess(clonedCountries);
                    }
                }
            });
        }
    }


    /**
     * Initialize the SDK using only a secret key.
     */
    @Deprecated
    public static synchronized AtomManager initialize(Application appInstance, String atomSecretKey) throws AtomException {
        // An empty secret key is rejected with code 5001 before the native library is loaded or
        // any configuration is built.
        Preconditions.Conditions.checkNotEmpty(atomSecretKey, "secretKey", 5001);
        loadNativeLib();
        AtomConfiguration atomConfiguration = new AtomConfiguration.Builder(atomSecretKey).build();
        UtbManager.initialize();
        return new AtomManager(appInstance, atomConfiguration, null);
    }


    private static void loadNativeLib() {
        try {
            System.loadLibrary("Xyz");
        } catch (Exception ignored) {
        }
    }

    private void invokeOnPauseError(int errorCode) {
        // Iterates under the shared listener list's lock, so listeners cannot be added or removed
        // mid-loop. Each listener gets its own exception instance.
        synchronized (AtomManager.mVpnStateListeners) {
            for (VPNStateListener vpnStateListener : AtomManager.mVpnStateListeners) {
                AtomValidationException atomException = new AtomValidationException(errorCode, Errors.getErrorMessage(errorCode), null);
                vpnStateListener.onPaused(atomException, ConnectionDetails.getConnectionDetails());
            }
        }
    }

    private void mapChannelForVPN() {
        try {
            // Matches on slug and country, case-insensitively, and only accepts channels with a
            // positive id. The first match supplies the id and clears the code; any exception
            // leaves vpnProperties unchanged.
            Channel channel = Linq.stream(mChannelList).where(new Predicate<Channel>() {
                @Override
                public boolean apply(Channel value) {
                    return value != null && value.getId() > 0 && value.getSlug() != null && value.getSlug().equalsIgnoreCase(vpnProperties.getChannel().getSlug()) && value.getCountry() != null && value.getCountry().equalsIgnoreCase(vpnProperties.getChannel().getCountry());
                }
            }).firstOrNull();
            if (channel != null) {
                this.vpnProperties.getChannel().setId(channel.getId());
                this.vpnProperties.getChannel().setCode("");
            }
        } catch (Exception ignored) {
        }
    }

    private void mapAndReadyServerQueue() {

        try {
            // Fills the placeholders in each server's configuration with its host, port and
            // protocol. The port placeholder uses braces, unlike the other two. Servers with a
            // null configuration are skipped.
            if (mServerQueue != null && !mServerQueue.isEmpty()) {

                // loop through and add ports and protocol
                for (Server server : mServerQueue) {
                    String serverHostConfiguration = server.getConfiguration();
                    if (serverHostConfiguration != null) {
                        serverHostConfiguration = serverHostConfiguration.replace("$ServerToDial", server.getHost());
                        serverHostConfiguration = serverHostConfiguration.replace("{PortToDial}", server.getPortNumber());
                        serverHostConfiguration = serverHostConfiguration.replace("$ProtocolToDial", server.getProtocol());
                        server.setConfiguration(serverHostConfiguration);
                    }
                }
            }
        } catch (NullPointerException nullPointerException) {

        }

    }

    private void getRemoteProtocols(CollectionCallback<Protocol> callback) {
        if (atomRepository != null) {
            atomRepository.getProtocols(mApiUrls.getInventory_getProtocols(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new CollectionCallback<InventoryProtocol>() {
                @Override
                public void onError(AtomException atomException) {
                    callback.onError(atomException);
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    // Network errors are reported through onError, not onNetworkError.
                    callback.onError(atomException);
                }

                @Override
                public void onSuccess(List<InventoryProtocol> list) {
                    // Null entries and protocols not supported on Android are dropped before the
                    // list is cached.
                    List<InventoryProtocol> supportedRemoteProtocols = Linq.stream(list)
                            .where(protocol -> protocol != null && isAndroidSupportedProtocol(protocol.getProtocol()))
                            .toList();
                    mProtocolInventoryList = supportedRemoteProtocols;
                    mProtocolList = offlineInventoryProvider.getProtocolFromInventory(supportedRemoteProtocols);
                    // Callers get a copy, so they cannot change mProtocolList.
                    ArrayList<Protocol> _protocolList = new ArrayList<>(mProtocolList);
                    callback.onSuccess(_protocolList);
                }
            });

        }
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    private void getRemoteSmartConnect(CollectionCallback<InventorySmartConnect> callback) {
        if (atomRepository != null) {
            Map<String, String> queries = new HashMap<>();
            queries.put("sDeviceType", "android");
            queries.put("iResellerId", String.valueOf(resellerId));
            atomRepository.getSmartConnect(mApiUrls.getInventory_getSmartConnect(), mApiUrls.getAuthAccessToken(), queries, getDecAtomSecretKey(), new Callback<InventoryBody>() {
                @Override
                public void onSuccess(InventoryBody _smartConnect) {
                    // A null body invokes neither callback.
                    if (_smartConnect != null) {
                        mSmartConnectInventoryList = offlineInventoryProvider.getInventorySmartConnectFromInventory(_smartConnect);
                        ArrayList<InventorySmartConnect> _smartConnectList = new ArrayList<>(mSmartConnectInventoryList);
                        callback.onSuccess(_smartConnectList);
                    }
                }

                @Override
                public void onError(AtomException atomException) {
                    callback.onError(atomException);
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    callback.onNetworkError(atomException);
                }
            });
        }
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    private void getSmartConnect(CollectionCallback<InventorySmartConnect> callback) {
        if (mSmartConnectInventoryList != null) {
            // The cached list is copied so callers cannot change the cache.
            ArrayList<InventorySmartConnect> smartConnectList = new ArrayList<>(mSmartConnectInventoryList);
            callback.onSuccess(smartConnectList);
        } else if (atomRepository != null) {
            // With no repository yet, one retry is scheduled after 2000 ms. new Handler() needs a
            // Looper on the calling thread; if there is none, the exception is swallowed and the
            // callback is never invoked.
            getRemoteSmartConnect(callback);
        } else {
            try {
                new Handler().postDelayed(() -> getRemoteSmartConnect(callback), 2000);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null input returns null here, while the data-center variant below returns an empty list.
     */
    private List<com.lorrovia.core.models.Country> getSmartCountriesListFromCountries(List<com.lorrovia.core.models.Country> targetCountries) {
        if (targetCountries != null) {
            return Linq.stream(targetCountries).where(country -> country.isSmartDialingSupported()).toList();
        } else {
            return null;
        }
    }

    private List<com.lorrovia.core.models.Country> getSmartCountriesListFromCountryWithDataCenter(List<com.lorrovia.core.models.Country> countries) {
        if (countries != null) {
            List<com.lorrovia.core.models.Country> _countries = Linq.stream(countries).where(country -> country.isSmartDialingSupported()).toList();

            // Changes each smart country in place, keeping only protocols supported on Android.
            // Countries left with no protocols are then dropped.
            return Linq.stream(_countries).where(country -> {

                        if (country.getProtocols() != null) {
                            country.setProtocols(Linq.stream(country.getProtocols()).where(protocol -> protocol != null && isAndroidSupportedProtocol(protocol.getProtocol())).toList());
                        }
                        return (country.getProtocols() != null && !country.getProtocols().isEmpty());
                    }
            ).toList();
        } else {
            return new ArrayList<>();
        }
    }

    private void getSourceCountry() {
        // Only runs while disconnected, since with a tunnel up the IP lookup would see the
        // tunnel's address. Errors are dropped and the source country stays unchanged.
        if (getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED") && atomRepository != null) {
            atomRepository.getLocationFromIP(mApiUrls.getIpmanagement_ip2location(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), new Callback<IP2LocationResponse>() {
                @Override
                public void onSuccess(IP2LocationResponse ip2LocationResponse) {
                    updateUserSourceCountry(ip2LocationResponse);
                }

                @Override
                public void onError(AtomException atomException) {
                    atomException.getMessage();
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    atomException.getMessage();
                }
            });
        }

    }

    private static String getVPNType(String connectionProtocol) {
        // A null protocol is treated as "" and falls to OPEN_VPN. Matching is exact and
        // case-sensitive, so "wireguard" also maps to OPEN_VPN.
        switch ( connectionProtocol != null ? connectionProtocol : "" ) {
            case "WireGuard":
                return "WIRE_GUARD";
            case "IKEV":
                return "STRONG_SWAN";
            default:
                return "OPEN_VPN";
        }
    }

    private ProfileManager getVpnProfileManger(Context context) {
        return ProfileManager.getInstance(context);
    }

    /**
     * With always-on VPN active the pause is refused: listeners get error 5196 and the tunnel
     * stays up.
     */
    private void handlePauseFromNotification() {
        boolean alwaysOnActive = AndroidUtils.INSTANCE.isAlwaysOnActive(mContext);
        if (alwaysOnActive) {
            invokeOnPauseError(5196);
        } else {
            // The timer and all disconnection flags are set before disconnect() so they are
            // already in place when it runs.
            pauseTimer = PauseVPNTimer.MINUTES_5;
            isPausingVPN = true;
            ConnectionDetails.getConnectionDetails().setPauseVPNTimer(pauseTimer);
            ConnectionDetails.getConnectionDetails().setCancelled(false);
            ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(true);
            ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
            ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.DisconnectedFromNotification);
            disconnect(mContext);
        }
    }


    private void initAtomController(Application application) {
        atomController = new AtomController(application);
        initAtomControllerListener(application.getBaseContext());
        // Injection comes after the status listeners are wired, and the access token is requested
        // last, once injection has run.
        AtomController.getComponent(application).injectAtom(AtomManager.this);
        AtomController.mStatus.setStatusListenerRegistry(statusListenerRegistry);
        if (offlineInventoryProvider != null) {
            AtomController.mStatus.setRemoteConfig(offlineInventoryProvider.getRemoteConfig());
        }
        initAccessToken(application);
    }

    private void initAtomControllerListener(Context context) {
        AtomController.mStatus.setVPNStateListeners(mVpnStateListeners);
        AtomController.mStatus.setConnectedLocationListeners(mConnectedLocationListener);
        // A failed connection is routed into redialing with the base context captured here, not
        // with mContext.
        AtomController.mStatus.setUnableToConnectListener((atomException, connectionDetails) -> tryRedialing(context, atomException, connectionDetails));
        AtomController.mStatus.setAnalyticsEventListener(eventListener);
    }

    private void initAccessToken(Application application) {
        String applicationPackage = application.getApplicationContext().getPackageName();
        String processName = com.lorrovia.sdk.android.common.Utils.INSTANCE.getCurrentProcessName(application.getApplicationContext());
        // The token is fetched only in the main process, where the process name equals the package
        // name; any other process of the app skips it.
        if (!TextUtils.isEmpty(applicationPackage) && !TextUtils.isEmpty(processName) && applicationPackage.equals(processName)) {
            getAccessToken(getDecAtomSecretKey());
        }
    }

    private boolean isAtomShieldFeatureRequested() {
        boolean isRequestedTracker = isTrackerBlockerRequestedByUser();
        boolean isRequestedAd = isAdBlockerRequestedByUser();
        return isRequestedTracker || isRequestedAd;
    }

    private boolean isVPNAlreadyConnected(Context context) {
        return getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTED");
    }

    private boolean isVPNDisconnecting(Context context) {
        return getCurrentVpnStatus(context).equalsIgnoreCase("DISCONNECTING");
    }

    private boolean isOVPNProtocol(Server vpnServer) {
        if (vpnServer != null) {
            // Exact, case-sensitive match on "UDP"/"TCP", unlike isOpenVpnProtocols, which ignores
            // case. A null server counts as not OpenVPN.
            return (vpnServer.getProtocol().equals("UDP") || vpnServer.getProtocol().equals("TCP"));
        }
        return false;
    }

    private Boolean isOpenVpnProtocols(Protocol protocol) {
        return protocol.getProtocol().equalsIgnoreCase("TCP") || protocol.getProtocol().equalsIgnoreCase("UDP");
    }

    private void launchVPN(de.blinkt.openvpn.VpnProfile profile, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, LaunchVPN.class);
            intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUIDString());
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Any
            // failure to start the activity is swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("de.blinkt.openvpn.showNoLogWindow", true);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }

    }

    public static void longInfo(String TAG, String str) {
        if (str.length() > 4000) {
            str.substring(0, 4000);
            longInfo(TAG, str.substring(4000));
        }
    }

    private void initializeMP(Application application) {
        try {
            // The key is kept in lastMPKey. A failure here is only printed, so initialization
            // continues without analytics.
            lastMPKey = getMPKey();
            MPAnalyticsManager.getInstance(application.getApplicationContext(), getDecryptedMPKey(lastMPKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isProfileSet(Context context) {
        ProfileManager profileManager = getVpnProfileManger(context);
        // Profiles are looked up by PROFILE_NAME, so that name must match the one used when the
        // profile is written.
        return (profileManager.getProfileByName(PROFILE_NAME) != null);
    }

    private void isProfileWriteSuccess(Context context) {
        // Up to three attempts; the loop stops at the first configureProfile that does not throw.
        // If all three throw, nothing is reported.
        int maxAttempts = 3;
        for (int i = 0; i < maxAttempts; i++) {
            try {
                configureProfile(context);  // Try writing the profile
                break;  // Exit loop if success
            } catch (Exception e) {
            }
        }
    }

    private boolean isValidResellerId(InventoryResponse inventoryResponse) {
        // Valid only when the body and reseller id are present and the id is positive.
        return inventoryResponse != null && inventoryResponse.getBody() != null && inventoryResponse.getBody().getResellerId() != null && inventoryResponse.getBody().getResellerId() > 0;
    }

    private boolean isVPNDisconnected() {
        return getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED");
    }

    private boolean isVPNPaused() {
        return getCurrentVpnStatus(mContext).equalsIgnoreCase("PAUSED");
    }

    private boolean isApiErrorCodeMatches(int errorCode) {
        // Only set membership is checked; the set is rebuilt on every call.
        List<Integer> errorCodes = Arrays.asList(1002,1003,1004,1005, 1006,1008, 1009, 1012 , 1013 ,1014 , 1016 ,1017 ,1030 ,1031 , 1051 , 11002 , 40019 ,5004 ,70301 ,70302 ,70309 ,60001,60002,5012 , 5013, 5015);
        Set<Integer> errorCodesSet = new HashSet<>(errorCodes);
        return errorCodesSet.contains(errorCode);
    }

    private void mapDataCentersToCities() {
        // Cities and countries are rebuilt only when both the data-center list and the matching
        // inventory list are non-empty. Otherwise the previous list is kept.
        if (mInventoryDataCenterList != null && !mInventoryDataCenterList.isEmpty() && mCityInventoryList != null && !mCityInventoryList.isEmpty()) {
            mCityList = offlineInventoryProvider.getCityFromInventoryCities(mCityInventoryList);
        }
    }

    private void mapDataCentersToCountries() {
        if (mInventoryDataCenterList != null && !mInventoryDataCenterList.isEmpty() && mCountryInventoryList != null && !mCountryInventoryList.isEmpty()) {
            mCountryList = offlineInventoryProvider.getCountriesFromInventoryCountries(mCountryInventoryList);
        }
    }

    private boolean isAdBlockerRequestedByUser() {
        boolean isRequested = false;
        try {
            VPNProperties vpnProperties1 = getVPNProperties();
            // Any failure reading the properties counts as not requested.
            if (vpnProperties1 != null && vpnProperties1.getAtomShieldFeatures() != null && vpnProperties1.getAtomShieldFeatures().contains(AtomShieldFeature.AD_BLOCKER)) {
                isRequested = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UtilsKt.logD("isRequested Ad = " + isRequested, "TBlocker");
        return isRequested;
    }

    private boolean isTrackerBlockerRequestedByUser() {
        boolean isRequested = false;
        try {
            VPNProperties vpnProperties1 = getVPNProperties();
            if (vpnProperties1 != null && vpnProperties1.getAtomShieldFeatures() != null && vpnProperties1.getAtomShieldFeatures().contains(AtomShieldFeature.TRACKER)) {
                isRequested = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UtilsKt.logD("isRequested Tracker = " + isRequested, "TBlocker");
        return isRequested;
    }

    private void getRemoteMPAnalyticsEvents(CollectionCallback<String> callback) {
        if (atomRepository != null) {
            atomRepository.getMPAnalyticsEvents(mApiUrls.getInventory_getResellerMixpanelEvent(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), new Callback<MPBody>() {
                @Override
                public void onSuccess(MPBody mpBody) {
                    // The MP event list is forwarded as returned, and network errors also go to
                    // onError.
                    callback.onSuccess(mpBody.getMpEvent());
                }

                @Override
                public void onError(AtomException atomException) {
                    callback.onError(atomException);
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    callback.onError(atomException);
                }
            });

        }
    }

    private boolean isAtomShieldSupported() {
        boolean isSupported = false;
        try {
            String connectionMethod = ConnectionDetails.getConnectionDetails().getConnectionMethod();
            ConnectionType connectionType = ConnectionDetails.getConnectionDetails().getConnectionType();
            // Supported for the "Params" or "Manual" methods, compared ignoring case, or for a
            // dedicated-VPS manual connection. An exception before this check leaves the result
            // false.
            if ("Params".equalsIgnoreCase(connectionMethod) || "Manual".equalsIgnoreCase(connectionMethod) || connectionType == ConnectionType.MANUAL_WITH_DEDICATED_VPS) {
                isSupported = true;
            }
            UtilsKt.logD("AtomShield supported in " + connectionMethod + "/" + connectionType.name() + ": " + isSupported, "TBlocker");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupported;
    }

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

    private void onRedialing(AtomException atomException, ConnectionDetails connectionDetails) {
        synchronized (mVpnStateListeners) {
            for (VPNStateListener stateListener : mVpnStateListeners) {
                // The analytics event is sent once per registered listener. With no listeners,
                // neither the event nor the callback happens.
                eventListener.onAnalyticsEvent("AnalyticsVPNAttemptFailed", atomException,
                        ConnectionDetails.getConnectionDetails());
                stateListener.onRedialing(atomException, connectionDetails);
            }
        }
    }

    private void onStateChange(String state) {
        // vpnState is always updated. atomState and the reconnecting flag are only written while
        // at least one listener is registered.
        vpnState = state;
        synchronized (mVpnStateListeners) {
            for (VPNStateListener stateListener : mVpnStateListeners) {
                // Remember that a reconnecting state was reported
                if (state.equalsIgnoreCase("Reconnecting"))
                    Common.saveBoolean(mContext, "isReconnectingCalled", true);

                atomState = state;
                stateListener.onStateChange(state);
            }
        }
        // Connection details are saved and UTB detection is run only after every listener has seen
        // the new state.
        ConnectionDetails.saveConnectionDetails();
        checkUTBDetection(vpnState);
    }

    private void onWireGuardDisconnected() {
        Common.printTestLog("AtomManager.onWireguardDisconnected called");
        clearLastConnectedTime();
        // A disconnect that happens while pausing is reported to listeners as "Paused".
        onStateChange(isPausingVPN ? "Paused" : "Disconnected");
        wireGuardVPNConfiguration.updateNotification("DISCONNECTED");
        // onDisconnected is skipped for a cancelled connection. When it does run, it is always
        // passed false.
        if (!mIsCancel) {
            synchronized (mVpnStateListeners) {
                onDisconnected(mIsCancel);
            }
        }
        // Ending the traffic session and updating the notification are posted to the main thread,
        // so they run after this method has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            trafficMonitor.endSession();
            clearConnectedStatus();
            NotificationHelper.INSTANCE.updateStatusNotification(mContext, getAtomConfiguration(),
                    "Disconnected", 0L, null);
        });
    }

    private String parsedIpFromLogIKev() {
        try {

            String fileIkev = Common.getStringFromFile(getAppInstance().getFilesDir().getAbsolutePath()
                    + File.separator + "charon.log");

            if (!TextUtils.isEmpty(fileIkev)) {
                String[] strArray = fileIkev.split("installing new virtual IP");

                if (strArray.length > 0) {
                    String ipAddress = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
                    Pattern pattern = Pattern.compile(ipAddress);
                    Matcher matcher = pattern.matcher(strArray[1]);

                    if (matcher.find()) {
                        return matcher.group();
                    } else {
                        return Common.getIPAddress(true);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Any exception while reading or parsing the log ends up here and yields an empty string.
        return "";
    }

    private void persistAtomNotificationConfig(AtomConfiguration atomConfiguration) {
        // With no configuration or no notification settings, the previously saved notification
        // settings are kept.
        if (atomConfiguration == null || atomConfiguration.getAtomNotification() == null)
            return;

        AtomPreferences.INSTANCE.saveAtomNotification(atomConfiguration.getAtomNotification());
    }

    private void pingAllDataCenters() {
        // Does nothing until the data center inventory has been loaded.
        if (mInventoryDataCenterList != null) {
            String pingStartTime = Common.getCurrentTime(Calendar.getInstance());
            // One PingManager is created lazily and reused by later calls.
            if (mPingManager == null) mPingManager = new PingManager();
            mPingManager.doPingOnAllDataCenters(getDataCentersHashMap(mInventoryDataCenterList),
                    new PingContract.AllDataCentersPing() {
                        @Override
                        public void onPingError(String message) {
                            // The optimization time is recorded on failure as well as on success.
                            // On failure, the existing data center list and the success flag are
                            // left unchanged.
                            timeTaken.setTimeTakenToOptimize(Common.getTimesDifferenceInDouble(pingStartTime,
                                    Common.getCurrentTime(Calendar.getInstance())));
                        }

                        @Override
                        public void onSuccess(HashMap<Integer, InventoryDataCenter> unSortedMap) {
                            timeTaken.setTimeTakenToOptimize(Common.getTimesDifferenceInDouble(pingStartTime,
                                    Common.getCurrentTime(Calendar.getInstance())));
                            if (unSortedMap != null) {
                                try {
                                    mInventoryDataCenterList = new ArrayList<>();
                                    // The list is rebuilt from the map's values, so its order is
                                    // the HashMap's iteration order and not the order of the ping
                                    // results.
                                    mInventoryDataCenterList.addAll(unSortedMap.values());
                                    isPingOptimizationSuccessful = true;
                                    lastSuccessfulPingTime = Common.getCurrentTime(Calendar.getInstance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    private void populateConfigurations() {
        getAllConfigurations(new CollectionCallback<InventoryOvpnConfiguration>() {
            @Override
            public void onSuccess(List<InventoryOvpnConfiguration> list) {
                // The error callbacks leave the list null, so the next populateInventoryFromAPI
                // call asks for it again.
                mOvpnConfigurationList = list;
            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException atomException) {

            }
        });
    }

    /**
     * Only lists that are still null are fetched. An empty list counts as loaded and is not
     * requested again.
     */
    private void populateInventoryFromAPI() {
        if (mProtocolList == null) populateProtocols();
        if (mDataCenterList == null) populateDataCenters();
        if (mCountryList == null) populateCountries();
        if (mOvpnConfigurationList == null) populateConfigurations();
        if (mCityList == null) populateCities();
        if (mChannelList == null) populateChannels();
        if (mSmartConnectInventoryList == null) populateSmartConnect();
        if (mAcknowledgementServerInventoryList == null) populateAcknowledgmentServers();
    }

    private void populateProtocols() {
        getProtocols(new CollectionCallback<Protocol>() {
            @Override
            public void onSuccess(List<Protocol> list) {
                // On any error the list stays null and is fetched again by the next
                // populateInventoryFromAPI call.
                mProtocolList = list;
            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException atomException) {

            }
        });
    }

    private void proceedConnection(Context context, String username,
                                    VPNProperties vpnProperties, MultipleDedicatedDNSRequest multipleDedicatedDNSrequest) throws Exception {
        ConnectionDetails.getConnectionDetails().setUsername(username);
        ConnectionDetails.getConnectionDetails().setConnectionType(vpnProperties.connectionType);
        // The branches are checked in this order: smart connect, a single dedicated host, several
        // dedicated hosts, smart dialing, optimization, then a plain best-server lookup. Only the
        // first matching branch runs.
        if (vpnProperties.isSmartConnectEnabled()) {
            if (isSmartConnectAvailableOnProtocolAndTags(vpnProperties.getProtocol(), vpnProperties.getSmartConnectTags())) {
                ConnectionDetails.getConnectionDetails().setConnectionMethod("SmartConnect");
                ConnectionDetails.getConnectionDetails().setSelectedProtocolName(vpnProperties.getProtocol().getName());
                ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());
                ConnectionDetails.getConnectionDetails().setRecommendedProtocol(null);
                mLastDialedProtocol = vpnProperties.getProtocol();
                offlineInventoryProvider.buildProtocolSwitch(vpnProperties);
                buildMultiPortFromProtocolSwitch(vpnProperties);
                mServerQueue = new LinkedList<>();
                String startTime = Common.getCurrentTime(Calendar.getInstance());
                offlineInventoryProvider.populateServersFromLocalSmartConnect(vpnProperties.getSmartConnectTags(),
                        vpnProperties.getProtocol(), getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                // Only the time spent filling the server queue is measured, not the protocol
                // switch setup above it.
                timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(startTime,
                        Common.getCurrentTime(Calendar.getInstance())));

                // An empty smart-connect queue dials nothing here, unlike smart dialing below,
                // which falls back to getBestServers.
                if (mServerQueue != null && !mServerQueue.isEmpty()) {
                    if (!mIsCancel) dialVpnUsingServers(mContext, mServerQueue);
                }
            } else {
                // Smart connect was requested but is not available for this protocol and tag set,
                // so the connection is refused with error 5096 rather than falling back to another
                // method.
                throw new AtomException(5096, Errors.getErrorMessage(5096));
            }
        } else if (!TextUtils.isEmpty(vpnProperties.dedicatedHostName)) {
            ConnectionDetails.getConnectionDetails().setConnectionMethod("Manual");
            ConnectionDetails.getConnectionDetails().setSelectedProtocolName(vpnProperties.getProtocol().getName());
            ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());
            ConnectionDetails.getConnectionDetails().setRecommendedProtocol(null);
            mLastDialedProtocol = vpnProperties.getProtocol();
            ConnectionDetails.getConnectionDetails().setServerAddress(vpnProperties.dedicatedHostName);
            ConnectionDetails.getConnectionDetails().setDialedServer(vpnProperties.dedicatedHostName);
            connectDedicatedHost(context, vpnProperties);
            if (Common.validateIPv4Address(vpnProperties.dedicatedHostName)) {
                ConnectionDetails.getConnectionDetails().setServerIP(vpnProperties.dedicatedHostName);
            } else {
                boolean isIPV4DNS = Common.isIPv4SupportedDNS(ConnectionDetails.getConnectionDetails().getServerAddress(),
                        offlineInventoryProvider.getRemoteConfig().getIpv4SupportedDNS());
                // A host name is resolved in the background after connectDedicatedHost has
                // started. The server IP is only set if the lookup returns a non-empty result, so
                // it can arrive after dialing has begun.
                GetIPTaskAsyncTask getIPTaskAsyncTask = new GetIPTaskAsyncTask(ConnectionDetails.getConnectionDetails()
                        .getServerAddress(), isIPV4DNS, ip -> {
                    if (!TextUtils.isEmpty(ip))
                        ConnectionDetails.getConnectionDetails().setServerIP(ip);
                });
                getIPTaskAsyncTask.execute();
            }
        } else if (vpnProperties.dedicatedHosts != null && !vpnProperties.dedicatedHosts.isEmpty()) {
            ConnectionDetails.getConnectionDetails().setConnectionMethod("Manual");
            if (vpnProperties.getProtocol() != null) {
                ConnectionDetails.getConnectionDetails().setSelectedProtocolName(vpnProperties.getProtocol().getName());
                ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());
            }
            // A missing username on the request is filled from the stored credentials, but only
            // when those credentials hold a non-empty username.
            if (multipleDedicatedDNSrequest != null && TextUtils.isEmpty(multipleDedicatedDNSrequest.getUsername())) {
                if (vpnCredentials != null && !TextUtils.isEmpty(vpnCredentials.getUsername())) {
                    multipleDedicatedDNSrequest.setUsername(vpnCredentials.getUsername());
                }
            }
            ConnectionDetails.getConnectionDetails().setRecommendedProtocol(vpnProperties.isRecommendedProtocolEnabled ? vpnProperties.getProtocol() : null);

            connectMultipleDedicatedHost(context, vpnProperties, multipleDedicatedDNSrequest);
        } else if (vpnProperties.useSmartDialing) {
            ConnectionDetails.getConnectionDetails().setConnectionMethod("Params");
            setCountryCityChannelProtocolNameToConnectionDetails(vpnProperties);
            ConnectionDetails.getConnectionDetails().setSmartDialingEnabled(true);
            offlineInventoryProvider.buildProtocolSwitch(vpnProperties);
            buildMultiPortFromProtocolSwitch(vpnProperties);
            mServerQueue = new LinkedList<>();
            String startTime = Common.getCurrentTime(Calendar.getInstance());
            offlineInventoryProvider.populateServersFromLocalCountry(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
            timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(startTime,
                    Common.getCurrentTime(Calendar.getInstance())));
            if (mServerQueue != null && !mServerQueue.isEmpty()) {
                if (!mIsCancel) dialVpnUsingServers(mContext, mServerQueue);
            } else {
                getBestServers();
            }
        } else {

            // Optimization is only used when no pre-shared key is set. With a key, the final else
            // path runs without pre-sorted data centers.
            if (vpnProperties.isUseOptimization() && TextUtils.isEmpty(vpnProperties.mPSK)) {
                ConnectionDetails.getConnectionDetails().setConnectionMethod("Params");
                setCountryCityChannelProtocolNameToConnectionDetails(vpnProperties);
                ConnectionDetails.getConnectionDetails().setOptimizationEnabled(true);
                offlineInventoryProvider.buildProtocolSwitch(vpnProperties);
                buildMultiPortFromProtocolSwitch(vpnProperties);
                mServerQueue = new LinkedList<>();
                boolean canConnectWithPreOptimization = false;
                List<InventoryDataCenter> preFetchedDataCenters = null;

                // A city takes precedence over a country. Data centers carried on the selected
                // model are sorted directly when offlineInventoryProvider accepts them.
                if (vpnProperties.getCity() != null) {
                    if (vpnProperties.getCity().getDataCenters() != null) {
                        canConnectWithPreOptimization = offlineInventoryProvider.isValidDataCenters(vpnProperties.getCity().getDataCenters());
                        if (canConnectWithPreOptimization) {
                            if (mPingManager == null) mPingManager = new PingManager();
                            vpnProperties.sDataCenters = mPingManager.getSortedDataCenters(vpnProperties.getCity().getDataCenters());
                        }
                    }
                } else if (vpnProperties.getCountry() != null) {
                    if (vpnProperties.getCountry().getDataCenters() != null) {
                        canConnectWithPreOptimization = offlineInventoryProvider.isValidDataCenters(vpnProperties.getCountry().getDataCenters());
                        if (canConnectWithPreOptimization) {
                            if (mPingManager == null) mPingManager = new PingManager();
                            vpnProperties.sDataCenters = mPingManager.getSortedDataCenters(vpnProperties.getCountry().getDataCenters());
                        }
                    }
                }

                // If the model's data centers were not usable, they are looked up in the cached
                // inventory instead. A city is matched by id, a country by a case-insensitive name
                // match.
                if (!canConnectWithPreOptimization && vpnProperties.getCity() != null) {
                    InventoryCity optimizedCity = Linq.stream(mCityInventoryList)
                            .where(x -> x.getId() == vpnProperties.getCity().getId())
                            .firstOrNull();

                    if (optimizedCity != null) {
                        preFetchedDataCenters = offlineInventoryProvider.getDataCentersByCityId(optimizedCity.getId());
                    }
                } else if (!canConnectWithPreOptimization && vpnProperties.getCountry() != null) {
                    InventoryCountry optimizedCountry = Linq.stream(mCountryInventoryList)
                            .where(x -> x.getCountry().equalsIgnoreCase(vpnProperties.getCountry().getCountry()))
                            .firstOrNull();

                    if (optimizedCountry != null) {
                        preFetchedDataCenters = offlineInventoryProvider.getDataCentersByCountrySlug(optimizedCountry.getCountry());
                    }
                }

                // Data centers found in the inventory replace any sorted list set on vpnProperties
                // above.
                if (preFetchedDataCenters != null) {
                    if (mPingManager == null) mPingManager = new PingManager();
                    vpnProperties.sDataCenters = mPingManager.getSortedDataCentersFromInventory(preFetchedDataCenters);
                }
                getBestServers();
            } else {
                offlineInventoryProvider.buildProtocolSwitch(vpnProperties);
                buildMultiPortFromProtocolSwitch(vpnProperties);
                getBestServers();
            }
        }
    }

    private void processSplitTunnelingApplications(Context context, boolean isRevSplitTunnel) {
        String[] allowedApp;
        if (isRevSplitTunnel) {
            ConnectionDetails.getConnectionDetails().setReverseSplitTunnelingEnabled(true);
            ConnectionDetails.getConnectionDetails().setSplitTunnelingEnabled(false);
            allowedApp = new String[vpnProperties.applicationPackages.length];
            System.arraycopy(vpnProperties.applicationPackages, 0, allowedApp, 0, vpnProperties.applicationPackages.length);
        } else {
            ConnectionDetails.getConnectionDetails().setReverseSplitTunnelingEnabled(false);
            ConnectionDetails.getConnectionDetails().setSplitTunnelingEnabled(true);
            // In normal split tunneling the host app's own package is added after the listed ones.
            // For example, two listed packages give a three-slot array with this app's package
            // last. Reverse mode copies the list unchanged.
            allowedApp = new String[vpnProperties.applicationPackages.length + 1];
            System.arraycopy(vpnProperties.applicationPackages, 0, allowedApp, 0, vpnProperties.applicationPackages.length);
            allowedApp[vpnProperties.applicationPackages.length] = context.getPackageName();
        }
        ovpnProfile.mAllowedAppsVpn = allowedVPNApps(allowedApp);
    }

    private void profileInitialization(Context context) {
        mContext = context;
        // The OpenVPN profile is looked up by PROFILE_NAME, and the IKEv2 profile by row id 1.
        // Each one is created only if it is missing.
        ovpnProfile = getVpnProfileManger(context).getProfileByName(PROFILE_NAME);
        mDataSource = new VpnProfileDataSource(context);
        try {
            // If the database fails to open, the error is only logged and the lookup below still
            // runs.
            mDataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mIkev2Profile = mDataSource.getVpnProfile(1);

        if (ovpnProfile == null) {
            applyByPassLocalLANOnOVPN();
            isProfileWriteSuccess(context);
        }
        if (mIkev2Profile == null) {
            mIkev2Profile = new VpnProfile();
            mIkev2Profile.setUUID(UUID.randomUUID());
            mIkev2Profile.setName(PROFILE_NAME);
            mIkev2Profile.setVpnType(mVpnType);
            mIkev2Profile.setCertificateAlias(null);
            // mAtomConfiguration must be set before the first IKEv2 profile is created. A null
            // remote identifier falls back to the default id.
            if (mAtomConfiguration.getVpnRemoteIdentifier() != null) {
                mIkev2Profile.setRemoteId(mAtomConfiguration.getVpnRemoteIdentifier());
            } else {
                mIkev2Profile.setRemoteId("pointtoserver.com");
            }

            mIkev2Profile.setGateway("");
            mIkev2Profile.setMTU(null);
            mIkev2Profile.setPort(null);
            mIkev2Profile.setSplitTunneling(2);
            applyByPassLocalLANOnIKEv2();
            try {
                // A failed insert is ignored, and the data source is closed either way.
                mDataSource.insertProfile(mIkev2Profile);
            } catch (Exception e) {

            } finally {
                if (mDataSource != null) {
                    mDataSource.close();
                }
            }

        }
    }

    private void reconnectIkevVPN(Context context) {
        try {
            if (!mIsCancel) {
                // Session duration and total length are reset so the reconnected session is timed
                // from zero. Nothing is launched once the connection has been cancelled.
                ConnectionDetails.getConnectionDetails().setReconnecting(true);
                ConnectionDetails.getConnectionDetails().setSessionDuration(0);
                ConnectionDetails.getConnectionDetails().setTotalSessionLength(0);
                Intent intent = new Intent(context, LaunchIkevVpn.class);
                // NEW_TASK is needed because the context may not be an Activity, and Android
                // requires this flag to start an activity from such a context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    private void reconnectOVPN(Context context) {
        try {
            startDialing(context);
        } catch (Exception e) {
        }
    }

    private void reconnectVPN(Context context) {
        try {
            enableIks();
            ConnectionDetails.getConnectionDetails().setReconnecting(true);
            ConnectionDetails.getConnectionDetails().setSessionDuration(0);
            ConnectionDetails.getConnectionDetails().setTotalSessionLength(0);
            // The connect start time is stamped before dispatching, so the reconnect is timed from
            // this point.
            StatusListener.mConnectToServerStartTime = Common.getCurrentTime(Calendar.getInstance());
            // Only "STRONG_SWAN" (case-insensitive) reconnects over IKEv2. Every other type is
            // treated as OpenVPN.
            if (getCurrentVPNType().equalsIgnoreCase("STRONG_SWAN")) {
                vpnType = "STRONG_SWAN";
                reconnectIkevVPN(context);
            } else {
                vpnType = "OPEN_VPN";
                reconnectOVPN(context);
            }
        } catch (Exception e) {
        }
    }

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
            return (uiModeManager.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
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


    /**
     * For a dedicated IP, the host and server type are set even without a protocol, and the method
     * is cleared to empty. vpnType keeps its previous value when the protocol has no slug.
     */
    private void setupPropertiesForDedicatedIp() {
        if (vpnProperties.getProtocol() != null) {
            ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());
            ConnectionDetails.getConnectionDetails().setSelectedProtocolName(vpnProperties.getProtocol().getName());
            if (vpnProperties.getProtocol().getProtocol() != null)
                vpnType = getVPNType(vpnProperties.getProtocol().getProtocol());
            setLastDialedProtocol(vpnProperties.getProtocol());
        }
        mLastDialedHostServerType = vpnProperties.getServerType();
        mLastDialedHost = vpnProperties.getDedicatedHostName();
        mLastDialedHostMethod = "";
    }

    /**
     * Order matters here. Country, then city, then channel each overwrite the recommended protocol
     * and its match flag, so the most specific match found wins. Lookups run against the cached
     * lists, and a miss leaves earlier values in place.
     */
    private void setCountryCityChannelProtocolNameToConnectionDetails(VPNProperties vpnProperties) {

        if (vpnProperties.getCountry() != null) {

            ConnectionDetails.getConnectionDetails().setCountry(vpnProperties.getCountry().getName());
            com.lorrovia.core.models.Country country = Linq.stream(mCountryList).
                    where(item -> item.getCountry().equalsIgnoreCase(vpnProperties.getCountry().getCountry())).firstOrNull();
            if (country != null) {
                if (country.getRecommendedProtocol() != null) {
                    ConnectionDetails.getConnectionDetails().setRecommendedProtocol(country.getRecommendedProtocol());
                    ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(country.getRecommendedProtocol().getProtocol().equals(vpnProperties.getProtocol().getProtocol()));
                }
            }
        }

        if (vpnProperties.getCity() != null) {
            ConnectionDetails.getConnectionDetails().setCity(vpnProperties.getCity());
            com.lorrovia.core.models.City city = Linq.stream(mCityList).
                    where(item -> item.getId() == vpnProperties.getCity().getId()).firstOrNull();
            if (city != null) {
                if (city.getRecommendedProtocol() != null) {
                    ConnectionDetails.getConnectionDetails().setRecommendedProtocol(city.getRecommendedProtocol());
                    ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(city.getRecommendedProtocol().getProtocol().equals(vpnProperties.getProtocol().getProtocol()));
                }
            }
            // The city's own country name replaces the one set from the country selection, but
            // only when the lookup finds a country with a non-empty name.
            if (vpnProperties.getCity().getCountry() != null) {
                com.lorrovia.core.models.Country country2 = Linq.stream(mCountryList).
                        where(county -> {
                            if (county != null && vpnProperties.getCity().getCountry() != null)
                                return county.getCountry().equals(vpnProperties.getCity().getCountry());
                            return false;
                        }).firstOrNull();
                if (country2 != null && !TextUtils.isEmpty(country2.getName())) {
                    ConnectionDetails.getConnectionDetails().setCountry(country2.getName());
                }
            }
        }

        if (vpnProperties.getChannel() != null) {
            ConnectionDetails.getConnectionDetails().setChannel(vpnProperties.getChannel());
            Channel channel = Linq.stream(mChannelList).
                    where(item -> item.getId() == vpnProperties.getChannel().getId()).firstOrNull();
            if (channel != null) {
                if (channel.getRecommendedProtocol() != null) {
                    ConnectionDetails.getConnectionDetails().setRecommendedProtocol(channel.getRecommendedProtocol());
                    ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(channel.getRecommendedProtocol().getProtocol().equals(vpnProperties.getProtocol().getProtocol()));
                }
            }
        }

        if (vpnProperties.getProtocol() != null) {
            ConnectionDetails.getConnectionDetails().setSelectedProtocolName(vpnProperties.getProtocol().getName());
            ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());
            // This is true only when the last dialed slug equals the selected slug and
            // recommended-protocol mode is on. Any mismatch resets it to false.
            if (!TextUtils.isEmpty(ConnectionDetails.getConnectionDetails().getLastDialedProtocolSlug())
                    && vpnProperties.getProtocol() != null
                    && ConnectionDetails.getConnectionDetails().getLastDialedProtocolSlug()
                    .equals(vpnProperties.getProtocol().getProtocol())) {

                ConnectionDetails.getConnectionDetails().setDialedWithLastDialedProtocol(vpnProperties.isRecommendedProtocolEnabled);

            } else {
                ConnectionDetails.getConnectionDetails().setDialedWithLastDialedProtocol(false);
            }
        }
    }

    private void setLastDialedProtocol(Protocol protocol) {
        mLastDialedProtocol = protocol;
    }


    private void setServerOnVpnProfile(Context context, Server server) {
        // The multiport path needs multiPort equal to 1 and an OpenVPN protocol. Everything else
        // dials a single port.
        if(server.getMultiPort()==1 && isOVPNProtocol(server)){
            ConnectionDetails.getConnectionDetails().setDialedWithMultiport(true);

            if(ConnectionDetails.getConnectionDetails().getConnectionAttempts()==1){// only on the first connection attempt
                trackVpnConnectEvent();
            }
            // A manual port has priority over any scanned port.
            if(vpnProperties.manualPortNumber>0){
                setupPropertiesToVpnProfileWithMultiPort(context, server, ovpnProfile,vpnProperties.isAutomaticPortEnabled,vpnProperties.manualPortNumber);
            }else{
                // A scanned port is used only when it is positive and the server protocol is UDP,
                // in any letter case.
                if(updScannedPort>0&& server.getProtocol().equalsIgnoreCase("UDP")){
                    // An existing server port is kept, and the scanned port only fills an empty
                    // one. The dialed port is still recorded as the scanned port either way.
                    if(TextUtils.isEmpty(server.getPortNumber()))
                    {
                        server.setPortNumber(String.valueOf(updScannedPort));
                    }
                    if (!TextUtils.isEmpty(server.getPortNumber())) {
                        ConnectionDetails.getConnectionDetails().setDialedPort(updScannedPort);
                    }
                    setupPropertiesToVpnProfile(context, server);
                }else{
                    // This is reached with manualPortNumber at zero or below, so the
                    // automatic-port flag drives the port choice.
                    setupPropertiesToVpnProfileWithMultiPort(context, server, ovpnProfile,vpnProperties.isAutomaticPortEnabled,vpnProperties.manualPortNumber);
                }
            }
        }else{

            ConnectionDetails.getConnectionDetails().setDialedWithMultiport(false);
            if (!TextUtils.isEmpty(server.getPortNumber())) {
                // The port string must be numeric, otherwise parseInt throws
                // NumberFormatException.
                ConnectionDetails.getConnectionDetails().setDialedPort(Integer.parseInt(server.getPortNumber()));
            }
            if (server.getProtocol() != null) {
                // This match is case-sensitive. IKEV records port 0, overriding any port parsed
                // above.
                if (server.getProtocol().equals("IKEV")) {
                    ConnectionDetails.getConnectionDetails().setDialedPort(0);
                }
            }

            if(ConnectionDetails.getConnectionDetails().getConnectionAttempts()==1){// only on the first connection attempt
                trackVpnConnectEvent();
            }

            setupPropertiesToVpnProfile(context, server);
        }
    }

    private synchronized void setupPropertiesToVpnProfile(Context context, Server server) {
        ConnectionDetails connectionDetails;
        StatusListener.mConnectToServerStartTime = Common.getCurrentTime(Calendar.getInstance());
        connectionDetails = setConnectionDetails(server, vpnProperties);
        setCountryCityChannelProtocolNameToConnectionDetails(vpnProperties);
        mConnectedServer = server;
        if (mConnectedServer != null) {
            UtilsKt.logD("Dialing with: " + mConnectedServer.getProtocol() + " : " + mConnectedServer.getCountry() + " : " + mConnectedServer.getHost() + " : " + mConnectedServer.getProtocolIP(), "Tag");
        }
        mLastDialedHostServerType = mConnectedServer.getServerType();
        mLastDialedHostMethod = mConnectedServer.getSpeedTestMethod();
        mLastDialedHost = mConnectedServer.getHost();
        String host;
        switch(mConnectedServer.getProtocol()) {
            case "IKEV":
                vpnType = "STRONG_SWAN";
                if (TextUtils.isEmpty(mConnectedServer.getProtocolIP())) {
                    host = mConnectedServer.getHost();
                } else {
                    host = mConnectedServer.getProtocolIP();
                }
                ConnectionDetails.getConnectionDetails().setOVPNConfigVersion("");
                ConnectionDetails.getConnectionDetails().setDialedPort(0);
                if (mConnectedServer.getSpeedTestMethod().equalsIgnoreCase("LFO")) {
                    mConnectedServer.setServerType("linux");
                }
                if (!TextUtils.isEmpty(host)) {
                    ConnectionDetails.getConnectionDetails().setDialedServer(host);
                }

                if(mConnectedServer.getServerType()!= null && mConnectedServer.getServerType().equalsIgnoreCase("linux"))
                {
                    try {
                        if (!mIsCancel) {
                            if (mProtocolList != null) {
                                Protocol protocol =
                                        Linq.stream(mProtocolList)
                                                .where(c -> c.getProtocol()
                                                        .equalsIgnoreCase("IKEV"))
                                                .firstOrNull();
                                if (protocol != null) {
                                    ConnectionDetails.getConnectionDetails().setProtocol(protocol);
                                }
                            }

                            AutomationLogs.INSTANCE.printIKEVDialingServer(host);
                            mIkev2Profile.setUsername(vpnCredentials.getUsername());
                            mIkev2Profile.setPassword(vpnCredentials.getPassword());
                            mIkev2Profile.setGateway(host);
                            mIkev2Profile.setSplitTunneling(2);
                            applyByPassLocalLANOnIKEv2();

                            if(!TextUtils.isEmpty(vpnProperties.vpnRemoteIdentifier)){
                                mIkev2Profile.setRemoteId(vpnProperties.vpnRemoteIdentifier);
                            }
                            applySplitTunnelingToVPNProfiles(context);

                            try {
                                try {
                                    mDataSource = new VpnProfileDataSource(context);
                                    mDataSource.open();
                                    mDataSource.updateVpnProfile(mIkev2Profile);

                                    if (!vpnProperties.isTriggeredFromBackground && numOfRunningActivities > 0) {
                                        Intent dialIntent = new Intent(context, LaunchIkevVpn.class);
                                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialIntent);
                                    } else {
                                        ContextCompat.startForegroundService(context, new Intent(context, LaunchIkevVpnService.class));
                                    }

                                    startIKEVConnectionTimer();

                                }catch (Exception e){
                                    onDialError(new AtomException(5057, Errors.getErrorMessage(5057), new AtomException(5191, e.getMessage() == null ? "" : e.getMessage())), connectionDetails, "Disconnected");
                                    stopIKEVConnectionTimer();
                                }
                            }finally {
                                if(mDataSource != null) {
                                    mDataSource.close();
                                }

                            }

                        }
                    } catch (Exception e7) {
                        onDialError(new AtomException(5057, Errors.getErrorMessage(5057), new AtomException(5192, e7.getMessage() == null ? "" : e7.getMessage())), connectionDetails, "Disconnected");
                        return;
                    }
                }
                else
                {
                    Server linuxServer = getLinuxServer();
                    if (linuxServer != null) {
                        this.setupPropertiesToVpnProfile(context, linuxServer);
                    } else {
                        onDialError(new AtomException(5057, Errors.getErrorMessage(5057), new AtomException(5193, "No linux server found")), connectionDetails, "Disconnected");
                    }
                }
                return;

            // TCP and UDP are dialed over OpenVPN below
            case "TCP":
                break;

            case "UDP":
                break;

            case "WireGuard":
                vpnType = "WIRE_GUARD";
                if(mProtocolList != null) {
                    Protocol protocol = Linq.stream(mProtocolList)
                            .where(protocol1 -> protocol1.getProtocol().equalsIgnoreCase("WireGuard"))
                            .firstOrNull();
                    if (protocol != null) {
                        ConnectionDetails.getConnectionDetails().setProtocol(protocol);
                    }
                }

                applySplitTunnelingToVPNProfiles(context);

                connectWireGuard(mConnectedServer);

                return;

            default:
                onDialError(new AtomException(5042, Errors.getErrorMessage(5042)), connectionDetails, "Disconnected");
                return;
        }

        vpnType = "OPEN_VPN";
        applyDefaultPortsForOBF(mConnectedServer);
        if (mConnectedServer.getHost() != null) {
            ConnectionDetails.getConnectionDetails().setDialedServer(mConnectedServer.getHost());
        }

        if (!TextUtils.isEmpty(mConnectedServer.getConfiguration())) {
            vpnProfileSetup(context, PROFILE_NAME, mConnectedServer);
        }
        else {

            Connection connection = ovpnProfile.mConnections[ovpnProfile.mConnections.length - 1];
            String dependedPortNumber;
            connection.mUseUdp = (mConnectedServer.getProtocol().equals("UDP"));
            if (!TextUtils.isEmpty(mConnectedServer.getHost())) {
                connection.mServerName = mConnectedServer.getHost();
            }

            if (mConnectedServer.getMultiPort() == 1 && !TextUtils.isEmpty(mConnectedServer.getPortNumber())) {
                if (!TextUtils.isEmpty(mConnectedServer.getPortNumber())) {
                    try {
                        int portNum = Integer.parseInt(mConnectedServer.getPortNumber());
                        if (portNum > 0) {
                            connection.mServerPort = mConnectedServer.getPortNumber();
                        } else {
                            dependedPortNumber = connection.mUseUdp ? "53" : "80";
                            connection.mServerPort = dependedPortNumber;
                            mConnectedServer.setPortNumber(dependedPortNumber);
                        }
                    } catch (Exception e3) {
                    }
                }
            } else {
                dependedPortNumber = connection.mUseUdp ? "53" : "80";
                connection.mServerPort = dependedPortNumber;
                mConnectedServer.setPortNumber(dependedPortNumber);
            }

            try {
                if (!TextUtils.isEmpty(mConnectedServer.getPortNumber())) {
                    int dialedPort = Integer.parseInt(mConnectedServer.getPortNumber());
                    if (dialedPort > 0) {
                        ConnectionDetails.getConnectionDetails().setDialedPort(dialedPort);
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }

            if (mConnectedServer.getServerType() != null && mConnectedServer.getServerType().equalsIgnoreCase("linux")) {
                ovpnProfile.mCaFilename = "[[INLINE]]-----BEGIN CERTIFICATE-----\nMIIE6DCCA9CgAwIBAgIJAMjXFoeo5uSlMA0GCSqGSIb3DQEBCwUAMIGoMQswCQYD\nVQQGEwJISzEQMA4GA1UECBMHQ2VudHJhbDELMAkGA1UEBxMCSEsxGDAWBgNVBAoT\nD1NlY3VyZS1TZXJ2ZXJDQTELMAkGA1UECxMCSVQxGDAWBgNVBAMTD1NlY3VyZS1T\nZXJ2ZXJDQTEYMBYGA1UEKRMPU2VjdXJlLVNlcnZlckNBMR8wHQYJKoZIhvcNAQkB\nFhBtYWlsQGhvc3QuZG9tYWluMB4XDTE2MDExNTE1MzQwOVoXDTI2MDExMjE1MzQw\nOVowgagxCzAJBgNVBAYTAkhLMRAwDgYDVQQIEwdDZW50cmFsMQswCQYDVQQHEwJI\nSzEYMBYGA1UEChMPU2VjdXJlLVNlcnZlckNBMQswCQYDVQQLEwJJVDEYMBYGA1UE\nAxMPU2VjdXJlLVNlcnZlckNBMRgwFgYDVQQpEw9TZWN1cmUtU2VydmVyQ0ExHzAd\nBgkqhkiG9w0BCQEWEG1haWxAaG9zdC5kb21haW4wggEiMA0GCSqGSIb3DQEBAQUA\nA4IBDwAwggEKAoIBAQDluufhyLlyvXzPUL16kAWAdivl1roQv3QHbuRshyKacf/1\nEr1JqEbtW3Mx9Fvr/u27qU2W8lQI6DaJhU2BfijPe/KHkib55mvHzIVvoexxya26\nnk79F2c+d9PnuuMdThWQO3El5a/i2AASnM7T7piIBT2WRZW2i8RbfJaTT7G7LP7O\npMKIV1qyBg/cWoO7cIWQW4jmzqrNryIkF0AzStLN1DxvnQZwgXBGv0CwuAkfQuNS\nLu0PQgPp0PhdukNZFllv5D29IhPr0Z+kwPtrAgPQo+lHlOBHBMUpDT4XChTPeAvM\naUSBsqmonAE8UUHEabWrqYN/kWNHCNkYXMkiVmK1AgMBAAGjggERMIIBDTAdBgNV\nHQ4EFgQU456ijsFrYnzHBShLAPpOUqQ+Z2cwgd0GA1UdIwSB1TCB0oAU456ijsFr\nYnzHBShLAPpOUqQ+Z2ehga6kgaswgagxCzAJBgNVBAYTAkhLMRAwDgYDVQQIEwdD\nZW50cmFsMQswCQYDVQQHEwJISzEYMBYGA1UEChMPU2VjdXJlLVNlcnZlckNBMQsw\nCQYDVQQLEwJJVDEYMBYGA1UEAxMPU2VjdXJlLVNlcnZlckNBMRgwFgYDVQQpEw9T\nZWN1cmUtU2VydmVyQ0ExHzAdBgkqhkiG9w0BCQEWEG1haWxAaG9zdC5kb21haW6C\nCQDI1xaHqObkpTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQCvga2H\nMwOtUxWH/inL2qk24KX2pxLg939JNhqoyNrUpbDHag5xPQYXUmUpKrNJZ0z+o/Zn\nNUPHydTSXE7Z7E45J0GDN5E7g4pakndKnDLSjp03NgGsCGW+cXnz6UBPM5FStFvG\ndDeModeSUyoS9fjk+mYROvmiy5EiVDP91sKGcPLR7Ym0M7zl2aaqV7bb98HmMoBO\nxpeZQinof67nKrCsgz/xjktWFgcmPl4/PQSsmqQD0fTtWxGuRX+FzwvF2OCMCAJg\np1RqJNlk2g50/kBIoJVPPCfjDFeDU5zGaWGSQ9+z1L6/z7VXdjUiHL0ouOcHwbiS\n4ZjTr9nMn6WdAHU2\n-----END CERTIFICATE-----";
            }
            else {
                ovpnProfile.mCaFilename = "[[INLINE]]-----BEGIN CERTIFICATE-----\nMIIEoTCCA4mgAwIBAgIJANysBdFD6U2oMA0GCSqGSIb3DQEBBQUAMIGRMQswCQYD\nVQQGEwJISzELMAkGA1UECBMCSEsxETAPBgNVBAcTCEhvbmdLb25nMRAwDgYDVQQK\nEwdQdXJlVlBOMQswCQYDVQQLEwJJVDEQMA4GA1UEAxMHUHVyZVZQTjEQMA4GA1UE\nKRMHUHVyZVZQTjEfMB0GCSqGSIb3DQEJARYQbWFpbEBob3N0LmRvbWFpbjAeFw0x\nNDA0MTAwNzI5NDlaFw0yNDA0MDcwNzI5NDlaMIGRMQswCQYDVQQGEwJISzELMAkG\nA1UECBMCSEsxETAPBgNVBAcTCEhvbmdLb25nMRAwDgYDVQQKEwdQdXJlVlBOMQsw\nCQYDVQQLEwJJVDEQMA4GA1UEAxMHUHVyZVZQTjEQMA4GA1UEKRMHUHVyZVZQTjEf\nMB0GCSqGSIb3DQEJARYQbWFpbEBob3N0LmRvbWFpbjCCASIwDQYJKoZIhvcNAQEB\nBQADggEPADCCAQoCggEBAJYqtUkQTlf/pHcGXuuII8S3pfI0fwFbs7l/1RP3nX3n\nv1vyuvLi7h0jWsgJU0XM7LJywiRFJ8zsMLH7KZnIg7bscb50GY75WIq7C2NnWnnS\n7zzyCCm2XD/2xZPym2lVRytpnWJbpemSS6Hdz7xI3q2FmixuBa1t5FeKsXfeaGGg\n+ohwLvamnGHJYUYu3Nu0EWVzzy5wgT0c2C5jleGxl3kxRimD8FpnlAVdqyt0ib/f\nf9XanaotSopIHUZmpYjT+udRC2+harlNKvOXYgDRl1mpimCvlzEWpZAo8dyBCxWl\nxlBIT8OA8rimGi1XviknuOlWu2cGi13Ug8mCG0MjOQ0CAwEAAaOB+TCB9jAdBgNV\nHQ4EFgQUt+1vJ2X2ho12PUDhdo2CsSHYXbYwgcYGA1UdIwSBvjCBu4AUt+1vJ2X2\nho12PUDhdo2CsSHYXbahgZekgZQwgZExCzAJBgNVBAYTAkhLMQswCQYDVQQIEwJI\nSzERMA8GA1UEBxMISG9uZ0tvbmcxEDAOBgNVBAoTB1B1cmVWUE4xCzAJBgNVBAsT\nAklUMRAwDgYDVQQDEwdQdXJlVlBOMRAwDgYDVQQpEwdQdXJlVlBOMR8wHQYJKoZI\nhvcNAQkBFhBtYWlsQGhvc3QuZG9tYWluggkA3KwF0UPpTagwDAYDVR0TBAUwAwEB\n/zANBgkqhkiG9w0BAQUFAAOCAQEAAhLQQmkKWJdyGqgMSKOWXSKN2WXTDjIdb9bK\nQ8uHeq0LYCcPoRh8VYJg2X4UWR/KO9pKaG+iZJw4Jqz4GQJjjJLKHfsWwj790ay0\n7U5KT08qmxFaxZUYn663H9b0+Zud1spTsTJjVe1eoRk6IDbbB4OMUzN9zyWEn6er\nxi6llIAjQX1qtlBQasmTAbRtbSsCsZAxL2kXysULIdLrQP0iTgMQqqkv5zvpdEKN\n3ciKCd8OHEhHOlAwA0/DNy3dg3Et0F2hNMDJhqMpxXsbKtGJ/rzGXQF2geEVzLZA\no42I1wBOSZLTX1fO1gl3gAGS9aYg5o31rrpBKzQewitJgIuc+Q==\n-----END CERTIFICATE-----";
            }
        }

        try {
            if (vpnCredentials != null) {
                if (!TextUtils.isEmpty(vpnCredentials.getUsername()) && !TextUtils.isEmpty(vpnCredentials.getPassword())) {
                    ovpnProfile.mUsername = vpnCredentials.getUsername();
                    ovpnProfile.mPassword = vpnCredentials.getPassword();
                    applySplitTunnelingToVPNProfiles(context);
                    if(mConnectedServer.getConfigurationVersion() != null &&
                            mConnectedServer.getConfigurationVersion().equalsIgnoreCase("1.0")){
                        ovpnProfile.mUseCustomConfig = true;
                        ovpnProfile.mCustomConfigOptions = "tls-cipher DEFAULT:@SECLEVEL=0";
                    }

                    ovpnProfile.mServerName = mConnectedServer.getHost();
                    ovpnProfile.mServerPort = mConnectedServer.getPortNumber();

                    if (mProtocolList != null) {
                        Protocol protocol = Linq.stream(mProtocolList)
                                .where(c1 -> c1.getProtocol().equalsIgnoreCase(mConnectedServer.getProtocol()))
                                .firstOrNull();
                        if (protocol != null) {
                            ConnectionDetails.getConnectionDetails().setProtocol(protocol);
                            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.COUNTRY) {
                                ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(
                                        (protocol.getProtocol() == null || vpnProperties.getCountry() == null || vpnProperties.getCountry().getRecommendedProtocol() == null) ?
                                                false :
                                                protocol.getProtocol().equalsIgnoreCase((vpnProperties.getCountry().getRecommendedProtocol().getProtocol())));
                            }
                            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.CITY) {
                                ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(
                                        (protocol.getProtocol() == null || vpnProperties.getCity() == null || vpnProperties.getCity().getRecommendedProtocol() == null) ?
                                                false :
                                                protocol.getProtocol().equalsIgnoreCase(vpnProperties.getCity().getRecommendedProtocol().getProtocol()));
                            }
                            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.CHANNEL) {
                                ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(
                                        (protocol.getProtocol() == null || vpnProperties.getChannel() == null || vpnProperties.getChannel().getRecommendedProtocol() == null) ?
                                                false :
                                                protocol.getProtocol().equalsIgnoreCase(vpnProperties.getChannel().getRecommendedProtocol().getProtocol()));
                            }
                        }
                    }

                    ovpnProfile.mUseUdp = ConnectionDetails.getConnectionDetails().getProtocol().getName().equalsIgnoreCase("UDP");
                    if (ovpnProfile.mUseUdp) {
                        ovpnProfile.mUseCustomConfig = true;
                        ovpnProfile.mConnections[0].mUseCustomConfig = true;
                        ovpnProfile.mConnections[0].mCustomConfiguration = "explicit-exit-notify 2";
                    } else {
                        ovpnProfile.mCustomConfigOptions = "";
                    }

                    applyByPassLocalLANOnOVPN();
                    getVpnProfileManger(context);
                    ProfileManager.saveProfile(context, ovpnProfile);

                    if (com.lorrovia.sdk.android.common.Utils.INSTANCE.getInternetInfo(mContext).isConnected()) {
                        if (!vpnProperties.isTriggeredFromBackground && numOfRunningActivities > 0) {
                            startDialing(context);
                        } else {
                            Intent intent = new Intent(context, LaunchVPNService.class);
                            intent.setAction("android.intent.action.MAIN");
                            intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", ovpnProfile.getUUID().toString());
                            ContextCompat.startForegroundService(context, intent);

                        }
                        return;
                    }
                    onDialError(new AtomException(5041, Errors.getErrorMessage(5041)), connectionDetails, "Disconnected");
                    return;
                }
            }
            onDialError(new AtomException(5034, Errors.getErrorMessage(5034)), connectionDetails, "Disconnected");
        } catch (Exception e6) {
            e6.printStackTrace();
            onDialError(new AtomException(5040, Errors.getErrorMessage(5040),
                    new AtomException(5087, Errors.getErrorMessage(5087))), connectionDetails,
                    "Disconnected");
        }
    }

    private void setupPropertiesToVpnProfileWithMultiPort(Context mContext, Server mServer, de.blinkt.openvpn.VpnProfile mSelectedProfile, boolean isPortSelectedBySdk, int dialedPort) {

        if (mServer != null) {
            setConnectionDetails(mServer, vpnProperties);
            if (mProtocolInventoryList != null) {

                InventoryProtocol mInventoryProtocol =
                        Linq.stream(mProtocolInventoryList)
                                .where(v -> v.getProtocol().equals(mServer.getProtocol()))
                                .firstOrNull();

                    if (mInventoryProtocol != null) {
                        try {
                        // Scan for an open port unless a specific port was given.
                        if ((dialedPort==0&&!isPortSelectedBySdk)||isPortSelectedBySdk) {
                            if (!mIsCancel) {
                                // Reset before each scan so that onScanFail falls back to the
                                // default port only once per scan, even if failure is reported
                                // more than once.
                                isPortScanFailed = false;
                                String portScanStartTime = Common.getCurrentTime(Calendar.getInstance());
                                new PortManager(mContext, mServer.getAcknowledgementServer(), mServer.getHost(), mInventoryProtocol, mSelectedProfile, new PortSearchInterface() {
                                    @Override
                                    public void onScanSuccess(int port) {

                                        AtomManager.this.timeTaken.setTimeTakenToMultiPortScan(Common.getTimesDifferenceInDouble(portScanStartTime, Common.getCurrentTime(Calendar.getInstance())));

                                        // After a successful scan the chosen port is read from the
                                        // last connection entry of the profile. An empty port
                                        // string leaves the server's current port in place.
                                        Connection[] connections = mSelectedProfile.mConnections;
                                        if (!TextUtils.isEmpty(connections[connections.length - 1].mServerPort)) {
                                            mServer.setPortNumber(connections[connections.length - 1].mServerPort);
                                        }

                                        // Cancel is checked again here because the scan runs
                                        // asynchronously and the user may cancel before it reports
                                        // back.
                                        if (!mIsCancel) {
                                            setupPropertiesToVpnProfile(mContext, mServer);
                                        }
                                    }

                                    @Override
                                    public void onScanFail() {
                                        // Only the first failure callback acts. Later ones are
                                        // ignored until the next scan clears the flag.
                                        if (!isPortScanFailed) {
                                            isPortScanFailed = true;
                                            AtomManager.this.timeTaken.setTimeTakenToMultiPortScan(Common.getTimesDifferenceInDouble(portScanStartTime, Common.getCurrentTime(Calendar.getInstance())));
                                            if (!mIsCancel) {
                                                if (mInventoryProtocol != null) {
                                                    mServer.setPortNumber(String.valueOf(getDefaultPorNumber(mInventoryProtocol)));
                                                    setupPropertiesToVpnProfile(mContext, mServer);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // If the given port cannot be applied, both the connection details and
                            // the server fall back to the protocol's default port.
                            try {
                                ConnectionDetails.getConnectionDetails().setDialedPort(dialedPort);
                                mServer.setPortNumber(String.valueOf(dialedPort));
                            } catch (Exception ex) {
                                ConnectionDetails.getConnectionDetails().setDialedPort(getDefaultPorNumber(mInventoryProtocol));
                                mServer.setPortNumber(String.valueOf(getDefaultPorNumber(mInventoryProtocol)));
                            }
                            setupPropertiesToVpnProfile(mContext, mServer);
                        }
                        } catch (Exception exception) {
                            ConnectionDetails mConnectionDetails = ConnectionDetails.getConnectionDetails();
                            AtomException exception2 = new AtomException(5040, Errors.getErrorMessage(5040), new AtomException(0, "Exception while port scanning!"));
                            onDialError(exception2, mConnectionDetails, "Disconnected");
                        }
                    } else {
                        // The server's protocol has no inventory entry, so no port can be chosen.
                        // This is reported as 5040 wrapping 5036.
                        ConnectionDetails mConnectionDetails = ConnectionDetails.getConnectionDetails();
                        AtomException pre5046Error = new AtomException(5036, Errors.getErrorMessage(5036));
                        AtomException exception = new AtomException(5040, Errors.getErrorMessage(5040), pre5046Error);
                        onDialError(exception, mConnectionDetails, "Disconnected");
                    }

                }
            }
    }

    // =============================================================================================
    //  PRIVATE METHODS
    // =============================================================================================
    
    private boolean shouldProceedToLFODialing(int errorCode) {
        // LFO dialing goes ahead only for error codes that are not API errors, and only when some
        // configured protocol is not WireGuard.
        return !isApiErrorCodeMatches(errorCode) && Common.isAnyProtocolOtherThanWireGuard(getVPNProperties());
    }

    private List<MultipleDedicatedDNS> sortMultiDedicatedDNS(List<MultipleDedicatedDNS> servers) {
        // The LinkedHashSet drops duplicates and keeps first-seen order. Collections.sort is
        // stable, so servers with equal priority stay in input order.
        LinkedHashSet<MultipleDedicatedDNS> hashSet = new LinkedHashSet<>(servers);
        ArrayList<MultipleDedicatedDNS> arrayList = new ArrayList<>(hashSet);
        // With protocol switching, every server is kept and ordered by its rank against the
        // primary, secondary and tertiary protocols. Without it, only servers whose protocol
        // matches the primary protocol name are kept, and null entries or null protocols are
        // dropped.
        if (getVPNProperties().isProtocolSwitchEnabled) {
            Collections.sort(arrayList, (o1, o2) -> Integer.compare(getPriority(o1.getProtocol(), getVPNProperties().getProtocol(), getVPNProperties().getSecondaryProtocol(), getVPNProperties().getTertiaryProtocol()), getPriority(o2.getProtocol(), getVPNProperties().getProtocol(), getVPNProperties().getSecondaryProtocol(), getVPNProperties().getTertiaryProtocol())));
        } else {
            return Linq.stream(arrayList).where(v -> (
                    v != null) && (v.getProtocol() != null) &&
                    (v.getProtocol().equalsIgnoreCase(
                    getVPNProperties().getProtocol().getProtocol()))
                   ).toList();
        }

        return arrayList;
    }

    private void startConnect(VPNProperties properties, Context context) {
        // COC time is measured from initiatingCOCTime. Otherwise 0.0 is recorded so that no
        // earlier value carries over into this attempt.
        if (properties!=null&&properties.isConnectionOverConnection) {
            Double connectionOverConnectionTimeTaken = Common.getTimesDifferenceInDouble(initiatingCOCTime, Common.getCurrentTime(Calendar.getInstance()));
            AtomManager.this.timeTaken.setTimeTakenToInitiateCOC(connectionOverConnectionTimeTaken);
            Common.printTestLog("Total time taken to Initiate COC: " + connectionOverConnectionTimeTaken);
        } else {
            AtomManager.this.timeTaken.setTimeTakenToInitiateCOC(0.0);
        }
        onStateChange("Connecting");

        // Listeners are iterated under the list's lock because the list is static and shared
        // across instances.
        synchronized (mVpnStateListeners) {
            for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                vpnStateListener.onConnecting(properties, getAtomConfiguration());
            }
        }
        isLastConnectionWasUTB = false;
        // Clearing the flag starts a fresh attempt. Every asynchronous step below checks it and
        // stops once a cancel sets it again.
        mIsCancel = false;

        // A protocol that cannot be mapped, or that is missing and throws, falls back to OpenVPN
        // handling.
        try {
            this.vpnType = getVPNType(properties.getProtocol().getProtocol());
        }catch (Exception e){
            this.vpnType = "OPEN_VPN";
        }

        Common.saveData(context, "start_time", Common.getCurrentTime(Calendar.getInstance()));
        Common.saveBoolean(mContext, "isReconnectingCalled", false);
        // The start time is taken before the check so the callback can record how long the check
        // took.
        internetCheckTime = Common.getCurrentTime(Calendar.getInstance());
        if (properties.doCheckInternetConnectivity) {
            if (!mIsCancel) {
                onStateChange(mContext.getString(de.blinkt.openvpn.R.string.state_nonetwork));

                // If no internet is found, dialing ends with error 5041 and "Disconnected" instead
                // of a connect attempt.
                Common.internetConnectivityAvailable(mContext, 4000, AtomManager.getInstance().mApiUrls, properties, internetAvailable -> {
                        if (!mIsCancel) {
                            AtomManager.this.timeTaken.setTimeTakenToCheckInternet(Common.getTimesDifferenceInDouble(internetCheckTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (internetAvailable) {
                                connectVPN(mContext, properties);
                            } else {
                                AtomManager.this.timeTaken.setTimeTakenToCheckInternet(Common.getTimesDifferenceInDouble(internetCheckTime, Common.getCurrentTime(Calendar.getInstance())));

                                ConnectException cause = new ConnectException(Errors.getErrorMessage(5041));
                                AtomValidationException exception = new AtomValidationException(5041, Errors.getErrorMessage(5041), cause);
                                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                                onDialError(exception, connectionDetails, "Disconnected");
                            }
                        }
                });
            }
        } else {
            // With the check turned off, its time is recorded as 0.0.
            AtomManager.this.timeTaken.setTimeTakenToCheckInternet(0.0);
            if (!mIsCancel) {
                connectVPN(mContext, properties);
            }
        }
    }

    private void startDialing(Context context){
        if(!this.mIsCancel) {
            Intent intent = new Intent(context, LaunchVPN.class);
            intent.setAction(Intent.ACTION_MAIN);
            // LaunchVPN looks the profile up by this UUID string, so ovpnProfile must already be
            // set. NEW_TASK is needed because the context may not be an Activity.
            intent.putExtra(LaunchVPN.EXTRA_KEY, ovpnProfile.getUUID().toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void startIKEVConnectionTimer() {
        // Only one timer runs at a time. A call while one is active does nothing.
        if (this.iKEVConnectionTimer == null) {
            // The default is 15000 ms. The remote config is given in seconds, so a value of 20
            // becomes 20000 ms. The timer ticks once per second.
            int time = 15000;
            if (offlineInventoryProvider != null && offlineInventoryProvider.getRemoteConfig() != null) {
                time = offlineInventoryProvider.getRemoteConfig().getTimeoutForIKEVInSeconds() * 1000;
            }
            this.iKEVConnectionTimer = new CountDownTimer((long)time, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The timer stops early as soon as a tick sees the IKEv2 service connected.
                    if (mIkevStateService != null && mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                        stopIKEVConnectionTimer();
                    }
                }

                public void onFinish() {
                    // If the timeout expires without a connection, the next server is tried with
                    // error 5132.
                    if (mIkevStateService != null && mIkevStateService.getState() != VpnStateService.State.CONNECTED) {
                        stopIKEVConnectionTimer();
                        tryRedialing(mContext,new AtomException(5132, Errors.getErrorMessage(5132)), ConnectionDetails.getConnectionDetails());
                    }
                }
            }.start();
        }
    }

    private void startPauseVPNTimerService() {
        // The callback and the last properties are handed over before the service starts, so they
        // are in place when it begins the pause.
        PauseVPNTimerService.Companion.setCallback(mPauseVPNServiceCallback);
        PauseVPNTimerService.Companion.keepLastVpnProperties(vpnProperties);
        Intent serviceIntent = new Intent(mContext, PauseVPNTimerService.class);
        serviceIntent.setAction("com.lorrovia.sdk.android.PAUSE_VPN");
        serviceIntent.putExtra("com.lorrovia.sdk.android.PAUSE_VPN_DURATION", pauseTimer.getTimeInMinutes());
        ContextCompat.startForegroundService(mContext, serviceIntent);
    }

    private void stopIKEVConnectionTimer() {
        if (this.iKEVConnectionTimer != null) {
            this.iKEVConnectionTimer.cancel();
            // Nulling the field lets startIKEVConnectionTimer create a new timer on the next
            // attempt.
            this.iKEVConnectionTimer = null;
        }

    }

    private void trackVpnConnectEvent() {
        eventListener.onAnalyticsEvent("AnalyticsConnectEvent", null, ConnectionDetails.getConnectionDetails());
    }

    private void trackVpnResumeEvent(boolean isAutoResume) {
        if (ConnectionDetails.getConnectionDetails() != null) {
            ConnectionDetails.getConnectionDetails().setPauseVPNTimer(pauseTimer);
            ConnectionDetails.getConnectionDetails().setIsVPNAutoResume(isAutoResume);
            eventListener.onAnalyticsEvent("AnalyticsResumeEvent", null, ConnectionDetails.getConnectionDetails());
        }
    }

    private void tryDialingUsingDefaultCredentials(VPNCredentials vpnCredentials, VPNProperties vpnProperties) {
        // With null credentials nothing happens. Otherwise user generation is flagged and the same
        // properties are dialed again with these credentials.
        if (vpnCredentials != null) {
            this.isUserGenerationNeeded = true;
            this.vpnCredentials = vpnCredentials;
            connectVPN(mContext, vpnProperties);
        }
    }

    private void tryRedialing(Context context, AtomException error, ConnectionDetails connectionDetails) {
        // Retrying ends and disconnects when there is no error, when the error is 5039, or when no
        // servers are left in the queue.
        if (error == null || error.getCode() == 5039
                || mServerQueue == null
                || mServerQueue.isEmpty()) {
            // Trigger disconnect.
            disconnectAndStopRetry(mContext, error, connectionDetails);
        } else {
            // After a UTB connection the OpenVPN stop and the redialing notice are skipped, and
            // the next server is dialed directly.
            if (!connectionDetails.isLastConnectionWasUTB()) {
                if (connectionDetails.getProtocol() != null) {
                    if (connectionDetails.getProtocol().getProtocol().equalsIgnoreCase("UDP") || connectionDetails.getProtocol().getProtocol().equalsIgnoreCase("UDP")) {
                        if (mOVpnService != null) {
                            try {
                                mOVpnService.stopVPN(false);
                                Intent prepare_start = new Intent();
                                prepare_start.setAction("stopService");
                                prepare_start.setClass(mContext, OpenVPNService.class);
                                mContext.startService(prepare_start);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                onRedialing(error, connectionDetails);
            }

            // Each retry consumes one server from the queue, so the queue's length bounds the
            // number of retries.
            Server server = mServerQueue.poll();
            if (server != null) {
                // The attempt counter stops at 6. For example, a value of 6 stays 6 on further
                // retries.
                if (ConnectionDetails.getConnectionDetails().getConnectionAttempts() < 6) {
                    ConnectionDetails.getConnectionDetails().setConnectionAttempts(ConnectionDetails.getConnectionDetails().getConnectionAttempts() + 1);
                }
                setConnectionDetails(server, vpnProperties);
                ConnectionDetails.getConnectionDetails().setDialedWithSmartDialing((!TextUtils.isEmpty(server.getSpeedTestMethod()) && server.getSpeedTestMethod().equalsIgnoreCase("LFO")));

                // WireGuard dials the host as given, with no DNS resolution step.
                if ("WireGuard".equalsIgnoreCase(server.getProtocol())) {
                    ConnectionDetails.getConnectionDetails().setServerIP(server.getHost());
                    ConnectionDetails.getConnectionDetails().setDialedPort(Integer.parseInt(server.getPortNumber()));
                    setServerOnVpnProfile(mContext, server);
                } else {
                    String hostAddress = server.getHost();
                    // IKEV prefers the protocol IP. If that is a valid IPv4 address it is dialed
                    // at once. Otherwise the general path below handles the replaced hostAddress.
                    if ("IKEV".equalsIgnoreCase(server.getProtocol())) {
                        hostAddress = TextUtils.isEmpty(server.getProtocolIP())?server.getHost():server.getProtocolIP();
                        if (Common.validateIPv4Address(hostAddress)) {
                            ConnectionDetails.getConnectionDetails().setServerIP(hostAddress);
                            setServerOnVpnProfile(context, server);
                            return;
                        }
                    }

                    if (Common.validateIPv4Address(hostAddress)) {
                        ConnectionDetails.getConnectionDetails().setServerIP(hostAddress);
                        setServerOnVpnProfile(context, server);
                    } else {
                        // A host that is not IPv4 is resolved in the background. An empty result
                        // keeps the earlier server IP, but dialing still goes ahead.
                        boolean isIp4Supported = Common.isIPv4SupportedDNS(
                                ConnectionDetails.getConnectionDetails().getServerAddress(),
                                offlineInventoryProvider.getRemoteConfig().getIpv4SupportedDNS());

                        AsyncTask<String, String, String> mAsyncTaskGetIp = new GetIPTaskAsyncTask(
                                ConnectionDetails.getConnectionDetails().getServerAddress(),
                                isIp4Supported, resolvedIp -> {
                                if (!TextUtils.isEmpty(resolvedIp)) {
                                    ConnectionDetails.getConnectionDetails().setServerIP(resolvedIp);
                                }
                                setServerOnVpnProfile(context, server);
                        });

                        // If cancelled, the lookup never runs, so this server is never set on a
                        // profile.
                        if (!mIsCancel) {
                            mAsyncTaskGetIp.execute();
                        }
                    }


                }

            }
        }
    }

    private void tryRedialingIfAPIFails(AtomException exception) {
        if (vpnProperties.getProtocol() != null) {
            // The offline fallback needs localdata.json in the app's files directory. Without that
            // file, or without a protocol, the original exception is reported.
            File file = new File(mContext.getFilesDir(), "localdata.json");
            if (offlineInventoryProvider.isLocalFileExistInApp(file)) {
                mServerQueue = new LinkedList<>();

                if (TextUtils.isEmpty(vpnProperties.getPSK())) {
                    String failOverServerQueueTime = Common.getCurrentTime(Calendar.getInstance());
                    // The queue is filled only with failover enabled, preferring channel, then
                    // city, then country. Otherwise dialVpnUsingServers receives an empty queue.
                    if (vpnProperties.isUseFailoverEnabled) {
                        if (vpnProperties.getChannel() != null) {
                            offlineInventoryProvider.populateServersFromLocalChannel(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                        } else if (vpnProperties.getCity() != null) {
                            offlineInventoryProvider.populateServersFromLocalCity(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                        } else if (vpnProperties.getCountry() != null) {
                            offlineInventoryProvider.populateServersFromLocalCountry(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                        }
                        AtomManager.this.timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(failOverServerQueueTime, Common.getCurrentTime(Calendar.getInstance())));
                    }
                    if (!mIsCancel) {
                        dialVpnUsingServers(mContext, mServerQueue);
                    }
                }
            } else {
                onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");
            }
        } else {
            onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");
        }
    }

    private void updateUserSourceCountry(IP2LocationResponse iP2LocationData) {
        if (iP2LocationData != null) {
            sourceCountry = iP2LocationData;
            String country = iP2LocationData.getCountry();
            if (country != null) {
                // A change of country, compared ignoring case, clears the last successfully dialed
                // protocol, so that choice is remembered per country.
                if (!country.equalsIgnoreCase(AtomPreferences.INSTANCE.getUserLastCountry())) {
                    AtomValidations.INSTANCE.clearUseLastSuccessfulDialedProtocol(mContext);
                    AtomPreferences.INSTANCE.saveUserLastCountry(country);
                }
            }
        }
    }

    /**
     * Throws AtomValidationException when a rule is broken. Returns false only when the VPN
     * service is not prepared, after reporting the dial error itself. Only the inventory path at
     * the end calls saveVPNProperties. The PSK, dedicated host name and dedicated DNS paths return
     * true without saving.
     */
    private boolean validate() throws AtomValidationException {
        Preconditions.Conditions.checkNotNull(vpnProperties, "vpnProperties", 5010);
        if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
            if (vpnProperties.connectionType == ConnectionType.MANUAL_WITH_DEDICATED_VPS) {
                throw new AtomValidationException(5167, Errors.getErrorMessage(5167), new IllegalArgumentException("DedicatedVPS not available for free user"));
            }
            if (vpnProperties.connectionType == ConnectionType.MANUAL_WITH_DEDICATED_DNS) {
                throw new AtomValidationException(5167, Errors.getErrorMessage(5167), new IllegalArgumentException("DedicatedDNS not available for free user"));
            }
            if (vpnProperties.connectionType == ConnectionType.PSK) {
                throw new AtomValidationException(5162, Errors.getErrorMessage(5162), new IllegalArgumentException("PSK not available for free user"));
            }
            if (vpnProperties.connectionType == ConnectionType.SMART_CONNECT || vpnProperties.useSmartDialing ) {
                throw new AtomValidationException(5166, Errors.getErrorMessage(5166), new IllegalArgumentException("SmartConnect not available for free user"));
            }
            if (vpnProperties.getCountry() != null && !getFreeCountryList(mCountryList).contains(vpnProperties.getCountry())) {
                throw new AtomValidationException(5163, Errors.getErrorMessage(5163), new IllegalArgumentException(Errors.getErrorMessage(5163)));
            }
            if (vpnProperties.getCity() != null && !getFreeCityList(mCityList).contains(vpnProperties.getCity())) {
                throw new AtomValidationException(5164, Errors.getErrorMessage(5164), new IllegalArgumentException(Errors.getErrorMessage(5164)));
            }
            if (vpnProperties.getChannel() != null && !getFreeChannelList(mChannelList).contains(vpnProperties.getChannel())) {
                throw new AtomValidationException(5165, Errors.getErrorMessage(5165), new IllegalArgumentException(Errors.getErrorMessage(5165)));
            }
        }
        // Any credential failure other than code 5006 is tolerated as long as uUID is set, so a
        // session can run on uUID alone. Code 5006 always propagates.
        try {
            Preconditions.Conditions.checkNotNull(vpnCredentials, "vpnCredentials", 5008);
            vpnCredentials.validate();
        } catch (AtomValidationException e) {
            if (e.getCode() == 5006)
                throw e;
            Preconditions.Conditions.checkNotNull(uUID, "uUID", 5008);
        }

        // This check runs after the freemium and credential rules, so those rules are thrown,
        // while an unprepared service is reported through onDialError.
        if (!isVPNServicePrepared(mContext)) {
            onDialError(new AtomValidationException(5187, Errors.getErrorMessage(5187), new IllegalStateException()), ConnectionDetails.getConnectionDetails(), "Disconnected");
            resetConnectionDetails(getVPNProperties());
            return false;
        }
        if (!TextUtils.isEmpty(vpnProperties.mPSK)) {
            return true;
        }
        if (!TextUtils.isEmpty(vpnProperties.dedicatedHostName)) {
            return true;
        }

        List<DedicatedDNS> dedicatedDNSList = vpnProperties.dedicatedHosts;
        // The dedicated DNS path needs both a non-null list and the MANUAL_WITH_DEDICATED_DNS
        // type. A null list with that type falls through to the inventory checks below.
        if (dedicatedDNSList != null && vpnProperties.connectionType == ConnectionType.MANUAL_WITH_DEDICATED_DNS) {
            if (dedicatedDNSList.isEmpty()) {
                throw new AtomValidationException(5138, Errors.getErrorMessage(5138), new IllegalArgumentException());
            }
            if (!AtomValidations.INSTANCE.isMultiDedicatedDNSSupportsProtocol(vpnProperties.getProtocol())) {
                Preconditions.Conditions.checkValidDedicatedDNSProtocol(vpnProperties.getProtocol(), "protocol", 5137);
            }

            offlineInventoryProvider.buildProtocolSwitch(vpnProperties);
            // With the recommended protocol off, at least one host must use the primary, secondary
            // or tertiary protocol. For example, a primary IKEV with every host on UDP gives 5202.
            // An unset protocol is null and never equals a host protocol. Null hosts and hosts
            // without a protocol are skipped.
            if (!this.getVPNProperties().isRecommendedProtocolEnabled) {
                String primaryProtocol = this.vpnProperties.getProtocol() != null ? this.vpnProperties.getProtocol().getProtocol() : null;
                String secondaryProtocol = this.vpnProperties.getSecondaryProtocol() != null ? this.vpnProperties.getSecondaryProtocol().getProtocol() : null;
                String tertiaryProtocol = this.vpnProperties.getTertiaryProtocol() != null ? this.vpnProperties.getTertiaryProtocol().getProtocol() : null;
                boolean protocolExist = false;
                for (DedicatedDNS dedicatedDNS : vpnProperties.dedicatedHosts) {
                    if (dedicatedDNS != null && dedicatedDNS.getProtocol() != null) {
                        String hostProtocol = dedicatedDNS.getProtocol().getProtocol();
                        if (hostProtocol.equals(primaryProtocol) || hostProtocol.equals(secondaryProtocol) || hostProtocol.equals(tertiaryProtocol)) {
                            protocolExist = true;
                            break;
                        }
                    }
                }
                if (!protocolExist) {
                    throw new AtomValidationException(5202, Errors.getErrorMessage(5202), new IllegalArgumentException("Selected protocol is not available in provided Dedicated DNS list."));
                }
            }

            // Null entries are skipped, and whitespace-only counts as blank. Names are checked
            // before IPs, so a host with both blank reports 5139 rather than 5203.
            if (Linq.stream(vpnProperties.dedicatedHosts).where(dedicatedDNS -> dedicatedDNS != null && dedicatedDNS.getDedicatedHostName().trim().isEmpty()).firstOrNull() != null) {
                throw new AtomValidationException(5139, Errors.getErrorMessage(5139), new IllegalArgumentException());
            }
            if (Linq.stream(vpnProperties.dedicatedHosts).where(dedicatedDNS -> dedicatedDNS != null && dedicatedDNS.getDedicatedHostIP().trim().isEmpty()).firstOrNull() != null) {
                throw new AtomValidationException(5203, Errors.getErrorMessage(5203), new IllegalArgumentException());
            }
            return true;
        }

        Preconditions.Conditions.checkProtocolSupport(mProtocolList, vpnProperties.getProtocol());
        if (vpnProperties.getSecondaryProtocol() != null) {
            Preconditions.Conditions.checkProtocolSupport(mProtocolList, vpnProperties.getSecondaryProtocol());
        }
        if (vpnProperties.getTertiaryProtocol() != null) {
            Preconditions.Conditions.checkProtocolSupport(mProtocolList, vpnProperties.getTertiaryProtocol());
        }
        // Only the most specific location is checked: city, then country, then channel. A channel
        // is mapped by mapChannelForVPN instead of checked for support.
        if (vpnProperties.getCity() != null) {
            Preconditions.Conditions.checkCitySupport(mCityList, vpnProperties.getCity());
        } else if (vpnProperties.getCountry() != null) {
            Preconditions.Conditions.checkCountrySupport(mCountryList, vpnProperties.getCountry());
        } else if (vpnProperties.getChannel() != null) {
            mapChannelForVPN();
        }

        //Validating Server filters
        if (vpnProperties.getServerFilters() != null && !vpnProperties.getServerFilters().isEmpty()) {
            Preconditions.Conditions.checkValidServerFilter(vpnProperties.serverFilters);
        }

        this.saveVPNProperties();
        return true;
    }

    private void vpnProfileSetup(Context context, String profileName, Server server) {
        // An inline configuration replaces any stored profile with the same name. Without one, the
        // stored profile is reused, and ovpnProfile is null if none exists.
        if (!TextUtils.isEmpty(server.getConfiguration())) {
            de.blinkt.openvpn.VpnProfile profile = ProfileManager.getInstance(context).getProfileByName(profileName);
            if (profile != null)
                ProfileManager.getInstance(context).removeProfile(context, profile);
            configureProfile(context, profileName, server);
        } else {
            ProfileManager vpnProfileManager = getVpnProfileManger(context);
            ovpnProfile = vpnProfileManager.getProfileByName(profileName);
        }
    }

    public void addAtomShieldListener(AtomShieldListener listener) {
        // The list is static and shared by all instances, so access is locked on it. Listeners
        // already present are not added again.
        synchronized (mAtomShieldListeners) {
            if (!mAtomShieldListeners.contains(listener)) {
                mAtomShieldListeners.add(listener);
            }
        }
    }

    public void bindIKEVStateService(Context context) {
        // The intent is built once and reused on later binds. BIND_AUTO_CREATE starts the service
        // if it is not running.
        if (vpnStateServiceIntent != null) {
            context.bindService(vpnStateServiceIntent, mIkevServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            vpnStateServiceIntent = new Intent(context, VpnStateService.class);
            context.bindService(vpnStateServiceIntent, mIkevServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void cancel(Context context) {
        // The session id is read before any state is changed by this call.
        String currentSessionId = ConnectionDetails.getConnectionDetails().getSessionId();
        isPausingVPN = false;
        mIsCancel = true;

        // A cancel only stops the tunnel while CONNECTING. lastTimeInMs records when that
        // happened.
        if (getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTING")) {
            if (atomController != null && AtomController.mStatus != null)
                AtomController.mStatus.setIsCancel(true);
            ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.Cancelled);
            ConnectionDetails.getConnectionDetails().setLastStateConnected(false);
            disconnectVPN(context);
            onDisconnected(true);
            disableIks();
            lastTimeInMs = System.currentTimeMillis();
        } else if(!isVPNDisconnecting(context)){
            if(!getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTED")){
                long timeDiff = System.currentTimeMillis() - lastTimeInMs;
                // A failed cancel is reported at most once per session id, and only if more than
                // 800 ms have passed since the last cancel made during CONNECTING. For example, a
                // new session cancelled 500 ms after that cancel gets no event.
                if (!currentSessionId.equals(lastSessionId) && (timeDiff > 800)) {
                    eventListener.onAnalyticsEvent("AnalyticsCancelFailedEvent", null, ConnectionDetails.getConnectionDetails());
                }
                // This is updated even when no event was sent, so a repeated cancel in the same
                // session stays silent.
                lastSessionId = currentSessionId;
            }
        }
    }

    public void checkUTBDetection(String state) {
        try {
            if (getVPNProperties() != null && getVPNProperties().isUTBDetectionEnabled()) {
                if (state.equalsIgnoreCase("Connected")) {
                    RemoteConfig remoteConfig = null;
                    if (offlineInventoryProvider != null) {
                        remoteConfig = offlineInventoryProvider.getRemoteConfig();
                    }
                    // Probing starts only when a remote config exists and no UTB session is
                    // already running.
                    if (remoteConfig != null && !UtbManager.getInstance().isRunning()) {
                        ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                        // Order of preference is server IP, then dialed server, then server
                        // address.
                        String serverAddress;
                        if (!TextUtils.isEmpty(connectionDetails.getServerIP())) {
                            serverAddress = connectionDetails.getServerIP();
                        } else if (!TextUtils.isEmpty(connectionDetails.getDialedServer())) {
                            serverAddress = connectionDetails.getDialedServer();
                        } else {
                            serverAddress = connectionDetails.getServerAddress();
                        }
                        // This throw lands in the catch below, which stops all UTB sessions
                        // instead of starting probing.
                        if (TextUtils.isEmpty(serverAddress)) {
                            throw new NullPointerException("server address/ip should not be null or empty. UTB checking during session is not started.");
                        }
                        UtilsKt.logD("serverAddress: " + serverAddress, TAG);
                        UtbManager.getInstance().preparePingRequest(remoteConfig, serverAddress);
                    }
                } else if ("Disconnected".equalsIgnoreCase(state) || "Paused".equalsIgnoreCase(state)) {
                    UtbManager.getInstance().disconnectAllUtbSession();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            UtbManager.getInstance().disconnectAllUtbSession();
        }
    }

    public void clearCache() {
        // Failures are logged and swallowed. Clearing the cache never throws.
        try {
            AtomValidations.INSTANCE.clearUseLastSuccessfulDialedProtocol(mContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearLockDownNotification() {
        try {
            // The application context is used, so the request does not depend on the lifetime of
            // mContext.
            Intent notificationIntent = new Intent(mContext.getApplicationContext(), OpenVPNService.class);
            notificationIntent.setAction("de.blinkt.openvpn.CLEAR_LOGOUT_NOTIFICATION");
            mContext.getApplicationContext().startService(notificationIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearProtocolCache() {
        // Only the local secondary and tertiary protocols are cleared. The primary protocol is
        // kept.
        setLocalSecondaryProtocol(null);
        setLocalTertiaryProtocol(null);
    }

    public void clearVPNProfile() {
        // The flag is saved multi-process so other processes see the cleared profile. The saved
        // WireGuard config is blanked too.
        Common.saveBooleanMultiProcess(mContext, "isVPNProfileSet", false);
        Common.saveData(mContext, "lastSavedWireGuardConfig", "");
        AutomationLogs.INSTANCE.printClearProfile();
    }

    public void connect(Context context, VPNProperties vpnProperties) {
        checkIKEVStateServiceListener();

        //AlwaysOn Feature
        try {
            Intent serviceIntent = new Intent(context, AtomAlwaysOnService.class);
            serviceIntent.setAction("stopService");
            context.startService(serviceIntent);
            ConnectionDetails.getConnectionDetails().setAlwaysOnVPNTriggered(false);
        } catch (Exception e) {
        }

        // This check comes before the plain CONNECTING check, so a connection over connection
        // still in progress reports 5129 rather than 5104.
        if (this.cocVpnProperties != null && getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTING")) {
            Common.printTestLog("Connection over connection is already in progress");
            onDialError(new AtomValidationException(5129, Errors.getErrorMessage(5129), new IllegalStateException(Errors.getErrorMessage(5129))), ConnectionDetails.getConnectionDetails(), "Disconnected");
        } else {
            if (this.isVPNDisconnecting(context)) {
                onDialError(new AtomValidationException(5161, Errors.getErrorMessage(5161), new IllegalStateException(Errors.getErrorMessage(5161))), ConnectionDetails.getConnectionDetails(), "Disconnecting");
            } else if (isVPNAlreadyConnected(context) || (this.isVPNPaused())) {

                // Connection over connection: the new properties are kept in cocVpnProperties and
                // the live session is disconnected first, with the method type marked
                // COCDisconnected.
                this.cocVpnProperties = vpnProperties;
                vpnProperties.isConnectionOverConnection = true;
                initiatingCOCTime = Common.getCurrentTime(Calendar.getInstance());
                ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.COCDisconnected);
                ConnectionDetails.getConnectionDetails().setConnectionOverConnection(true);
                disconnect(context);
            } else if (getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTING")) {
                onDialError(new AtomValidationException(5104, Errors.getErrorMessage(5104), new IllegalStateException(Errors.getErrorMessage(5104))), ConnectionDetails.getConnectionDetails(), "Disconnected");
            } else {
                // Without internet the connect is refused with 5041 and nothing is started.
                if (com.lorrovia.sdk.android.common.Utils.INSTANCE.getInternetInfo(context).isConnected()) {
                    try {
                        // The base speed is filled from the policy only for experiment users whose
                        // base speed is still 0. Failures are ignored and the connect goes ahead.
                        if (vpnProperties.getExperimentProperties()!=null && vpnProperties.getExperimentProperties().isExperimentedUser() &&
                                vpnProperties.getExperimentProperties().getBaseSpeed() == 0) {
                            vpnProperties.getExperimentProperties().setBaseSpeed(getBaseSpeedFromPolicy());
                            vpnProperties.getExperimentProperties().setBaseSpeedSource("PolicyJson");
                        }
                    } catch (Exception ignored) {

                    }
                    // This flag is cleared so the new session is not treated as manually
                    // disconnected.
                    isWGDisconnectedManually = false;
                    startConnect(vpnProperties, context);
                } else {
                    onDialError(new AtomValidationException(5041, Errors.getErrorMessage(5041), new ConnectException(Errors.getErrorMessage(5041))), ConnectionDetails.getConnectionDetails(), "Disconnected");
                }
            }
        }
    }

    public String decrypt(String encryptedData) {
        try {
            // If decryption fails, the input comes back unchanged, so the caller cannot tell a
            // failure from plain text.
            return CryptoHelper.decrypt(encryptedData, Xyz.getDC());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encryptedData;
    }

    public void disableIks() {
        IKSManager.getInstance(getContext()).disableIks();

    }

    public void disconnect(Context context) {
        disconnectAtomShield();
        checkIKEVStateServiceListener();
        // A paused session is reported Disconnected directly, without calling into any protocol
        // service.
        if (this.isVPNPaused()) {
            this.onStateChange("Disconnected");
            this.onDisconnected(false);
        } else if (isVPNAlreadyConnected(context)) {
            if (this.isPausingVPN) {
                this.onStateChange("Pausing");
            } else {
                this.onStateChange("Disconnecting");
                this.onDisconnecting();
            }

            // This clears the cancel flag that cancel() may have set, both locally and on the
            // controller status.
            this.mIsCancel = false;
            if (atomController != null && AtomController.mStatus != null)
                AtomController.mStatus.setIsCancel(false);

            try {
                // With no vpnType there is no tunnel to stop, so only the disconnect bookkeeping
                // and vpnState are updated.
                if (this.vpnType == null) {
                    ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
                    ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(false);
                    // The method type is only set when none is recorded yet, so an earlier
                    // COCDisconnected or Cancelled is not overwritten.
                    if (ConnectionDetails.getConnectionDetails().getDisconnectionMethodType() == null)
                        ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.ManualDisconnected);
                    this.vpnState = "Disconnected";
                } else {
                    switch (this.vpnType) {
                        case "STRONG_SWAN":
                            if (this.mIkevStateService != null) {
                                ConnectionDetails.getConnectionDetails().setCancelled(false);
                                ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
                                ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(false);
                                if (ConnectionDetails.getConnectionDetails().getDisconnectionMethodType() == null)
                                    ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.ManualDisconnected);
                                this.mIkevStateService.disconnect();
                            }
                            break;
                        case "OPEN_VPN":
                            ConnectionDetails.getConnectionDetails().setCancelled(false);
                            ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
                            ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(false);
                            if (ConnectionDetails.getConnectionDetails().getDisconnectionMethodType() == null)
                                ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.ManualDisconnected);
                            this.mOVpnService.stopVPN(false);
                            break;
                        // Unlike the other two protocols, this path leaves
                        // disconnectedFromNotification unchanged.
                        case "WIRE_GUARD":
                            ConnectionDetails.getConnectionDetails().setCancelled(false);
                            ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
                            if (ConnectionDetails.getConnectionDetails().getDisconnectionMethodType() == null)
                                ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.ManualDisconnected);
                            this.disconnectWireGuard(false);
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // may already be disconnected
            if (getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTING")) {
            }
        }
    }

    void disconnectAtomShield() {
        try {
            if (atomShieldManager != null) {
                if (atomShieldManager.getAtomShieldStatus() != null
                        && (atomShieldManager.getAtomShieldStatus() instanceof AtomShieldStatus.Establishing
                        || atomShieldManager.getAtomShieldStatus() instanceof AtomShieldStatus.Established)) {
                    UtilsKt.logD("disconnectAtomShield AtomManager disconnect called", "TBlocker");
                    atomShieldManager.stopConnection();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * used to disconnect the active WireGuard connection
     *
     * @param isUserDisconnected - used  to determine user performed manual action to disconnect
     */

    public void disconnectWireGuard(boolean isUserDisconnected) {
        try {
            Common.printTestLog("AtomManager.disconnectWireguard called");
            disconnectAtomShield();
            wireGuardVPNConfiguration.updateNotification("DISCONNECTING");
            if (isUserDisconnected && !isPausingVPN) {
                vpnState = "Disconnecting";
                onStateChange("Disconnecting");
                onDisconnecting();
            }
            ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(isUserDisconnected);
            if (wireGuardVPNConfiguration != null && wireGuardVPNConfiguration.getTunnel() != null) {
                if (wireGuardVPNConfiguration.getTunnel().getState() == Tunnel.State.UP
                        && ConnectionDetails.getConnectionDetails().getConnectionType()
                        != ConnectionType.MANUAL_WITH_DEDICATED_VPS) {
                    disconnectWireGuardApi();
                }
                wireGuardVPNConfiguration.stopWireGuard();
                if (mIsCancel)
                    onWireGuardDisconnected();

            } else {
                onWireGuardDisconnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check if IKS is enabled and also if it is required.
     * It is not required after a manual disconnection of type COCDisconnected.
     *
     * @return true if IKS was enabled
     */
    public boolean enableIks() {

        if (ConnectionDetails.getConnectionDetails().getDisconnectionMethodType() == DisconnectionMethodType.COCDisconnected && ConnectionDetails.getConnectionDetails().isDisconnectedManually()) {
            return false;
        }

        if (vpnProperties != null && vpnProperties.enableIKS) { // if isEnableIKS is true then call IKS
            return IKSManager.getInstance(getContext()).enableIks();
        } else {// do nothing if flag is not enabled.
            return false;
        }
    }

    /**
     * Method used to Encrypt the Parameter and Return the Encrypted value
     *
     * @param payload - parameter need to be encrypted  .
     * @return - the encrypted payload, or the payload unchanged if encryption fails
     */
    public String encrypt(String payload) {
        try {
            return CryptoHelper.encrypt(payload, Xyz.getDC());
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }

    }

    /**
     * this method builds the special tag filters for manual connection.
     *
     * @return the tags (TAG_OVPN_OBF and/or TAG_QR)
     */

    public List<String> getATagsFilter() {
        List<String> filter = new ArrayList<>();
        Protocol protocol = getVPNProperties().getProtocol();
        Protocol secondaryProtocol = getVPNProperties().getSecondaryProtocol();
        Protocol tertiaryProtocol = getVPNProperties().getTertiaryProtocol();
        if (isObfuscatedServerRequired() && (isOpenVpnProtocols(protocol) || (secondaryProtocol != null && isOpenVpnProtocols(secondaryProtocol))
                || (tertiaryProtocol != null && isOpenVpnProtocols(tertiaryProtocol)))) {
            ConnectionDetails.getConnectionDetails().setOVPNObfuscatedSupported(true);
            filter.add("TAG_OVPN_OBF");
        }
        if (getVPNProperties() != null) {
            if (getVPNProperties().dialWithQuantumResistantServer()) {
                filter.add("TAG_QR");

            }
        }
        return filter;
    }

    public AtomConfiguration getAtomConfiguration() {
        if (mAtomConfiguration == null) {
            mAtomConfiguration = new AtomConfiguration.Builder(getDecAtomSecretKey()).build();
        }

        return mAtomConfiguration;
    }

    public double getBaseSpeedFromPolicy() {
        double baseSpeed = 0;
        try {
            if (offlineInventoryProvider != null) {
                if (policyJson == null)
                    policyJson = offlineInventoryProvider.getPolicyJsonFromLocal(mContext, "policy.json");
            }
            if (sourceCountry != null && sourceCountry.getCity() != null && policyJson != null) {
                City city = (City) Linq.stream(policyJson.getCity())
                        .where(Match -> Match.getName() != null && Match.getName().equals(sourceCountry.getCity()))
                        .firstOrNull();
                baseSpeed = city.getBaseSpeed();
            }
            if (sourceCountry != null && sourceCountry.getCountry() != null) {
                if (policyJson != null && baseSpeed == 0) {
                    Country country = (Country) Linq.stream(policyJson.getCountry())
                            .where(Match -> Match.getIsoCode() != null && Match.getIsoCode().equals(sourceCountry.getIso2()))
                            .firstOrNull();
                    baseSpeed = country.getBaseSpeed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseSpeed;
    }

    public void getChannels(CollectionCallback<Channel> callback, DialingType dialingType) {
        if (dialingType == DialingType.VPN) {
            getChannels(callback);
        }
    }

    List<Channel> getChannelsList() {
        return mChannelList;
    }

    public void getCities(CollectionCallback<com.lorrovia.core.models.City> callback) {
        if (mCityList == null) {
            if (atomRepository != null)
                getRemoteCities(callback);
            else {
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> getRemoteCities(callback), 2000);
                } catch (Exception ignored) {

                }
            }

            return;
        }

        callback.onSuccess(new ArrayList<>(mCityList));
    }

    List<com.lorrovia.core.models.City> getCitiesList() {
        return mCityList;
    }

    /**
     * Deprecated
     * to get the ip of the connected server, read from the active IKEv2 or OpenVPN connection.
     *
     * @return connected server ip
     */

    @Deprecated
    public String getConnectedIp() {
        if (vpnType == null) {
            return "";
        }

        if (vpnType.equals("STRONG_SWAN")) {
            if (mIkevStateService != null && mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                return parsedIpFromLogIKev();
            }
        } else if (vpnType.equals("OPEN_VPN")) {
            String ipLog = VpnStatus.getLastCleanLogMessage(mContext);
            if (ipLog != null && !TextUtils.isEmpty(ipLog) && ipLog.split(":").length > 1) {
                String ti[] = ipLog.split(":");
                if (ti[1].split(",").length > 1) {
                    return ti[1].split(",")[1];
                } else {
                    return Common.getIPAddress(true);
                }
            }
        }

        return "";
    }

    /**
     * To get the client's current location with city and country name.
     */
    public void getConnectedLocation(Callback<com.lorrovia.core.models.Location> callback) {
        if (!"CONNECTED".equalsIgnoreCase(getCurrentVpnStatus(mContext))) {

            callback.onError(new AtomValidationException(5102, Errors.getErrorMessage(5102), new IllegalStateException(Errors.getErrorMessage(5102))));
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if ("CONNECTED".equalsIgnoreCase(getCurrentVpnStatus(mContext))) {
                if (atomVPNRepository != null)

                    atomVPNRepository.getConnectedLocationInfo(new Callback<LocationResponse>() {
                        @Override
                        public void onSuccess(LocationResponse locationResponse) {
                            if (locationResponse != null && mCountryList != null) {
                                com.lorrovia.core.models.Location location = new com.lorrovia.core.models.Location();
                                if (locationResponse.getIp() != null) {
                                    location.setIp(locationResponse.getIp().getClientIP());
                                }
                                if (locationResponse.getCountry() != null) {
                                    com.lorrovia.core.models.Country country = (com.lorrovia.core.models.Country) Linq.stream(mCountryList)
                                            .where(Match -> Match.getCountry().equalsIgnoreCase(locationResponse.getCountry().getCountry()))
                                            .firstOrNull();
                                    if (country != null) {
                                        location.setCountry(country);
                                    }
                                }
                                if (locationResponse.getCity() != null) {
                                    com.lorrovia.core.models.City city = (com.lorrovia.core.models.City) Linq.stream(mCityList)
                                            .where(Match -> Match.getId() == locationResponse.getCity().getId())
                                            .firstOrNull();
                                    if (city != null) {
                                        location.setCity(city);
                                    }
                                }
                                if (locationResponse.getServer() != null) {
                                    location.setServer(locationResponse.getServer());
                                }
                                callback.onSuccess(location);
                            }
                        }

                        @Override
                        public void onError(AtomException error) {
                            callback.onError(error);
                        }

                        @Override
                        public void onNetworkError(AtomException error) {
                            callback.onNetworkError(error);
                        }
                    });
            }
        }, 3000);
    }

    /**
     * used to get the local time(time when the vpn changes status to connected) in the device for manual dialing or smart dialing
     *
     * @param context Context
     * @return Connected time
     */

    public Date getConnectedTime(Context context) {
        Date date = null;
        final DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        if (getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTED")) {
            mLastConnectedTime = de.blinkt.openvpn.core.StatusListener.mLastConnectedTime;
            if (TextUtils.isEmpty(mLastConnectedTime)) {
                final SharedPreferences prefs = de.blinkt.openvpn.core.Preferences.getDefaultSharedPreferences(context);
                mLastConnectedTime = prefs.getString("lastConnectedTime", "");
            }
            if (!TextUtils.isEmpty(mLastConnectedTime)) {
                try {
                    date = utcFormat.parse(mLastConnectedTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    mLastConnectedTime = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    mLastConnectedTime = "";
                }
            }
        } else {
            mLastConnectedTime = "";
        }
        return date;
    }

    /**
     * get the vpn info that was used to connect
     */
    public ConnectionDetails getConnectionDetails() {
        if (atomConfig != null && atomConfig.isPersistVPNDetails()) {
            ConnectionDetails connectionDetails = AtomPreferences.INSTANCE.getConnectionDetails();
            if (connectionDetails != null) {
                ConnectionDetails.setConnectionDetails(connectionDetails);
            }
        }
        return ConnectionDetails.getConnectionDetails();
    }

    Context getContext() {
        return mContext;
    }

    public void getCountries(CollectionCallback<com.lorrovia.core.models.Country> collectionCallback) {
        if (mCountryList == null) {
            if (atomRepository != null)
                getRemoteCountries(collectionCallback);
            else {
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> getRemoteCountries(collectionCallback), 2000);
                } catch (Exception ignored) {

                }
            }
            return;
        }

        collectionCallback.onSuccess(new ArrayList<>(mCountryList));
    }

    /**
     * used to get the countries available for smart dialing
     *
     * @param callback CollectionCallback<Country>
     */

    public void getCountriesForSmartDialing(CollectionCallback<com.lorrovia.core.models.Country> callback) {
        if (mCountriesForSmartDialingList == null || mCountriesForSmartDialingList.isEmpty()) {
            if (mCountryList == null) {
                if (atomRepository != null) {
                    getRemoteCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {


                        @Override
                        public void onSuccess(List<com.lorrovia.core.models.Country> collection) {
                            mCountriesForSmartDialingList = getSmartCountriesListFromCountryWithDataCenter(mCountryList);
                            if (mCountriesForSmartDialingList == null || mCountriesForSmartDialingList.isEmpty())
                                callback.onError(new com.lorrovia.core.exceptions.AtomException(5056, Errors.getErrorMessage(5056)));
                            else {
                                ArrayList<com.lorrovia.core.models.Country> countries = new ArrayList<>(mCountriesForSmartDialingList);
                                callback.onSuccess(countries);
                            }
                        }


                        @Override
                        public void onError(AtomException error) {
                            callback.onError(error);
                        }

                        @Override
                        public void onNetworkError(AtomException error) {
                            callback.onError(error);
                        }
                    });
                } else {

                    try {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> getCountries(callback), 2000);
                    } catch (Exception ignored) {

                    }
                }
                return;
            }
            // to keep only the countries that have a data center
            mCountriesForSmartDialingList = getSmartCountriesListFromCountryWithDataCenter(mCountryList);

            if (mCountriesForSmartDialingList == null)
                callback.onError(new com.lorrovia.core.exceptions.AtomException(5056, Errors.getErrorMessage(5056)));
            else {
                ArrayList<com.lorrovia.core.models.Country> countries = new ArrayList<>(mCountriesForSmartDialingList);
                callback.onSuccess(countries);
            }

        } else {
            ArrayList<com.lorrovia.core.models.Country> countries = new ArrayList<>(mCountriesForSmartDialingList);
            callback.onSuccess(countries);
        }
    }

    List<com.lorrovia.core.models.Country> getCountryList() {
        return mCountryList;
    }

    /**
     * The VPN type is detected only while vpnType is null, in this order: OpenVPN, then a
     * connected strongSwan service, then a WireGuard protocol in vpnProperties. This method never
     * clears vpnType, so once a type is found, later calls keep reading that backend even if
     * another one becomes active.
     */
    public String getCurrentVpnStatus(Context context) {
        if (this.vpnType == null) {
            if (VpnStatus.isVPNActive()) {
                this.vpnType = "OPEN_VPN";
            } else if (mIkevStateService != null && mIkevStateService.getState().equals(VpnStateService.State.CONNECTED)) {
                this.vpnType = "STRONG_SWAN";
            } else if (this.vpnProperties != null && this.vpnProperties.getProtocol() != null
                    && this.vpnProperties.getProtocol().getProtocol().equalsIgnoreCase("WireGuard")) {
                this.vpnType = "WIRE_GUARD";
            } else {
                this.vpnType = null;
            }
        }
        // PAUSING needs both vpnState "Pausing" and isPausingVPN. PAUSED needs only vpnState. Both
        // are checked before any backend state.
        if (this.vpnType == null) {
            return "DISCONNECTED";
        } else if ("Pausing".equalsIgnoreCase(vpnState) && isPausingVPN) {
            return "PAUSING";
        } else if ("Paused".equalsIgnoreCase(vpnState)) {
            return "PAUSED";
        } else {
            String tempStatus;
            switch (vpnType) {
                case "OPEN_VPN":
                    // Only the text before the first ':' of the last log message is compared with
                    // the localized connected string. For example, "Connected: x" gives
                    // "Connected".
                    String status = VpnStatus.getLastCleanLogMessage(context);
                    if (status != null && !TextUtils.isEmpty(status)) {
                        String[] filter = status.split(":");
                        if (filter.length > 0) {
                            tempStatus = filter[0];
                            if (tempStatus != null && tempStatus.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_connected))) {
                                return "CONNECTED";
                            }
                        }
                    }
                    // Assign-IP and add-routes use contains, so extra text around them still
                    // matches. The other phases must match the whole message, ignoring case.
                    if (status != null &&
                            (status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_auth)) ||
                                    status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_get_config)) ||
                                    status.contains(context.getString(de.blinkt.openvpn.R.string.state_assign_ip)) ||
                                    status.contains(context.getString(de.blinkt.openvpn.R.string.state_add_routes)) ||
                                    status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_reconnecting)) ||
                                    status.equalsIgnoreCase("Server replied") || status.equalsIgnoreCase("Waiting for server reply") || status.equalsIgnoreCase("Waiting for usable network"))) {
                        return "CONNECTING";
                    } else if (vpnState != null &&
                            (vpnState.equalsIgnoreCase("Getting fastest server") || vpnState.equalsIgnoreCase("Server replied")
                                    || vpnState.equalsIgnoreCase("Reconnecting") || vpnState.equalsIgnoreCase("Optimizing connection") || vpnState.equalsIgnoreCase("Generating new user") ||
                                    vpnState.equalsIgnoreCase("Validating") || vpnState.equalsIgnoreCase("Connecting dedicated hostname") || vpnState.equalsIgnoreCase("Waiting for server reply") || vpnState.equalsIgnoreCase("Waiting for usable network")
                                    || vpnState.equalsIgnoreCase("CONNECTING"))) {
                        return "CONNECTING";
                    } else if ("DISCONNECTING".equalsIgnoreCase(vpnState) && !status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_noprocess)) && !status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_noprocess_running))) {
                        return "DISCONNECTING";
                    } else {
                        tempStatus = "DISCONNECTED";
                    }
                    break;
                case "STRONG_SWAN":
                    // Once isIKEVDisconnectAndStopRetryCalled is set, the strongSwan service state
                    // is ignored. Only vpnState and the WireGuard tunnel can decide the result.
                    if (mIkevStateService != null && !isIKEVDisconnectAndStopRetryCalled) {
                        if (mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                            return "CONNECTED";
                        } else if (mIkevStateService.getState() == VpnStateService.State.CONNECTING) {
                            return "CONNECTING";
                        } else if (mIkevStateService.getState() == VpnStateService.State.DISCONNECTING) {
                            return "DISCONNECTING";
                        } else if (mIkevStateService.getState() == VpnStateService.State.DISABLED) {
                            // A DISABLED service while vpnState names a connecting phase is
                            // reported as CONNECTING. This covers the steps done before the tunnel
                            // starts.
                            if (vpnState != null && (vpnState.equalsIgnoreCase("Getting fastest server") || vpnState.equalsIgnoreCase("Server replied")
                                    || vpnState.equalsIgnoreCase("Reconnecting") || vpnState.equalsIgnoreCase("Optimizing connection") || vpnState.equalsIgnoreCase("Generating new user") ||
                                    vpnState.equalsIgnoreCase("Validating") || vpnState.equalsIgnoreCase("Connecting dedicated hostname") || vpnState.equalsIgnoreCase("Waiting for server reply") || vpnState.equalsIgnoreCase("Waiting for usable network")
                                    || vpnState.equalsIgnoreCase("CONNECTING"))) {
                                return "CONNECTING";
                            } else {
                                return "DISCONNECTED";
                            }
                        } else {
                            tempStatus = "DISCONNECTED";
                        }
                    } else {
                        tempStatus = "DISCONNECTED";
                    }
                    // This is reached only when the strongSwan state is not CONNECTED, CONNECTING,
                    // DISCONNECTING or DISABLED, or when the stop flag is set. A connecting phase
                    // in vpnState still wins before the fall-through.
                    if (vpnState != null &&
                            (vpnState.equalsIgnoreCase("Getting fastest server") || vpnState.equalsIgnoreCase("Server replied")
                                    || vpnState.equalsIgnoreCase("Reconnecting") || vpnState.equalsIgnoreCase("Optimizing connection") || vpnState.equalsIgnoreCase("Generating new user") ||
                                    vpnState.equalsIgnoreCase("Validating") || vpnState.equalsIgnoreCase("Connecting dedicated hostname") || vpnState.equalsIgnoreCase("Waiting for server reply") || vpnState.equalsIgnoreCase("Waiting for usable network")
                                    || vpnState.equalsIgnoreCase("CONNECTING"))) {
                        return "CONNECTING";
                    }
                    // falls through to the WireGuard tunnel check
                case "WIRE_GUARD":
                    // Every path below reassigns tempStatus. When strongSwan falls through to
                    // here, its DISCONNECTED result is replaced by the WireGuard tunnel state.
                    if (wireGuardVPNConfiguration != null && wireGuardVPNConfiguration.getTunnel() != null) {
                        switch (wireGuardVPNConfiguration.getTunnel().getState()) {
                            case UP:
                                tempStatus = "CONNECTED";
                                break;
                            // TOGGLE is a transitional tunnel state, so the current state is asked
                            // for again. Anything but UP counts as DISCONNECTED.
                            case TOGGLE: {
                                Tunnel.State state = WireguardGlobalController.getState(wireGuardVPNConfiguration.getTunnel());
                                switch (state) {
                                    case UP:
                                        tempStatus = "CONNECTED";
                                        break;
                                    default:
                                        tempStatus = "DISCONNECTED";
                                        break;
                                }
                                break;
                            }
                            default:
                                tempStatus = "DISCONNECTED";
                                break;
                        }
                    } else {
                        tempStatus = "DISCONNECTED";
                    }
                    // This list of connecting phases differs from the OpenVPN and strongSwan
                    // lists. It adds the OpenVPN "no network" string and lacks "Reconnecting",
                    // "Server replied" and the waiting phases.
                    if (tempStatus.equals("DISCONNECTED") && vpnState != null &&
                            (vpnState.equalsIgnoreCase("Connecting")
                                    || vpnState.equalsIgnoreCase("Getting fastest server")
                                    || vpnState.equalsIgnoreCase("Optimizing connection")
                                    || vpnState.equalsIgnoreCase("Generating new user")
                                    || vpnState.equalsIgnoreCase("Validating")
                                    || vpnState.equalsIgnoreCase("Connecting dedicated hostname")
                                    || vpnState.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_nonetwork))
                            )) {
                        return "CONNECTING";
                    }
                    break;
                default:
                    tempStatus = "DISCONNECTED";
                    break;
            }
            return tempStatus;
        }

    }

    /**
     * Returns the cached list itself, not a copy, unlike getProtocols.
     */
    List<DataCenter> getDataCenterList() {
        return mDataCenterList;
    }

    List<Channel> getFreeChannelList(List<Channel> allChannels) {
        return Linq.stream(allChannels).where(Channel::isFreemium).toList();
    }

    /**
     * Both an empty channel list and a list with no freemium channel give 5170. Errors from
     * getChannels are passed through unchanged.
     */
    public void getFreeChannels(final CollectionCallback<Channel> callback) {
        getChannels(new CollectionCallback<Channel>() {
            @Override
            public void onSuccess(List<Channel> items) {
                if (items != null && !items.isEmpty()) {
                    List<Channel> freeChannels = getFreeChannelList(items);
                    if (freeChannels != null && !freeChannels.isEmpty()) {
                        callback.onSuccess(freeChannels);
                    } else {
                        callback.onError(new AtomException(5170, Errors.getErrorMessage(5170)));
                    }
                } else {
                    callback.onError(new AtomException(5170, Errors.getErrorMessage(5170)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    /**
     * Empty or freemium-free city lists both give 5169. Other errors pass through unchanged.
     */
    public void getFreeCities(final CollectionCallback<com.lorrovia.core.models.City> callback) {
        getCities(new CollectionCallback<com.lorrovia.core.models.City>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.City> items) {
                if (items != null && !items.isEmpty()) {
                    List<com.lorrovia.core.models.City> freeCities = getFreeCityList(items);
                    if (freeCities != null && !freeCities.isEmpty()) {
                        callback.onSuccess(freeCities);
                    } else {
                        callback.onError(new AtomException(5169, Errors.getErrorMessage(5169)));
                    }
                } else {
                    callback.onError(new AtomException(5169, Errors.getErrorMessage(5169)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    List<com.lorrovia.core.models.City> getFreeCityList(List<com.lorrovia.core.models.City> allCities) {
        return Linq.stream(allCities).where(com.lorrovia.core.models.City::isFreemium).toList();
    }

    /**
     * Empty or freemium-free country lists both give 5168. Other errors pass through unchanged.
     */
    public void getFreeCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback) {
        getCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> items) {
                if (items != null && !items.isEmpty()) {
                    List<com.lorrovia.core.models.Country> freeCountries = getFreeCountryList(items);
                    if (freeCountries != null && !freeCountries.isEmpty()) {
                        callback.onSuccess(freeCountries);
                    } else {
                        callback.onError(new AtomException(5168, Errors.getErrorMessage(5168)));
                    }
                } else {
                    callback.onError(new AtomException(5168, Errors.getErrorMessage(5168)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    List<com.lorrovia.core.models.Country> getFreeCountryList(List<com.lorrovia.core.models.Country> allCountries) {
        return Linq.stream(allCountries).where(com.lorrovia.core.models.Country::isFreemium).toList();
    }

    /**
     * Returns sourceCountry, which is null until it has been set.
     */
    public IP2LocationResponse getIp2LocationResponse() {
        return sourceCountry;
    }

    /**
     * Requires Koin to have been started; otherwise GlobalContext has no instance to return.
     */
    @Override
    public Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    /**
     * The log message only gates the result; the time itself comes from StatusListener. For
     * "Connected: a,b", the part after the first ':' splits on ',' into 2 pieces, so the stored
     * time is returned. Otherwise the cached field is reset to "".
     */
    @Deprecated
    public String getLastConnectedTime() {
        String status = VpnStatus.getLastCleanLogMessage(mContext);

        if (status != null && !TextUtils.isEmpty(status)) {
            String[] filter = status.split(":");
            if (filter.length > 1) {
                String timeConnected = filter[1];
                String[] fils = timeConnected.split(",");
                if (fils.length > 1) {
                    mLastConnectedTime = StatusListener.mLastConnectedTime;
                    return mLastConnectedTime;
                }
            }
        }
        mLastConnectedTime = "";
        return mLastConnectedTime;


    }

    /**
     * There are three paths. With a uUID but no credentials, a user is generated first. With
     * neither, the callback gets 5008. With credentials, they are validated and a validation
     * failure is passed on unchanged.
     */
    public void getLastConnectionDetails(final Callback<ConnectionDetails> callback) {

        if (uUID != null && vpnCredentials == null) {
            if (atomRepository != null) {
                atomRepository.generateUser(mApiUrls.getVam_generate(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), uUID, new Callback<VpnUserModel>() {
                    @Override
                    public void onSuccess(VpnUserModel model) {
                        // The next line reads vpnCredentials, so it relies on setVPNCredentials
                        // having stored the generated user first.
                        setVPNCredentials(new VPNCredentials(model.getVpnUsername(), model.getVpnPassword()));
                        atomRepository.getLastConnectionDetail(mApiUrls.getCa_getLastConnectionDetails(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), vpnCredentials.getUsername(), callback);
                    }

                    @Override
                    public void onError(AtomException error) {
                        // Generate-user failures are wrapped as 5044 and keep the original error
                        // as the cause, for both error and network error.
                        final AtomException exception = new AtomException(5044, Errors.getErrorMessage(5044), error);
                        callback.onError(exception);
                    }

                    @Override
                    public void onNetworkError(AtomException networkError) {
                        final AtomException exception = new AtomException(5044, Errors.getErrorMessage(5044), networkError);
                        callback.onNetworkError(exception);
                    }
                });
            }
        } else if (vpnCredentials == null) {
            callback.onError(new AtomException(5008, Errors.getErrorMessage(5008)));
        } else {
            try {
                vpnCredentials.validate();
                if (atomRepository != null) {
                    atomRepository.getLastConnectionDetail(mApiUrls.getCa_getLastConnectionDetails(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), vpnCredentials.getUsername(), callback);
                }
            } catch (AtomValidationException error) {
                callback.onError(error);
            }
        }
    }

    @Deprecated
    public String getLastDialedHost() {
        return mLastDialedHost;
    }

    @Deprecated
    public String getLastDialedHostMethod() {
        return mLastDialedHostMethod;
    }

    @Deprecated
    public String getLastDialedHostServerType() {
        return mLastDialedHostServerType;
    }

    @Deprecated
    public Protocol getLastDialedProtocol() {
        return mLastDialedProtocol;
    }

    /**
     * Nothing is delivered when mCountryInventoryList is null. Data centers are fetched only on
     * the first call. If that fetch yields null, countries come from the offline inventory without
     * pinging.
     */
    public void getOptimizedCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback) {
        if (mCountryInventoryList != null && mInventoryDataCenterList == null) {
            getDataCenters(new CollectionCallback<InventoryDataCenter>() {
                @Override
                public void onSuccess(List<InventoryDataCenter> items) {
                    mInventoryDataCenterList = items;
                    if (mInventoryDataCenterList != null) {
                        doPingProcess(mCountryInventoryList, callback);

                    } else {
                        List<com.lorrovia.core.models.Country> countryList = offlineInventoryProvider.getCountriesFromInventoryCountries(mCountryInventoryList);
                        List<com.lorrovia.core.models.Country> fastestCountries = new ArrayList<>(countryList);
                        callback.onSuccess(fastestCountries);
                    }
                }

                @Override
                public void onError(AtomException error) {
                    callback.onError(error);
                }

                @Override
                public void onNetworkError(AtomException networkError) {
                    callback.onNetworkError(networkError);
                }
            });
        } else if (mCountryInventoryList != null) {
            doPingProcess(mCountryInventoryList, callback);
        }
    }

    /**
     * Codes differ here: an empty input gives 5056, while a list with no non-virtual country gives
     * 5117.
     */
    public void getPhysicalCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback) {
        getCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> items) {
                if (items != null && !items.isEmpty()) {
                    List<com.lorrovia.core.models.Country> physicalCountries = getPhysicalCountryList(items);
                    if (physicalCountries != null && !physicalCountries.isEmpty()) {
                        callback.onSuccess(physicalCountries);
                    } else {
                        callback.onError(new AtomException(5117, Errors.getErrorMessage(5117)));
                    }
                } else {
                    callback.onError(new AtomException(5056, Errors.getErrorMessage(5056)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    List<com.lorrovia.core.models.Country> getPhysicalCountryList(List<com.lorrovia.core.models.Country> allCountries) {
        return Linq.stream(allCountries).where(country -> !country.isVirtual()).toList();
    }

    /**
     * Returns the live cached list, which is null until protocols are loaded.
     */
    List<Protocol> getProtocolList() {
        return mProtocolList;
    }

    /**
     * A cached list is handed out as a new ArrayList, so callers cannot change mProtocolList.
     */
    public void getProtocols(CollectionCallback<Protocol> callback) {
        if (mProtocolList == null) {
            if (atomRepository != null) {
                getRemoteProtocols(callback);
            } else {
                try {
                    // With no repository yet, the fetch is retried once after 2000 ms. new
                    // Handler() needs a Looper on the calling thread; if it throws, the exception
                    // is swallowed and the callback is never called.
                    new Handler().postDelayed(() -> getRemoteProtocols(callback), 2000);
                } catch (Exception ignored) {

                }
            }
        } else {
            callback.onSuccess(new ArrayList<>(mProtocolList));
        }

    }

    @Deprecated
    public void getRecommendedCountry(final Callback<com.lorrovia.core.models.Country> callback) {
        // A filter with no country, city or protocol is limited to the country, and only the
        // country of the result is returned.
        FilterLocation filterLocation = new FilterLocation(null, null, null);
        filterLocation.setCheckForCountryOnly(true);
        getRecommendedLocation(filterLocation, new Callback<com.lorrovia.core.models.Location>() {
            @Override
            public void onSuccess(com.lorrovia.core.models.Location data) {
                callback.onSuccess(data.getCountry());
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    /**
     * Without a filter, the recommendation is not narrowed by location or protocol.
     */
    public void getRecommendedLocation(Callback<com.lorrovia.core.models.Location> callback) {
        getRecommendedLocation(new FilterLocation(null, null, null), callback);
    }

    /**
     * Returns a mapping of priority levels (primary, secondary, tertiary) to protocols
     * based on the user's source country and the policy JSON configuration.
     *
     * @return A map of recommended protocols categorized by priority level.
     * The map can contain up to three entries with the following keys:
     * <ul>
     *   <li>{@code "key_recommended_protocol_primary"} – Highest priority protocol.</li>
     *   <li>{@code "key_recommended_protocol_secondary"} – Secondary (fallback) protocol.</li>
     *   <li>{@code "key_recommended_protocol_tertiary"} – Lowest priority protocol.</li>
     * </ul>
     *
     */

    Map<String, Protocol> getRecommendedProtocolsFromPolicy() {
        // Keys are filled by list position: index 0, 1 and 2 map to the primary, secondary and
        // tertiary keys. A city list of ["TCP", "UDP"] gives primary TCP and secondary UDP. Any
        // exception is caught, so callers may get a partly filled or empty map.
        Map<String, Protocol> recommendedProtocolsMap=new HashMap<>();
        try {
            if(offlineInventoryProvider !=null && policyJson ==null){
                policyJson = offlineInventoryProvider.getPolicyJsonFromLocal(mContext,"policy.json");
            }

            // A city match takes priority. The country entry is consulted only if the city pass
            // produced no primary protocol.
            if(sourceCountry !=null && sourceCountry.getCity()!=null && policyJson !=null){
                City city = Linq.stream(policyJson.getCity()).where(r->r.getName() !=null && r.getName().equals(sourceCountry.getCity())).firstOrNull();
                if(city!=null && !city.getProtocol().isEmpty()){
                    List<String> protocolNames = city.getProtocol();
                    for(int i=0;i<protocolNames.size();i++){
                        String prefKey="";
                        switch (i){
                            case 0:
                                prefKey="key_recommended_protocol_primary";
                                break;
                            case 1:
                                prefKey="key_recommended_protocol_secondary";
                                break;
                            case 2:
                                prefKey="key_recommended_protocol_tertiary";
                                break;
                        }
                        // The value stored here is whatever findProtocol returns for the name. If
                        // it is null under the primary key, the country pass below still runs.
                        recommendedProtocolsMap.put(prefKey,findProtocol(protocolNames.get(i)));
                    }
                }
            }
            // Country matching compares the policy ISO code against getIso2, although the guard
            // checks getCountry.
            if(sourceCountry !=null && sourceCountry.getCountry()!=null && policyJson !=null && recommendedProtocolsMap.get("key_recommended_protocol_primary")==null){
              Country country = Linq.stream(policyJson.getCountry()).where(r->r.getIsoCode() !=null && r.getIsoCode().equals(sourceCountry.getIso2())).firstOrNull();
              if(country!=null && !country.getProtocol().isEmpty()){
                  List<String> protocolNames = country.getProtocol();
                  for(int i=0;i<protocolNames.size();i++){
                      String prefKey="";
                      switch (i){
                          case 0:
                              prefKey="key_recommended_protocol_primary";
                              break;
                          case 1:
                              prefKey="key_recommended_protocol_secondary";
                              break;
                          case 2:
                              prefKey="key_recommended_protocol_tertiary";
                              break;
                      }
                      recommendedProtocolsMap.put(prefKey,findProtocol(protocolNames.get(i)));
                  }
              }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return  recommendedProtocolsMap;
    }

    int getResellerId() {
        return resellerId;
    }

    Queue<Server>getServerQueue(){
        // The queue is created on first access, so callers of this getter never receive null.
        if(mServerQueue ==null){
            mServerQueue =new LinkedList<>();
        }
        return mServerQueue;
    }

    /**
     * Returns VPNProperties saved in the application.
     *
     * @return The saved VPNProperties or null if not found
     */

    public VPNProperties getVPNProperties() {
        // Saved properties are loaded only when none are held and the config asks for persisted
        // VPN details. Otherwise null is returned unchanged.
        if (vpnProperties == null && atomConfig != null && atomConfig.isPersistVPNDetails()) {
            vpnProperties = AtomPreferences.INSTANCE.getVPNProperties();

            // The loaded value is copied onto the singleton so it sees the same properties as this
            // instance.
            if (sInstance != null) {
                sInstance.setVpnProperties(vpnProperties);
            }
        }

        return vpnProperties;
    }

    /**
     * Requests VPN service permission for the specified activity.
     *
     * @param activity Activity context used to launch the permission dialog
     */
    public void getVPNServicePermission(Activity activity) {
        Intent vpnPermission = new Intent(activity, VpnPermission.class);
        // The result comes back to the activity's onActivityResult with request code 1001.
        activity.startActivityForResult(vpnPermission, 1001);
    }

    /**
     * Returns the available virtual countries.
     *
     * @param callback Callback to receive the list of virtual countries or an error instance
     */
    public void getVirtualCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback) {
        getCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {
            @Override
            public void onError(AtomException error) {
                // Errors and network errors from the country fetch pass through unchanged. Only
                // the success path is filtered.
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkException) {
                callback.onNetworkError(networkException);
            }

            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> response) {
                // An empty or null response reports 5056. A non-empty response with no virtual
                // entries reports 5116, so onSuccess never receives an empty list.
                if (response != null && !response.isEmpty()) {
                    List<com.lorrovia.core.models.Country> list = getVirtualCountryList(response);
                    if (list != null && !list.isEmpty()) {
                        callback.onSuccess(list);
                    } else {
                        callback.onError(new AtomException(5116, Errors.getErrorMessage(5116)));
                    }
                } else {
                    callback.onError(new AtomException(5056, Errors.getErrorMessage(5056)));
                }
            }
        });
    }


    List<com.lorrovia.core.models.Country> getVirtualCountryList(List<com.lorrovia.core.models.Country> list) {
        return Linq.stream(list).where(item -> item.isVirtual()).toList();
    }

    /**
     * Returns the WireGuard private key, generating it if not present.
     *
     * @return The WireGuard private key
     */
    public String getWireGuardConnectionPrivateKey() {
        // One key pair is generated lazily and reused for this object's lifetime. Both key getters
        // create it on demand, so the public and private keys always belong to the same pair,
        // whichever is called first.
        if (wireGuardKeyPairForDedicatedVPS == null) {
            wireGuardKeyPairForDedicatedVPS = new KeyPair();
        }
        return wireGuardKeyPairForDedicatedVPS.getPrivateKey().toBase64();
    }

    /**
     * Returns the WireGuard public key, generating it if not present.
     *
     * @return The WireGuard public key
     */
    public String getWireGuardConnectionPublicKey() {
        if (wireGuardKeyPairForDedicatedVPS == null) {
            wireGuardKeyPairForDedicatedVPS = new KeyPair();
        }
        return wireGuardKeyPairForDedicatedVPS.getPublicKey().toBase64();
    }

    /**
     * Initializes AtomShield.
     *
     * <p><strong>Functionality:</strong></p>
     * <p>This method performs the following actions:</p>
     * <ul>
     *   <li>Checks if AtomShield features are provided in the VPN properties</li>
     *   <li>Verifies that the requested features are supported</li>
     *   <li>Starts AtomShield with the socket settings of the connected server, or of the remote config</li>
     * </ul>
     */
    public void initializeAtomShield() {
        if (getVPNProperties() != null) {
            try {
                // Missing AtomShield features end the method silently. Unlike the checks below,
                // this path reports no error through atomShieldManager.
                Preconditions.Conditions.checkNotNull(getVPNProperties().getAtomShieldFeatures(), "AtomShield Features", 5177);
            } catch (AtomValidationException e) {
                return;
            }

            if (!isAtomShieldFeatureRequested()) {
                atomShieldManager.executeError(new AtomShieldStatus.Error(new AtomException(5177,
                        Errors.getErrorMessage(5177),
                        new IllegalArgumentException("Please provide the AtomShield feature"))));
                return;
            }

            if(!isAtomShieldSupported()){
                atomShieldManager.executeError(new AtomShieldStatus.Error(new AtomException(5179,
                        Errors.getErrorMessage(5179),
                        new IllegalArgumentException("Feature "+com.lorrovia.sdk.android.common.Utils.INSTANCE.getAtomShieldFeatures(getVPNProperties().getAtomShieldFeatures())+" is not supported in "+ ConnectionDetails.getConnectionDetails().getConnectionMethod()))));
                return;
            }
            // Nothing is started when there is no offline inventory provider.
            if (offlineInventoryProvider != null) {
                RemoteConfig remoteConfig = offlineInventoryProvider.getRemoteConfig();
                String tbSocketDNS = "";
                String tbSocketPortNumber = "";
                // The connected server's socket settings are used only when both DNS and port are
                // non-empty. Otherwise both come from the remote config, so the two values are
                // never mixed across sources.
                if(mConnectedServer!=null && !TextUtils.isEmpty(mConnectedServer.getTbSocketDNS()) && !TextUtils.isEmpty(mConnectedServer.getTbSocketPort())){
                    tbSocketDNS=mConnectedServer.getTbSocketDNS();
                    tbSocketPortNumber=mConnectedServer.getTbSocketPort();
                }
                else{
                    tbSocketDNS = remoteConfig.getSocketIPForTB();
                    tbSocketPortNumber = remoteConfig.getSocketPortForTB();
                }


                AtomShieldConfigs configs = new AtomShieldConfigs(tbSocketDNS,
                        tbSocketPortNumber,
                        getVPNProperties().getAtomShieldFeatures(),
                        remoteConfig.getRetryCountForTBSocketConnection(),
                        remoteConfig.getTimeIntervalForTBUpdateInSeconds(),
                        remoteConfig.getTimeoutForTBSocketConnectionInSeconds());
                atomShieldManager.startConnection(configs);
            }
        }
    }

    /**
     * Checks whether the given protocol name is one that Android supports.
     *
     * @param protocol Protocol name
     * @return true for UDP, TCP, IKEV and WireGuard, false otherwise
     */
    boolean isAndroidSupportedProtocol(String protocol){
        // Under JUnit every name, including empty or unknown ones, counts as supported.
        if(Common.isJUnitTest()){
            return true;
        }
        // Matching ignores case, so "udp" and "Wireguard" are both accepted.
        return !TextUtils.isEmpty(protocol)
                && (protocol.equalsIgnoreCase("UDP")
                || protocol.equalsIgnoreCase("TCP")
                || protocol.equalsIgnoreCase("IKEV")
                || protocol.equalsIgnoreCase("WireGuard"));
    }


    /**
     * Checks whether the IKS service is currently running.
     *
     * @return True if the IKS service is running, false otherwise.
     */
    public boolean isIKSServiceRunning() {
        return IKSManager.getInstance(getContext()).isIKSEnabled();
    }

    /**
     * Checks if the network can browse the internet or not.
     *
     * @param isNetworkReachable Connectivity interface listener to handle the result
     */
    public void isNetworkReachable(Common.ConnectivityInterface isNetworkReachable) {
        try {
            // Any exception, including one from the connectivity lookup, is reported as not
            // browsing. The callback is therefore answered on every path.
            boolean isInternetAvailable = com.lorrovia.sdk.android.common.Utils.INSTANCE.getInternetInfo(mContext).isConnected();
            if (isInternetAvailable) {
                // A device connection alone does not count as reachable: the API URLs are probed
                // with a 4000 limit before isBrowsing is answered.
                Common.internetConnectivityAvailable(mContext, 4000, sInstance.mApiUrls, isNetworkReachable::isBrowsing);
            } else {
                isNetworkReachable.isBrowsing(false);
            }
        } catch (Exception e) {
            isNetworkReachable.isBrowsing(false);
        }
    }

    /**
     * Checks if obfuscated server is required for the current connection.
     *
     * @return true if obfuscated server is required, false otherwise
     */
    public boolean isObfuscatedServerRequired() {
        if(offlineInventoryProvider !=null && policyJson ==null){
            policyJson = offlineInventoryProvider.getPolicyJsonFromLocal(mContext,"policy.json");
        }
        if(sourceCountry ==null){
            return false;
        }
        // Once a policy is available, its result is final and the inventory's default policy is
        // not consulted. The city tag is checked before the country tag.
        if(policyJson !=null){
            if(sourceCountry.getCity()!=null) {
                //Find the source city in the policy json
                City city = Linq.stream(policyJson.getCity()).where(r -> r.getName() != null && r.getName().equals(sourceCountry.getCity())).firstOrNull();
                boolean isObfuscatedCity = city != null && city.getTag() != null && city.getTag().contains("TAG_OVPN_OBF");
                if (isObfuscatedCity) {
                    return true;
                }
            }

            if(sourceCountry.getCountry()!=null){
                Country country = Linq.stream(policyJson.getCountry()).where(r->r.getIsoCode() !=null && r.getIsoCode().equals(sourceCountry.getIso2())).firstOrNull();
                boolean isObfuscationCountry = country !=null && country.getTag() !=null && country.getTag().contains("TAG_OVPN_OBF");
                if(isObfuscationCountry){
                    return true;
                }
            }


            return false;
        }

        // This is reached only when no policy could be loaded. Only the first country of the
        // default policy is inspected.
        InventoryResponse inventoryResponse = offlineInventoryProvider.getLocalFileData();
        if (inventoryResponse != null && inventoryResponse.getBody() != null
                && inventoryResponse.getBody().getDefaultPolicy() != null
                && inventoryResponse.getBody().getDefaultPolicy().getCountry() != null
                && !inventoryResponse.getBody().getDefaultPolicy().getCountry().isEmpty()) {

            Country country = inventoryResponse.getBody().getDefaultPolicy().getCountry().get(0);
            if (country.getTag() != null && country.getTag().contains("TAG_OVPN_OBF")) {
                return true;
            }
        }

        return false;
    }


    /**
     * Checks if a smart connect server is available for the specified protocol and tags.
     *
     * @param protocol The protocol to check for
     * @param tags List of smart connect tags
     * @return True if a smart connect server is available, false otherwise
     * @throws AtomException if smart connect inventory is missing or the lookup fails
     * @deprecated since 6.0.0, for removal.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    public boolean isSmartConnectAvailableOnProtocolAndTags(Protocol protocol, List<SmartConnectTag> tags) throws AtomException {
        // Protocol validation failures throw 5036 before the singleton check.
        Preconditions.Conditions.checkNotNull(protocol, "protocol", 5036);
        Preconditions.Conditions.checkValidProtocol(protocol, "protocol", 5036);
        if (null != sInstance) {

            Preconditions.Conditions.checkProtocolSupport(mProtocolList, protocol);
            try {
                // The provider is created on demand from the singleton.
                if (offlineInventoryProvider == null) {
                    offlineInventoryProvider = new OfflineInventoryProvider(sInstance);
                }
                // A missing inventory and any failure in the lookup are both reported as 5096.
                if (mSmartConnectInventoryList == null || mSmartConnectInventoryList.isEmpty()) {
                    throw new AtomException(5096, Errors.getErrorMessage(5096));
                }
                return offlineInventoryProvider.isSmartConnectServerExist(protocol, tags);
            } catch (Exception e) {
                throw new AtomException(5096, Errors.getErrorMessage(5096));
            }
        }
        // Without a singleton the answer is false rather than an exception.
        return false;
    }

    /**
     * Checks if the VPN service is ready to be used.
     *
     * @param context Context to check VPN service availability
     * @return true if VPN service is prepared, false otherwise
     */
    public boolean isVPNServicePrepared(Context context) {
        try {
            // VpnService.prepare returns null only when this app already holds VPN permission.
            // Otherwise it returns an intent that must be shown to the user.
            return VpnService.prepare(context) == null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Invoked when the Ikev service is created.
     *
     * @param service Ikev service instance
     */
    public void onIkevServiceCreated(Service service) {
        Common.printTestLog("mIkevServiceConnection onServiceConnected");
        mIkevStateService = (VpnStateService) service;
        // The listener is registered first, then the current state is replayed, so a tunnel that
        // was already up or closing before binding is still reported. Other states are ignored
        // here.
        mIkevStateService.registerListener(this);
        VpnStateService.State mIKEVState = mIkevStateService.getState();
        switch (mIKEVState) {
            case CONNECTED: {
                onConnected();
            }
            break;
            case DISCONNECTING: {
                onDisconnecting();
            }
            break;
        }
    }

    /**
     * Notifies the disconnection from an IKEv service.
     *
     * @param isFromNotification Indicates whether the disconnection originated from a notification
     */
    public void onIkevDisconnected(boolean isFromNotification) {
        disconnectAtomShield();
        // A disconnect started from the notification is handled as a pause, not as a session end.
        if (isFromNotification) {
            handlePauseFromNotification();
        } else {
            if (getInstance() != null) {
                vpnState = "Disconnected";
                trafficMonitor.endSession();
                clearConnectedStatus();
                clearLastConnectedTime();
            }
            try {
                // These flags are set before listeners are notified so the disconnect is recorded
                // as manual and notification-driven.
                ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
                ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(true);
                ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.DisconnectedFromNotification);
                // With no registered listeners, the disconnected analytics event is sent directly.
                // The saved flags record that it was sent, and a failure resets
                // "disconnect_event_sent" to false.
                if(mVpnStateListeners ==null || mVpnStateListeners.isEmpty()) {
                    try {
                        Common.saveBoolean(getContext(), "notification_disconnect", true);
                        Common.saveBoolean(getContext(), "disconnect_event_sent", true);
                        Common.printTestLog("AtomManager.onDisconnectFromNotification Disconnected Event sent");
                        MPAnalyticsManager.trackVpnDisconnectedEvent(ConnectionDetails.getConnectionDetails(), getInstance().getVPNProperties());
                    } catch (JSONException e) {
                        Common.saveBoolean(getContext(), "disconnect_event_sent", false);
                    }
                }

                else{
                    // With listeners present, the normal disconnect path reports the event,
                    // carrying the cancel flag.
                    onDisconnected(mIsCancel);
                }

            } catch (Exception e) {
                Common.saveBoolean(getContext(), "disconnect_event_sent", false);
            }

        }
    }


    /**
     * Notifies the internet Connectivity Change.
     *
     * @param isNetworkAvailable Whether the network is available.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            boolean mShouldStartPingTest = false;
            double interval = -1;
            try {
                // The interval is only read when the remote flag equals 1. A failure here leaves
                // the interval at -1, which disables the time-based trigger.
                if (offlineInventoryProvider.getRemoteConfig().isOptimizationOnNetworkChangeEnable() == 1) {
                    mShouldStartPingTest = true;
                    interval = offlineInventoryProvider.getRemoteConfig().getOptimizationTimeIntervalInSeconds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The time since the last successful ping is compared with the interval in the same
            // unit. With an interval of 300, a difference of 450 triggers a ping and 120 does not.
            double timesDifferenceInDouble = Common.getTimesDifferenceInDouble(lastSuccessfulPingTime, Common.getCurrentTime(Calendar.getInstance()));
            // Pinging happens only while disconnected, with a context, and when exactly one
            // activity is running.
            if (((vpnProperties != null && vpnProperties.isUseOptimization() && mShouldStartPingTest) || (interval > 0 && timesDifferenceInDouble >= interval)) && getCurrentVpnStatus(appInstance).equalsIgnoreCase("DISCONNECTED") && mContext != null && numOfRunningActivities == 1) {
                pingAllDataCenters();
            }
        }
    }

    /**
     * Notifies the connection of a WireGuard VPN.
     */
    public void onWireGuardConnected() {
        // A cancel requested while dialing tears down the tunnel as soon as it comes up, instead
        // of reporting it as connected.
        if(mIsCancel){
            disconnectWireGuard(false);
            return;
        }

        saveLastConnectedTime();
        onStateChange("Connected");
        wireGuardVPNConfiguration.updateNotification("CONNECTED");
        // "end_time" is written only while a session id is saved.
        if (AtomManager.sInstance != null && !TextUtils.isEmpty(Common.getSaveData(AtomManager.sInstance.mContext, "session_id"))) {
            Common.saveData(AtomManager.sInstance.mContext, "end_time", Common.getCurrentTime(Calendar.getInstance()));
        }
        onConnected();

        // LiveData's observeForever must be called on the main thread, so session start and
        // observation are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                trafficMonitor.startSession();
                trafficMonitor.getTrafficStatus().observeForever(trafficUpdateInfo -> {
                    if (trafficUpdateInfo != null) {
                        // The status notification is refreshed only while the VPN reports
                        // CONNECTED.
                        if (getCurrentVpnStatus(getAppInstance()).equalsIgnoreCase("CONNECTED")) {
                            NotificationHelper.INSTANCE.updateStatusNotification(mContext, getAtomConfiguration(), "CONNECTED", mConnectedNotificationTime, trafficUpdateInfo);
                        }
                        // The listener list is locked so it cannot change while it is being
                        // iterated.
                        synchronized (mVpnStateListeners) {
                            for (VPNStateListener statusListener : mVpnStateListeners) {
                                statusListener.onPacketsTransmitted(trafficUpdateInfo.getSessionDownloadString(), trafficUpdateInfo.getSessionUploadString(), trafficUpdateInfo.getDownloadSpeedString(), trafficUpdateInfo.getUploadSpeedString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Notifies about a state change in the VPN connection.
     *
     * @param state New state of the VPN tunnel
     */
    @Override
    public void onWireGuardStateChanged(Tunnel.State state) {
        Common.printTestLog("AtomManager.onWireGuardStateChanged " + state.name()+" mIsCancel = "+ mIsCancel);
        switch (state) {
            case HANDSHAKE_FAILED: {
                // The failed tunnel is torn down first. Dialing then continues with the next
                // queued server, and 5132 with a 5146 cause is raised only once the queue is
                // empty.
                disconnectVPN(mContext);
                if (!mServerQueue.isEmpty()){
                    onRedialing(new AtomException(5132, Errors.getErrorMessage(5132)), ConnectionDetails.getConnectionDetails());
                    dialVpnUsingServers(mContext, mServerQueue);
                } else {
                    onDialError(new AtomException(5132, Errors.getErrorMessage(5132), new IllegalStateException(Errors.getErrorMessage(5146))), ConnectionDetails.getConnectionDetails(), vpnState);
                    wireGuardVPNConfiguration.updateNotification(vpnState);
                }
            }
            break;
            case UP: {
                onWireGuardConnected();
            } break;
            case DOWN: {
                onWireGuardDisconnected();
            } break;
            case TOGGLE: {
                // TOGGLE carries no direction, so the tunnel's actual state decides between the
                // connected and disconnected handlers.
                Tunnel.State wireGuardConnected = WireguardGlobalController.getState(wireGuardVPNConfiguration.getTunnel());
                if (wireGuardConnected == Tunnel.State.UP) {
                    onWireGuardConnected();
                } else {
                    onWireGuardDisconnected();
                }
            }
            break;
        }

    }

    // ------------ PauseVPN --------------
    /**
     * Pauses the current VPN session by disconnecting it with the given pause timer.
     *
     * @param pauseVPNTimer The timer specifying the pause duration
     */
    public void pause(PauseVPNTimer pauseVPNTimer) {

        // Checks run in order: pause disabled (5198), not connected (5195), always-on VPN active
        // (5196). A null configuration skips the first check.
        if (this.getAtomConfiguration() != null && !this.getAtomConfiguration().isVPNPauseEnabled()) {
            invokeOnPauseError(5198);
            return;
        }

        if (!isVPNAlreadyConnected(this.mContext)) {
            invokeOnPauseError(5195);
            return;
        }

        if (AndroidUtils.INSTANCE.isAlwaysOnActive(this.mContext)) {
            invokeOnPauseError(5196);
            return;
        }

        // The timer is stored on the connection details and isPausingVPN is set before
        // disconnecting, so the disconnect path treats this as a pause.
        this.pauseTimer = pauseVPNTimer;
        ConnectionDetails.getConnectionDetails().setPauseVPNTimer(pauseTimer);
        isPausingVPN = true;
        this.disconnect(mContext);
    }

    /**
     * Handles pausing the VPN when triggered from a notification.
     */
    public  void pauseWgFromNotification() {
        handlePauseFromNotification();
    }

    /**
     * The address is validated before any network work. Validation failures go to onError, no
     * connectivity goes to onNetworkError, and ping failures go to onError with the ping message
     * as the cause. The PingManager is created on first use.
     */
    public void pingDedicatedIPServer(DedicatedIPServerPing dedicatedIPServerPing, Callback<DedicatedIPServerPing> dedicatedIPServerPingCallback) {
        if (mPingManager == null)
            mPingManager = new PingManager();
        try {
            Preconditions.Conditions.checkNotEmpty(dedicatedIPServerPing.getServerAddress(), "Server Address", 5126);
        } catch (AtomValidationException exception) {
            dedicatedIPServerPingCallback.onError(exception);
            return;
        }
        Common.internetConnectivityAvailable(getAppInstance().getApplicationContext(), 2000, mApiUrls, getInstance().getVPNProperties(), internetConnectivity -> {
            if (!internetConnectivity) {
                dedicatedIPServerPingCallback.onNetworkError(new AtomException(5041, Errors.getErrorMessage(5041)));
                return;
            }
            mPingManager.doPingDedicatedServer(dedicatedIPServerPing, new PingContract.DedicatedServerPing() {
                @Override
                public void onPingError(String error) {
                    dedicatedIPServerPingCallback.onError(new AtomException(5127, Errors.getErrorMessage(5127), new Exception(error)));
                }

                @Override
                public void onSuccess(DedicatedIPServerPing pingResultModel) {
                    dedicatedIPServerPingCallback.onSuccess(pingResultModel);
                }
            });
        });
    }

    void populateAcknowledgmentServers() {
        getAcknowledgementServers(new CollectionCallback<InventoryAcknowledgementServer>() {
            @Override
            public void onSuccess(List<InventoryAcknowledgementServer> items) {

            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException exception) {

            }
        });
    }

    void populateChannels() {
        getChannels(new CollectionCallback<Channel>() {
            @Override
            public void onSuccess(List<Channel> items) {

            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException exception) {

            }
        });
    }

    void populateCities() {
        getCities(new CollectionCallback<com.lorrovia.core.models.City>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.City> items) {

            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException exception) {

            }
        });
    }

    void populateCountries() {
        getCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> items) {

            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException exception) {

            }
        });
    }

    void populateDataCenters() {
        getDataCenters(new CollectionCallback<InventoryDataCenter>() {
            @Override
            public void onSuccess(List<InventoryDataCenter> items) {
                mInventoryDataCenterList = items;
                // Each successful fetch replaces the whole list. The data centers are pinged only
                // until one ping optimization has succeeded.
                if (!isPingOptimizationSuccessful) pingAllDataCenters();
            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException exception) {

            }
        });
    }

    @Deprecated(since = "6.0.0", forRemoval = true)
    void populateSmartConnect() {
        getSmartConnect(new CollectionCallback<InventorySmartConnect>() {
            @Override
            public void onSuccess(List<InventorySmartConnect> items) {

            }

            @Override
            public void onError(AtomException exception) {

            }

            @Override
            public void onNetworkError(AtomException exception) {

            }
        });
    }


    public void reconnect(Context mContext, DialingType dialingType) {
        reconnect(mContext);
    }

    public void removeAtomShieldListener(AtomShieldListener atomShieldListener) {
        synchronized (mAtomShieldListeners) {
            mAtomShieldListeners.remove(atomShieldListener);
        }
    }

    public void resume() {
        resumeVPNAfterPause(false);
    }

    public void setCustomDomainNames(ArrayList<String> customDomainURLs) {
        // A null or empty list is ignored, and the previous domains and their resolution stay in
        // place.
        if (customDomainURLs == null || customDomainURLs.isEmpty())
            return;
        this.customDomains = customDomainURLs;
        checkForDomainResolution();
    }

    void setIsMultiPortEnabledFromProtocol(String isMultiPortEnabled) {
        this.isMultiPortEnabledFromProtocol = isMultiPortEnabled;
    }

    void setLocalSecondaryProtocol(Protocol secondaryProtocol) {
        this.secondaryProtocol = secondaryProtocol;
    }

    void setLocalTertiaryProtocol(Protocol tertiaryProtocol) {
        this.tertiaryProtocol = tertiaryProtocol;
    }

    void setResellerId(int resellerId) {
        this.resellerId = resellerId;
    }

    public void setTimeTakenToGetConnectionSpeedResponse(double timeInSeconds) {
        // timeTaken must be set before this is called. The time is given in seconds.
        timeTaken.setTimeTakenToGetConnectionSpeedResponse(timeInSeconds);
    }

    public void setUTBListener(UtbListener listener) {
        mUtbListener = listener;
    }

    @Deprecated(since = "6.0.0", forRemoval = true)
    public AtomManager setUUID(String uuid) {
        // A UUID and VPN credentials are mutually exclusive, so setting one clears the other.
        this.uUID = uuid;
        this.vpnCredentials = null;
        return this;
    }

    public void setUserType(UserType type) {
        // Without an AtomConfiguration the user type is dropped, not deferred.
        if (mAtomConfiguration != null) {
            mAtomConfiguration.setSDKUserType(type);
        }
    }

    public AtomManager setVPNCredentials(VPNCredentials vpnCredentials) {
        // The multi-process flag is skipped under JUnit, where no real Context is available.
        if (!Common.isJUnitTest())
            Common.saveBooleanMultiProcess(mContext, "isVPNProfileSet", true);
        this.vpnCredentials = vpnCredentials;
        this.uUID = null;
        return this;
    }

    void setVpnProperties(VPNProperties properties) {
        this.vpnProperties = properties;
    }

    /**
     * This will be called whenever any change occurs in IKEV state
     *
     * @param state Gives the current connection state of IKEV
     */
    @Override
    public void stateChanged(VpnStateService.State state) {
        ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
        // The state argument is not read; both the connection state and the error state come from
        // mIkevStateService, so that service must be bound before strongSwan delivers this
        // callback.
        VpnStateService.State connectionState = mIkevStateService.getState();
        VpnStateService.ErrorState ikevException = mIkevStateService.getErrorState();
        Common.printTestLog("Atom Manager IKEV connectionState " + connectionState.name());
        Common.printTestLog("Atom Manager IKEV errors " + ikevException.name());
        // The connection state is handled first and the error state second, so a single callback
        // can both report a state change and start a redial.
        switch (connectionState) {
            case DISABLED:
                StatusListener.mLastConnectedTime = "";
                stopIKEVConnectionTimer();
                checkUTBDetection("Disconnected");
                // While mIsCancel is set, DISABLED only clears the timer and runs the UTB check.
                // onDisconnected is not called and the redial count keeps its value.
                if(!mIsCancel){
                    // onDisconnected is reported only for a manual disconnect that did not come
                    // from the notification. Any other transition to DISABLED stays silent here.
                    if (ConnectionDetails.getConnectionDetails().isDisconnectedManually() && !ConnectionDetails.getConnectionDetails().isDisconnectedFromNotification()) {
                        Common.printTestLog("Ikev stateChanged DISABLED: onDisconnected called");
                        // "Paused" is sent before onDisconnected, so listeners see the pause state
                        // first.
                        if (isPausingVPN)
                            onStateChange("Paused");
                        onDisconnected(mIsCancel);
                        // autoRedialCount restarts at zero after a manual disconnect, so the next
                        // dial does not inherit earlier redial attempts.
                        if (AtomManager.getInstance() != null) AtomManager.getInstance().getVPNProperties().autoRedialCount = 0;
                    }
                }else{
                    Common.printTestLog("IKEV DISABLED but Canceled true");
                }
                break;
            case CONNECTING:
                if (!isConnectingCalled && !isIKEVDisconnectAndStopRetryCalled) {
                    onConnecting();
                    StatusListener.mLastConnectedTime = "";
                    onStateChange("Connecting");
                }
                break;
            case CONNECTED:
                onStateChange("Connected");
                saveLastConnectedTime();
                // end_time is written only when a session_id has been saved.
                if (AtomManager.sInstance != null && !TextUtils.isEmpty(Common.getSaveData(AtomManager.sInstance.mContext, "session_id"))) {
                    Common.saveData(AtomManager.sInstance.mContext, "end_time", Common.getCurrentTime(Calendar.getInstance()));
                }
                onConnected();
                stopIKEVConnectionTimer();
                // The traffic session starts only after onConnected and after the connection timer
                // has stopped.
                trafficMonitor.startSession();
                if (trafficMonitor.getTrafficStatus() != null) {
                    // observeForever is not tied to a lifecycle, so this observer keeps running
                    // until it is removed. The notification is refreshed only while the status
                    // reads CONNECTED, but listeners get every non-null update.
                    trafficMonitor.getTrafficStatus().observeForever(trafficUpdate -> {
                        if (trafficUpdate != null) {
                            if (getCurrentVpnStatus(AtomManager.getAppInstance()).equalsIgnoreCase("CONNECTED")) {
                                NotificationHelper.INSTANCE.updateStatusNotification(mContext, getAtomConfiguration(), "CONNECTED", mConnectedNotificationTime, trafficUpdate);
                            }

                            // This locks the same static list that add and remove use, so
                            // listeners cannot change during the loop.
                            synchronized (mVpnStateListeners) {
                                for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                                    vpnStateListener.onPacketsTransmitted(trafficUpdate.getSessionDownloadString(), trafficUpdate.getSessionUploadString(), trafficUpdate.getDownloadSpeedString(), trafficUpdate.getUploadSpeedString());
                                }
                            }
                        }
                    });
                }
                checkUTBDetection("Connected");
                break;
            case DISCONNECTING:
                // The session is ended first, and the last traffic value (or null) goes into the
                // notification with a connected time of 0.
                trafficMonitor.endSession();
                clearConnectedStatus();

                // A failure while updating the notification is caught, so the error-state switch
                // below still runs.
                try {
                    TrafficUpdate trafficUpdate = null;
                    if (trafficMonitor.getTrafficStatus() != null) {
                        trafficUpdate = trafficMonitor.getTrafficStatus().getValue();
                    }
                    NotificationHelper.INSTANCE.updateStatusNotification(mContext, getAtomConfiguration(), "Disconnecting", 0, trafficUpdate);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }


        }

        // Each error clears the last connected time and goes to tryRedialing. LOOKUP_FAILED and
        // UNREACHABLE share one outer code and differ only in the inner cause's message.
        switch (ikevException) {
            case AUTH_FAILED:
                StatusListener.mLastConnectedTime = "";
                tryRedialing(mContext, new AtomException(5038, Errors.getErrorMessage(5038), new AtomException(0, "AUTH_FAILED")), connectionDetails);
                break;
            case GENERIC_ERROR:
                StatusListener.mLastConnectedTime = "";
                tryRedialing(mContext, new AtomException(5063, Errors.getErrorMessage(5063), new AtomException(0, "GENERIC_ERROR")), connectionDetails);
                break;
            case LOOKUP_FAILED:
                StatusListener.mLastConnectedTime = "";
                tryRedialing(mContext, new AtomException(5064, Errors.getErrorMessage(5064), new AtomException(0, "LOOKUP_FAILED")), connectionDetails);
                break;
            case UNREACHABLE:
                StatusListener.mLastConnectedTime = "";
                tryRedialing(mContext, new AtomException(5064, Errors.getErrorMessage(5064), new AtomException(0, "UNREACHABLE")), connectionDetails);
                break;
            case PEER_AUTH_FAILED:
                StatusListener.mLastConnectedTime = "";
                tryRedialing(mContext, new AtomException(5065, Errors.getErrorMessage(5065), new AtomException(0, "PEER_AUTH_FAILED")), connectionDetails);
                break;
        }
    }

    public void unBindIKEVStateService(Context mContext) {
        // Calling this without a service connection does nothing. The context passed in must be
        // the one that did the bind.
        if (mIkevServiceConnection != null)
        mContext.unbindService(mIkevServiceConnection);
    }

    public void reconnect(Context context) {
        // Reconnecting while a disconnect is in progress is refused, and the state reported with
        // the error is "Disconnecting".
        if (isVPNDisconnecting(context)) {
            onDialError(new AtomException(5161, Errors.getErrorMessage(5161), new IllegalStateException(Errors.getErrorMessage(5161))), ConnectionDetails.getConnectionDetails(), "Disconnecting");
            return;
        }

        ConnectionDetails.getConnectionDetails().setAlwaysOnVPNTriggered(false);

        // start_time is written through the context passed in, while isReconnectingCalled is
        // written through mContext.
        Common.saveData(context, "start_time", Common.getCurrentTime(Calendar.getInstance()));
        Common.saveBoolean(mContext, "isReconnectingCalled", false);


        // A UTB connection is torn down first, and the dial is retried 5000 ms later on the main
        // looper. With servers left in mServerQueue the retry goes through tryRedialing. Otherwise
        // a PSK is required to connect directly.
        if (getConnectionDetails().isLastConnectionWasUTB() && isVPNAlreadyConnected(context)) {
            isLastConnectionWasUTB = true;
            disconnectVPN(mContext);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (mServerQueue != null && !mServerQueue.isEmpty()) {
                    // mIsCancel is checked again inside the delayed task, because a cancel can
                    // arrive during the 5 s wait.
                    if(!mIsCancel) {
                        enableIks();
                        tryRedialing(mContext, new AtomException(5097, Errors.getErrorMessage(5097)), ConnectionDetails.getConnectionDetails());
                    }
                } else {
                    if (TextUtils.isEmpty(vpnProperties.getPSK())) {
                        onDialError(new AtomException(5014, Errors.getErrorMessage(5014), new AtomException(5204, Errors.getErrorMessage(5204))), ConnectionDetails.getConnectionDetails(), "Disconnected");
                    } else {
                        if(!mIsCancel) {
                            enableIks();
                            connectVPN(context, vpnProperties);
                        }
                    }
                }
            }, 5000);
            return;
        }

        if (!isVPNAlreadyConnected(context)) {
            // The cancel flag is cleared only on a fresh dial. Every later mIsCancel check then
            // sees only cancels made after this point.
            mIsCancel = false;
            // getCurrentVPNType() must return a non-null value, because equalsIgnoreCase is called
            // on it.
            if (getCurrentVPNType().equalsIgnoreCase("STRONG_SWAN") && vpnProperties != null) {
                try {
                    // When validate() returns false, reconnect returns without calling
                    // onDialError.
                    if (!validate())
                        return;
                    if (vpnProperties.doCheckInternetConnectivity) {
                        if (mIsCancel) return;
                        onStateChange("Waiting for usable network");
                        internetCheckTime = Common.getCurrentTime(Calendar.getInstance());
                        // The connectivity probe here waits 4000 ms, twice the 2000 ms used for
                        // the dedicated-IP ping.
                        Common.internetConnectivityAvailable(mContext, 4000, getInstance().mApiUrls, getInstance().getVPNProperties(), internetConnectivity -> {
                            // On this path a cancel returns before the internet-check time is
                            // recorded. The OpenVPN path below records the time even when
                            // cancelled.
                            if (mIsCancel) return;
                                timeTaken.setTimeTakenToCheckInternet(Common.getTimesDifferenceInDouble(internetCheckTime, Common.getCurrentTime(Calendar.getInstance())));
                                if (internetConnectivity) {
                                    if(!mIsCancel) connectVPN(mContext, vpnProperties);
                                } else {
                                    timeTaken.setTimeTakenToCheckInternet(Common.getTimesDifferenceInDouble(internetCheckTime, Common.getCurrentTime(Calendar.getInstance())));
                                    onDialError(new AtomValidationException(5041, Errors.getErrorMessage(5041), new ConnectException(Errors.getErrorMessage(5041))), ConnectionDetails.getConnectionDetails(), "Disconnected");
                                }
                        });
                    } else {
                        if(!mIsCancel) connectVPN(mContext, vpnProperties);
                    }
                } catch (AtomValidationException e) {
                    onDialError(e, ConnectionDetails.getConnectionDetails(), "Disconnected");
                }
            } else if (getCurrentVPNType().equalsIgnoreCase("OPEN_VPN") && vpnProperties != null) {
                try {
                    if (!validate())
                        return;
                    // OpenVPN without a PSK reuses the last connected profile, and ovpnProfile
                    // must be non-null here. If its server name is empty, nothing is dialed and no
                    // error is reported.
                    if (TextUtils.isEmpty(vpnProperties.getPSK())) {
                        if (!TextUtils.isEmpty(ovpnProfile.mServerName)) {
                            if (!mIsCancel) reconnectVPNFromLastConnectedProfile(mContext);
                            else {
                                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                                AtomException atomException = new AtomValidationException(5062, Errors.getErrorMessage(5062), new NullPointerException());
                                onDialError(atomException, connectionDetails, "Disconnected");
                            }
                        }
                    } else {
                        if (vpnProperties.doCheckInternetConnectivity) {
                            if (mIsCancel) return;
                            onStateChange("Waiting for usable network");
                            internetCheckTime = Common.getCurrentTime(Calendar.getInstance());
                            Common.internetConnectivityAvailable(mContext, 4000, getInstance().mApiUrls, getInstance().getVPNProperties(), internetConnectivity -> {
                                timeTaken.setTimeTakenToCheckInternet(Common.getTimesDifferenceInDouble(internetCheckTime, Common.getCurrentTime(Calendar.getInstance())));
                                if (internetConnectivity) {
                                    if (!mIsCancel)
                                        connectVPN(mContext, vpnProperties);
                                } else {
                                    AtomException atomException = new AtomValidationException(5041, Errors.getErrorMessage(5041), new ConnectException(Errors.getErrorMessage(5041)));
                                    ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                                    onDialError(atomException, connectionDetails, "Disconnected");
                                }
                            });
                        } else {
                            if (!mIsCancel) {
                                connectVPN(mContext, vpnProperties);
                            }
                        }
                    }
                } catch (AtomValidationException e) {
                    onDialError(e, ConnectionDetails.getConnectionDetails(), "Disconnected");
                }
            } else if (ProfileManager.getLastConnectedProfile(context, atomConfig.getVpnInterfaceName()) == null) {
                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                AtomException atomException = new AtomValidationException(5062, Errors.getErrorMessage(5062), new NullPointerException());
                onDialError(atomException, connectionDetails, "Disconnected");
            } else {
                // A null ovpnProfile skips the credential check and goes straight to reconnectVPN.
                // An existing profile must have both a username and a password.
                if (ovpnProfile != null && (TextUtils.isEmpty(ovpnProfile.mUsername) || TextUtils.isEmpty(ovpnProfile.mPassword))) {
                    onDialError(new AtomValidationException(5062, Errors.getErrorMessage(5062), new AtomValidationException(5210, Errors.getErrorMessage(5210), null)), ConnectionDetails.getConnectionDetails(), "Disconnected");
                } else {
                    internetCheckTime = Common.getCurrentTime(Calendar.getInstance());
                    if (!mIsCancel) reconnectVPN(mContext);
                }
            }
        } else {
            // An already connected VPN is reported as a dial error rather than being redialed.
            onDialError(new AtomValidationException(5043, Errors.getErrorMessage(5043), new IllegalStateException(Errors.getErrorMessage(5043))), ConnectionDetails.getConnectionDetails(), "Disconnected");
        }
    }

    /**
     * The cached list is handed out as a copy, so callers cannot change mChannelList through it.
     */
    public void getChannels(CollectionCallback<Channel> callback) {
        if (mChannelList == null) {
            // When injection has not happened yet, the remote fetch is retried once after 2000 ms.
            if (atomRepository == null) {
                try {
                    // new Handler() needs a Looper on the calling thread. Without one it throws,
                    // the exception is swallowed here, and no retry is scheduled.
                    new Handler().postDelayed(
                            () -> getRemoteChannels(callback), 2000);
                } catch (Exception ignored) {
                    //no exception need to handle
                }
            } else {
                getRemoteChannels(callback);
            }

        } else {
            callback.onSuccess(new ArrayList<>(mChannelList));
        }
    }

    @Deprecated
    public String getConnectedIp(Context context) {
        if (vpnType == null) {
            return "";
        }
        if (vpnType.equals("STRONG_SWAN")) {
            if (mIkevStateService != null && mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                return parsedIpFromLogIKev();
            }
        } else if (vpnType.equals("OPEN_VPN")) {
            String currentInfo = VpnStatus.getLastCleanLogMessage(context);
            if (currentInfo != null && !TextUtils.isEmpty(currentInfo)) {
                String[] infoList = currentInfo.split(":");
                if (infoList.length > 1) {
                    String[] ipInfo = infoList[1].split(",");
                    if (ipInfo.length > 1) {
                        return ipInfo[1]; // it will return ip address
                    } else {
                        return Common.getIPAddress(true);
                    }
                }
            }
        }
        return "";
    }

    public void getRecommendedLocation(FilterLocation filterLocation, Callback<com.lorrovia.core.models.Location> callback) {
        // Returns without calling the callback at all when the repository is not injected.
        if (atomRepository == null) {
            return;
        }
        // A recommendation is only computed while disconnected. Any other state reports error
        // 5113.
        if (!this.getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED")) {
            callback.onError(new AtomValidationException(5113,
                    Errors.getErrorMessage(5113),
                    new IllegalStateException(Errors.getErrorMessage(5113))));
            return;
        }

        // API and network failures are never passed on. Both fall back to a default location
        // reported through onSuccess, with the event flag false.
        atomRepository.getLocationFromIP(mApiUrls.getIpmanagement_ip2location(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), new Callback<IP2LocationResponse>() {
            @Override
            public void onError(AtomException e) {
                com.lorrovia.core.models.Location location = new com.lorrovia.core.models.Location();

                if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                    location = getDefaultRecommendedLocationForFreemium();
                } else
                    location = getDefaultRecommendedLocation();


                callback.onSuccess(location);

                sendRecommendedLocationEvent(null, location, false);
            }

            @Override
            public void onNetworkError(AtomException e) {
                com.lorrovia.core.models.Location location = new com.lorrovia.core.models.Location();

                if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                    location = getDefaultRecommendedLocationForFreemium();
                } else
                    location = getDefaultRecommendedLocation();


                callback.onSuccess(location);

                sendRecommendedLocationEvent(null, location, false);
            }

            @Override
            public void onSuccess(IP2LocationResponse response) {
                // The user's source country is updated before any fallback, so even an
                // empty-coordinate response updates it.
                updateUserSourceCountry(response);

                com.lorrovia.core.models.Location location;
                com.lorrovia.core.models.Country finalCountry = null;
                com.lorrovia.core.models.City finalCity = null;
                if (response != null && mCountryList != null) {
                    if (mCityList == null) {
                        // Gives the Linq queries below an empty list to stream over instead of
                        // null.
                        mCityList = new ArrayList<>();
                    }
                    location = new com.lorrovia.core.models.Location();

                    // The distance search parses these strings, so empty coordinates must
                    // short-circuit to the default first.
                    if (response.getLatitude().isEmpty() || response.getLongitude().isEmpty()) {
                        if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                            location = getDefaultRecommendedLocationForFreemium();
                        } else
                            location = getDefaultRecommendedLocation();


                        callback.onSuccess(location);

                        sendRecommendedLocationEvent(response, location, true);
                        return;
                    }

                    // FREEMIUM users are limited to countries and cities marked isFreemium when a
                    // filter names them.
                    if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                        if (filterLocation.getCountry() != null) {
                            finalCountry = Linq.stream(mCountryList).where(x -> x.getCountry().equalsIgnoreCase(filterLocation.getCountry().getIsoCode()) && x.isFreemium()).firstOrNull();
                        } else {
                            finalCountry = getClosestCountry(response, filterLocation.getProtocol());
                        }
                    } else {
                        if (filterLocation.getCountry() != null) {
                            finalCountry = Linq.stream(mCountryList).where(x -> x.getCountry().equalsIgnoreCase(filterLocation.getCountry().getIsoCode())).firstOrNull();
                        } else {
                            finalCountry = getClosestCountry(response, filterLocation.getProtocol());
                        }
                    }

                    if (finalCountry != null) {
                        // Country-only requests return here with no city set.
                        if (filterLocation.getCheckForCountryOnly()) {
                            location.setCountry(finalCountry);

                            callback.onSuccess(location);
                            sendRecommendedLocationEvent(response, location, true);
                            return;
                        }
                        if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                            if (filterLocation.getCity() == null) {
                                finalCity = getClosestCity(response, finalCountry, filterLocation.getProtocol());
                            } else {
                                // City lookup by name searches all of mCityList, not just cities
                                // of finalCountry.
                                finalCity = Linq.stream(mCityList).where(x -> x.getName() != null && x.getName().equalsIgnoreCase(filterLocation.getCity().getName()) && x.isFreemium()).firstOrNull();
                            }
                        } else {
                            if (filterLocation.getCity() == null) {
                                finalCity = getClosestCity(response, finalCountry, filterLocation.getProtocol());
                            } else {
                                finalCity = Linq.stream(mCityList).where(x -> x.getName() != null && x.getName().equalsIgnoreCase(filterLocation.getCity().getName())).firstOrNull();
                            }
                        }

                        if (finalCity == null) {
                            if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                                location = getDefaultRecommendedLocationForFreemium();
                            } else
                                location = getDefaultRecommendedLocation();


                            callback.onSuccess(location);

                            sendRecommendedLocationEvent(response, location, false);
                            return;
                        }

                        location.setCity(finalCity);
                        location.setCountry(finalCountry);

                        callback.onSuccess(location);
                    } else {
                        if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                            location = getDefaultRecommendedLocationForFreemium();
                        } else
                            location = getDefaultRecommendedLocation();


                        callback.onSuccess(location);

                        sendRecommendedLocationEvent(response, location, false);
                        return;
                    }

                } else {
                    if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                        location = getDefaultRecommendedLocationForFreemium();
                    } else
                        location = getDefaultRecommendedLocation();


                    callback.onSuccess(location);
                }

                // Reached both after a city match and after the null-response fallback, so both
                // report true.
                sendRecommendedLocationEvent(response, location, true);
            }
        });
    }

    /**
     * Picks the country whose centre is nearest the coordinates in the response. Latitude and
     * longitude must be non-empty numeric strings, because Double.parseDouble throws on anything
     * else. Null and virtual countries never compete.
     */
    com.lorrovia.core.models.Country getClosestCountry(IP2LocationResponse response) {
        Map<String, Float> hashMapSource = new HashMap<String, Float>();
        Location startPoint = new Location(response.getIso2());
        startPoint.setLatitude(Double.parseDouble(response.getLatitude()));
        startPoint.setLongitude(Double.parseDouble(response.getLongitude()));
        if (mCountryList != null && !mCountryList.isEmpty()) {
            for (int i = 0; i < mCountryList.size(); i++) {
                com.lorrovia.core.models.Country country = mCountryList.get(i);
                if (country == null || country.isVirtual()) {
                    continue;
                }
                Location endPoint = new Location(country.getIsoCode());
                endPoint.setLatitude(country.getLatitude());
                endPoint.setLongitude(country.getLongitude());
                float finalDist = startPoint.distanceTo(endPoint);
                // Distances are in metres and keyed by country name, so two entries with the same
                // name keep only the last distance.
                hashMapSource.put(country.getCountry(), finalDist);
            }
        }
        // Takes the first entry of the map sorted by distance, then looks the country up again by
        // that name.
        Map.Entry<String, Float> countryName = Common.sortHasMapByValue(hashMapSource).entrySet().iterator().next();
        return Linq.stream(mCountryList).where(x -> x.getCountry().equals(countryName.getKey())).firstOrNull();
    }

    /**
     * Same nearest-point search as getClosestCountry, but over cities. Returns null when mCityList
     * is null or no city belongs to a country from getPhysicalCountryList.
     */
    com.lorrovia.core.models.City getClosestCity(IP2LocationResponse response) {
        Map<String, Float> hashMapSource = new HashMap<String, Float>();
        // the city name is used as the provider label when the response has one, otherwise the country
        String startName = response.getCity().isEmpty() ? response.getCountry() : response.getCity();
        Location startPoint = new Location(startName);
        startPoint.setLatitude(Double.parseDouble(response.getLatitude()));
        startPoint.setLongitude(Double.parseDouble(response.getLongitude()));
        if (mCityList != null) {
            List<com.lorrovia.core.models.City> physicalCities = new ArrayList<>();
            for (com.lorrovia.core.models.Country country : getPhysicalCountryList(mCountryList)) {
                if (country != null && mCityList != null) {
                    // Matches on the country field of each city against the country's name, not
                    // its ISO code.
                    List<com.lorrovia.core.models.City> countryCities = Linq.stream(mCityList)
                            .where(x -> x.getCountry() != null && x.getCountry().equals(country.getCountry()))
                            .toList();
                    if (countryCities != null && !countryCities.isEmpty()) {
                        physicalCities.addAll(countryCities);
                    }
                }
            }
            if (!physicalCities.isEmpty()) {
                for (int i = 0; i < physicalCities.size(); i++) {
                    com.lorrovia.core.models.City city = physicalCities.get(i);
                    if (city == null) {
                        continue;
                    }
                    Location endPoint = new Location(city.getName());
                    endPoint.setLatitude(city.getLatitude());
                    endPoint.setLongitude(city.getLongitude());
                    float finalDist = startPoint.distanceTo(endPoint);
                    // Keyed by city name, so cities sharing a name keep only the last distance.
                    // The lookup below then returns the first city in mCityList with that name,
                    // whichever country it is in.
                    hashMapSource.put(city.getName(), finalDist);
                }
                Map.Entry<String, Float> cityName = Common.sortHasMapByValue(hashMapSource).entrySet().iterator().next();
                return Linq.stream(mCityList).where(x -> x.getName() != null && x.getName().equals(cityName.getKey())).firstOrNull();
            }
        }
        return null;
    }


    private void configureProfile(Context context, String connectionDetails, Server connectionServer) {
        try {

            // Uses the platform default charset. The profile is added to the ProfileManager before
            // credentials are stored in it.
            ByteArrayInputStream conf = new ByteArrayInputStream(connectionServer.getConfiguration().getBytes());
            ConfigParser cp = new ConfigParser();
            InputStreamReader isr = new InputStreamReader(conf);
            cp.parseConfig(isr);
            ovpnProfile = cp.convertProfile();
            ovpnProfile.mName = connectionDetails;
            ProfileManager profileManger = getVpnProfileManger(context);
            profileManger.addProfile(ovpnProfile);

            ovpnProfile = saveUserCredentialsInVPNProfile(context, ovpnProfile, vpnCredentials);

            // Port and protocol settings apply only to the last connection entry of the parsed
            // profile.
            Connection c = ovpnProfile.mConnections[ovpnProfile.mConnections.length - 1];
            c.mUseUdp = connectionServer.getProtocol().equals("UDP");
            ovpnProfile.mUseUdp = c.mUseUdp;
            if (connectionServer.getMultiPort() == 1
                    && !TextUtils.isEmpty(connectionServer.getPortNumber())) { //multi port open
                if (!TextUtils.isEmpty(connectionServer.getPortNumber())) {
                    applyDefaultPortsForOBF(connectionServer);
                    try {
                        int i = Integer.parseInt(connectionServer.getPortNumber());
                        // On this multi-port path a non-positive or unparsable port falls back to
                        // 53 for UDP and 80 for TCP.
                        if (i > 0) {
                            c.mServerPort = connectionServer.getPortNumber();
                        } else {
                            if (c.mUseUdp) {
                                c.mServerPort = "53";
                            } else {
                                c.mServerPort = "80";
                            }
                        }
                    } catch (Exception e) {
                        if (c.mUseUdp) {
                            c.mServerPort = "53";
                        } else {
                            c.mServerPort = "80";
                        }
                    }
                }

            } else {
                applyDefaultPortsForOBF(connectionServer);
                try {
                    int i = Integer.parseInt(connectionServer.getPortNumber());
                    // Here a non-positive port keeps the port from the configuration. Only a parse
                    // failure falls back to 53 or 80.
                    if (i > 0) {
                        c.mServerPort = connectionServer.getPortNumber();
                    }
                } catch (Exception e) {

                    if (c.mUseUdp) {
                        c.mServerPort = "53";
                    } else {
                        c.mServerPort = "80";
                    }
                }
            }

            if (vpnProperties != null) {
                // With split tunneling off, the flag is true and the list is cleared below, so no
                // app is excluded. Reverse split tunneling always forces the disallow mode.
                ovpnProfile.mAllowedAppsVpnAreDisallowed = !vpnProperties.isSplitTunnelingEnabled;
                if (vpnProperties.isReverseSplitTunnelingEnabled) {
                    ovpnProfile.mAllowedAppsVpnAreDisallowed = true;
                }

                if (vpnProperties.isSplitTunnelingEnabled || vpnProperties.isReverseSplitTunnelingEnabled) {
                    Common.saveBoolean(context, "atom_split_tunneling_enabled", true);
                    processSplitTunnelingApplications(context, vpnProperties.isReverseSplitTunnelingEnabled);
                } else {
                    ovpnProfile.mAllowedAppsVpn.clear();
                }
            }

            if (!TextUtils.isEmpty(connectionServer.getHost())) {
                c.mServerName = connectionServer.getHost();
                ovpnProfile.mServerName = connectionServer.getHost();
                ConnectionDetails.getConnectionDetails().setDialedServer(ovpnProfile.mServerName);
            }

            if (!TextUtils.isEmpty(connectionServer.getPortNumber())) {
                ovpnProfile.mServerPort = c.mServerPort;
                // parseInt throws on a non-numeric port. The outer catch only prints it, so the
                // profile is then never saved.
                ConnectionDetails.getConnectionDetails().setDialedPort(Integer.parseInt(ovpnProfile.mServerPort));
            }

            applyByPassLocalLANOnOVPN();

            // The profile is saved before the profile list so the list refers to a stored profile.
            ProfileManager.saveProfile(context, ovpnProfile);
            profileManger.saveProfileList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onDialError(AtomException exception, ConnectionDetails connectionDetails, boolean isInternetAvailable) {
        synchronized (mVpnStateListeners) {
            for (VPNStateListener listener : mVpnStateListeners) {
                // The analytics event is sent once per registered listener, so with no listeners
                // none is sent.
                if (exception.getApiError()) {
                    eventListener.onAnalyticsEvent("AnalyticsApiErrorEvent", exception, ConnectionDetails.getConnectionDetails());
                } else {
                    eventListener.onAnalyticsEvent("AnalyticsUnableToConnectEvent", exception, ConnectionDetails.getConnectionDetails());
                }
                // Listeners hear about the dial error only when the internet is available.
                // Analytics is sent either way.
                if (isInternetAvailable)
                    listener.onDialError(exception, connectionDetails);
            }
        }
        AutomationLogs.INSTANCE.printDialError(exception.getErrorMessage(), exception.getCode());
    }

    public void getCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback, DialingType protocol) {
        // Only DialingType.VPN is served. Any other value returns without calling the callback.
        if (protocol == DialingType.VPN)
            getCountries(callback);
    }

    public void getVPNServicePermission(Fragment fragment) {
        Intent intentVpnPermission = new Intent(getContext(), VpnPermission.class);
        // The permission result comes back to this fragment's onActivityResult with request code
        // 1001.
        fragment.startActivityForResult(intentVpnPermission, 1001);
    }

    public static synchronized void initialize(Application application, String secretKey, InitializeCallback callback) throws AtomValidationException {
        Preconditions.Conditions.checkNotNull(application, "application", 5073);
        Preconditions.Conditions.checkNotEmpty(secretKey, "secretKey", 5001);
        // The native library is loaded on every call, before the existing-instance check.
        loadNativeLib();
        // Later calls reuse the first instance and ignore the new secret key. The lock on the
        // class keeps concurrent calls from both reaching the constructor.
        if (!(sInstance == null)) {
            if (callback != null) {
                callback.onInitialized(sInstance);
            }
            return;
        }
        AtomConfiguration atomConfiguration = new AtomConfiguration.Builder(secretKey).build();
        UtbManager.initialize();
        new AtomManager(application, atomConfiguration, callback);
    }

    public static synchronized void initialize(Application application, AtomConfiguration atomConfiguration, InitializeCallback callback) throws AtomValidationException {
        Preconditions.Conditions.checkNotNull(application, "application", 5073);
        Preconditions.Conditions.checkNotNull(atomConfiguration, "atomConfig", 5067);
        Preconditions.Conditions.checkNotEmpty(atomConfiguration.getSecretKey(), "secretKey", 5001);
        loadNativeLib();

        if (!(sInstance == null)) {
            if (callback != null) {
                callback.onInitialized(sInstance);
            }
            return;
        }

        // UtbManager is initialized before the constructor, which uses it.
        UtbManager.initialize();
        new AtomManager(application, atomConfiguration, callback);
    }

    private AtomManager(Application application, AtomConfiguration atomConfig, InitializeCallback callback) {
        // Order matters here. The core manager and AtomPreferences are set up before anything
        // below reads stored data.
        initializeCoreManager(application);
        AtomPreferences.INSTANCE.init(application);
        this.timeTaken = new TimeTaken();
        appInstance = application;
        // numOfRunningActivities goes up on start and down on stop, so it counts started
        // activities. It is 0 when none are visible.
        appInstance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                numOfRunningActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                --numOfRunningActivities;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        persistAtomNotificationConfig(atomConfig);

        this.offlineInventoryProvider = new OfflineInventoryProvider(this);
        // The local data file is processed on a background task. The policy.json read below is
        // synchronous and does not wait for it.
        TaskScheduler.execute(() -> offlineInventoryProvider.processLocalFile(application, LOCAL_DATA_FILENAME));

        InternetAvailabilityChecker.init(application);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();

        Common.setDeviceType(getDeviceType(application));

        // eventListener is static and is only assigned while null. The first AtomManager's lambda,
        // with its mHandler, timeTaken and vpnProperties, stays in use for every later instance.
        if (eventListener == null) {
            eventListener = (event, e, connectionDetails) -> {
                // Create the user a few seconds after a connection is reported
                if (event.equalsIgnoreCase("AnalyticsConnectedEvent")) {
                    // The user is generated 3000 ms (3 s) after the connected analytics event.
                    mHandler.postDelayed(this::generateUserFromUUID, 3000);
                }
                AtomManager.onAnalyticsEventListened(event, e, connectionDetails, timeTaken, vpnProperties);
            };
        }

        this.policyJson = offlineInventoryProvider.getPolicyJsonFromLocal(application.getApplicationContext(), "policy.json");
        this.mApiUrls = ApiUrls.getInstance(application.getApplicationContext());

        // If encryption throws for any reason, the key is stored exactly as configured. mSecretKey
        // can therefore hold either form.
        try {
            mSecretKey = CryptoHelper.encrypt(atomConfig.getSecretKey(), Xyz.getDC());
        } catch (Exception e) {
            mSecretKey = atomConfig.getSecretKey();
        }

        // mAtomConfiguration is static, so the latest constructed instance's configuration is the
        // one shared by all code here.
        mAtomConfiguration = atomConfig;

        setAtomConfiguration(atomConfig, mApiUrls);
        atomInit(application, callback);
        initAtomController(application);

        // resellerId starts at 0. These fetches run only if an earlier call in this constructor
        // has already set it to a positive value.
        if (resellerId > 0) {
            isResellerValidatedOnLaunch = true;
            getLocalDataFromS3Url(resellerId);
            getRemoteConfigFromS3(resellerId);
            getPolicyJson(resellerId);
        }
        getApiUrlsFromS3Url(application);
        // A "cancelPermission" local broadcast is reported as a disconnect with cancelled = true.
        LocalBroadcastManager.getInstance(appInstance.getBaseContext()).registerReceiver(mCancelPermissionDialog, new IntentFilter("cancelPermission"));
        getVPNProperties();
        getConnectionDetails();
        // BIND_AUTO_CREATE starts OpenVPNService if needed. mOVpnService is still null for the
        // rest of this constructor and is set only when onServiceConnected runs later.
        Intent intent = new Intent(appInstance, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        appInstance.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // trafficMonitor is an injected field. It must have been filled in by this point, or this
        // call throws NullPointerException.
        this.trafficMonitor.init(getCurrentVpnStatus(application));
        IKSManager.getInstance(getContext()).setAtomConfiguration(atomConfig);
        wireguardGlobalController = new WireguardGlobalController(application);
        wireguardGlobalController.initialize();
        UtbManager.getInstance().setUtbListener(utbListener);
        attachAtomShieldListener();

    }

    /**
     * SOURCE retention means these constant holders exist only at compile time. The strings
     * themselves are the values passed around.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VPNType {
        String WIRE_GUARD = "WIRE_GUARD";
        String OPEN_VPN = "OPEN_VPN";
        String STRONG_SWAN = "STRONG_SWAN";
    }

    /**
     * Holds how long each connection step took, recorded for analytics events. Each field stays
     * 0.0 until its setter is called.
     */
    class TimeTaken {

        double timeTakenToMultiPortScan;
        double timeTakenToOptimize;
        double timeTakenToCheckInternet;
        double timeTakenToGetConnectionSpeedResponse;
        double timeTakenToBuildServerQueue;
        double timeTakenToValidateHost;
        double timeTakenToInitiateCOC;

        double getTimeTakenToBuildServerQueue() {
            return timeTakenToBuildServerQueue;
        }

        double getTimeTakenToCheckInternet() {
            return timeTakenToCheckInternet;
        }

        double getTimeTakenToGetConnectionSpeedResponse() {
            return timeTakenToGetConnectionSpeedResponse;
        }

        double getTimeTakenToInitiateCOC() {
            return timeTakenToInitiateCOC;
        }

        double getTimeTakenToMultiPortScan() {
            return timeTakenToMultiPortScan;
        }

        double getTimeTakenToOptimize() {
            return timeTakenToOptimize;
        }

        double getTimeTakenToValidateHost() {
            return timeTakenToValidateHost;
        }

        void setTimeTakenToBuildServerQueue(double timeTakenToBuildServerQueue) {
            this.timeTakenToBuildServerQueue = timeTakenToBuildServerQueue;
        }

        void setTimeTakenToCheckInternet(double timeTakenToCheckInternet) {
            this.timeTakenToCheckInternet = timeTakenToCheckInternet;
        }

        void setTimeTakenToGetConnectionSpeedResponse(double timeTakenToGetConnectionSpeedResponse) {
            this.timeTakenToGetConnectionSpeedResponse = timeTakenToGetConnectionSpeedResponse;
        }

        void setTimeTakenToInitiateCOC(double timeTakenToInitiateCOC) {
            this.timeTakenToInitiateCOC = timeTakenToInitiateCOC;
        }

        void setTimeTakenToMultiPortScan(double timeTakenToMultiPortScan) {
            this.timeTakenToMultiPortScan = timeTakenToMultiPortScan;
        }

        void setTimeTakenToOptimize(double timeTakenToOptimize) {
            this.timeTakenToOptimize = timeTakenToOptimize;
        }

        void setTimeTakenToValidateHost(double timeTakenToValidateHost) {
            this.timeTakenToValidateHost = timeTakenToValidateHost;
        }


    }
    /**
     * Status strings, from PAUSING through DISCONNECTED, that describe the VPN connection state.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VPNStatus {
        String PAUSING = "PAUSING";
        String PAUSED = "PAUSED";
        String CONNECTING = "CONNECTING";
        String CONNECTED = "CONNECTED";
        String DISCONNECTING = "DISCONNECTING";
        String DISCONNECTED = "DISCONNECTED";
    }

}
