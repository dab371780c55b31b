package com.lorrovia.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.SmartConnectTag;
import com.lorrovia.netguard.IKSManager;
import com.lorrovia.sdk.android.common.AndroidUtils;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.NotificationHelper;
import com.lorrovia.sdk.android.common.Preconditions;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.shield.AtomShieldManager;
import com.lorrovia.sdk.android.shield.model.AtomShieldConfigs;
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireguardGlobalController;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.crypto.KeyPair;
import de.blinkt.openvpn.VpnPermission;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.inject.Inject;

import org.json.JSONException;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    public VPNProperties vpnProperties;
    public String vpnState;
    private static Application appInstance;
    private static AtomManager sInstance;
    private PauseVPNTimer pauseTimer;
    private boolean isPausingVPN,mIsCancel;
    private String lastSuccessfulPingTime;
    @Inject
    public WireGuardVPNConfiguration wireGuardVPNConfiguration;

    @Inject
    AtomShieldManager atomShieldManager;

    @Inject
    TrafficMonitor trafficMonitor;

    private long mConnectedNotificationTime;

    KeyPair wireGuardKeyPairForDedicatedVPS;

    private int resellerId = 0;

    public Context mContext;
    private VpnStateService mIkevStateService;

    int numOfRunningActivities;
    private static final List<VPNStateListener> mVpnStateListeners;
    private Server mConnectedServer;

    OfflineInventoryProvider offlineInventoryProvider;

    Queue<Server> mServerQueue;
    List<Protocol> mProtocolList;
    List<InventorySmartConnect> mSmartConnectInventoryList;
    private IP2LocationResponse sourceCountry;
    private PolicyJsonResponse policyJson;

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
}
