package com.lorrovia.sdk.android;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.NotificationHelper;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.core.StatusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;

/**
 * Coordinates VPN connections across the IKEv2, OpenVPN and WireGuard stacks. It keeps the cached
 * inventory lists and reports state changes to the registered VPNStateListener objects.
 */
public class AtomManager extends Manager
        implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    public static String PROFILE_NAME = "Atom";
    public VPNProperties vpnProperties;
    public String vpnState;
    @Inject
    public WireGuardVPNConfiguration wireGuardVPNConfiguration;
    @Inject
    TrafficMonitor trafficMonitor;
    OfflineInventoryProvider offlineInventoryProvider;
    protected TimeTaken timeTaken;
    public Context mContext;
    private static AtomConfiguration mAtomConfiguration;
    Queue<Server> mServerQueue;
    private de.blinkt.openvpn.VpnProfile ovpnProfile;
    private VPNCredentials vpnCredentials;
    private VpnProfileDataSource mDataSource;
    private final VpnType mVpnType;
    private VpnProfile mIkev2Profile;
    /**
     * The listener list is shared by all instances. Each iteration over it synchronizes on the
     * list itself.
     */
    private static final java.util.List<VPNStateListener> mVpnStateListeners;
    List<InventoryOvpnConfiguration> mOvpnConfigurationList;
    List<Protocol> mProtocolList;
    List<InventoryDataCenter> mInventoryDataCenterList;
    List<com.lorrovia.core.models.Country> mCountryList;
    private Protocol mLastDialedProtocol;
    List<InventoryCountry> mCountryInventoryList;
    List<InventoryCity> mCityInventoryList;
    List<InventorySmartConnect> mSmartConnectInventoryList;
    List<Channel> mChannelList;
    List<com.lorrovia.core.models.City> mCityList;
    List<InventoryAcknowledgementServer> mAcknowledgementServerInventoryList;
    List<DataCenter> mDataCenterList;
    private String vpnType;
    private boolean isPausingVPN;
    private boolean mIsCancel;
    private String lastSuccessfulPingTime;
    private boolean isPingOptimizationSuccessful;
    private PingManager mPingManager;
    static String atomState;
    private static EventListener eventListener;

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
}
