package com.lorrovia.sdk.android;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.UserType;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.NotificationHelper;
import com.lorrovia.sdk.android.common.Preconditions;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.common.TrafficUpdate;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.ping.DedicatedIPServerPing;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.shield.delegate.AtomShieldListener;
import com.lorrovia.sdk.android.utb.UtbListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.StatusListener;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener,
        InternetConnectivityListener, WireguardStateChangeListener {
    private static AtomManager sInstance;

    /**
     * These listener lists are static, so every instance shares them, and each access locks the
     * list itself.
     */
    private final static List<VPNStateListener> mVpnStateListeners = new ArrayList<>();
    private final static List<AtomShieldListener> mAtomShieldListeners = new ArrayList<>();

    List<InventoryDataCenter> mInventoryDataCenterList;
    Queue<Server> mServerQueue;
    public VPNProperties vpnProperties;
    private static AtomConfiguration mAtomConfiguration;
    public Context mContext;
    private Protocol secondaryProtocol;
    private Protocol tertiaryProtocol;
    private VpnStateService mIkevStateService;
    private String uUID;
    private VPNCredentials vpnCredentials;
    private ArrayList<String> customDomains;
    private final ServiceConnection mIkevServiceConnection;
    private String internetCheckTime;
    private String isMultiPortEnabledFromProtocol;
    private int resellerId;
    private boolean mIsCancel;


    @Inject
    TrafficMonitor trafficMonitor;

    private UtbListener mUtbListener;

    private long mConnectedNotificationTime;
    private ApiUrls mApiUrls;
    /**
     * OpenVPN properties
     */
    private de.blinkt.openvpn.VpnProfile ovpnProfile;

    protected TimeTaken timeTaken;
    private boolean isConnectingCalled, isIKEVDisconnectAndStopRetryCalled, isPingOptimizationSuccessful, isLastConnectionWasUTB, isPausingVPN;
    private String mLastConnectedTime;
    private PingManager mPingManager;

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
}
