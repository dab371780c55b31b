package com.lorrovia.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.netguard.IKSManager;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.delegete.AtomCallback;
import com.lorrovia.sdk.android.delegete.StatusListenerRegistry;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetAvailabilityChecker;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.state.PauseVPNServiceState;
import com.lorrovia.sdk.android.state.StatusListenerState;
import com.lorrovia.sdk.android.utb.PingsStats;
import com.lorrovia.sdk.android.utb.UtbListener;
import com.lorrovia.sdk.android.utb.UtbManager;
import com.lorrovia.sdk.android.wireguard.WireguardGlobalController;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.silencedut.taskscheduler.TaskScheduler;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    private static AtomManager sInstance;
    private static EventListener eventListener;
    private static AtomConfiguration mAtomConfiguration = null;
    public static boolean isSDKPermissionGranted;
    private static Application appInstance;
    @Inject
    TrafficMonitor trafficMonitor;
    private VpnStateService mIkevStateService;
    private IOpenVPNServiceInternal mOVpnService;
    public VPNProperties vpnProperties;
    OfflineInventoryProvider offlineInventoryProvider;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    protected TimeTaken timeTaken;
    private String lastSessionId = "";
    public Context mContext;
    private PolicyJsonResponse policyJson;
    private ApiUrls mApiUrls;
    private UtbListener mUtbListener;
    private long lastTimeInMs = 0;
    private String mSecretKey;
    private String initiatingCOCTime = "";
    private final VpnType mVpnType = VpnType.IKEV2_EAP;
    private String connectedTime = "";
    private int resellerId;
    private int updScannedPort = 53;
    private String isMultiPortEnabledFromProtocol = "0";
    final String LOCAL_DATA_FILENAME = "localdata.json";
    final String REMOTE_CONFIG_FILENAME = "remoteconfig.json";
    private final HashMap<String, VPNCredentials> credentialsHashMap = new HashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object.
     * Construction must therefore happen on a thread with a Looper, such as the main thread, or
     * the Handler constructor throws.
     */
    private final Handler mHandler = new Handler();
    private boolean isUserGenerationNeeded = false;
    public WireguardGlobalController wireguardGlobalController = null;
    private int lastNetWatchState = -1;
    boolean isPortScanFailed = false;
    int numOfRunningActivities = 0;
    boolean isResellerValidatedOnLaunch = false;
    boolean isWGDisconnectedManually = false;
    private boolean isPausingVPN = false;
    private boolean isResumingVPN = false;
    private PauseVPNTimer pauseTimer = PauseVPNTimer.MANUAL;
    private ArrayList<String> customDomains = new ArrayList<>();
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
    /**
     * Routes status events from the protocol layers to this manager's own callbacks.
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
    private final BroadcastReceiver mCancelPermissionDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDisconnected(true);
        }
    };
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

    /**
     * Receives the manager once initialization has finished.
     */
    public interface InitializeCallback {
        void onInitialized(AtomManager atomManager);
    }

}
