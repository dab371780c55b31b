package com.lorrovia.sdk.android;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.DedicatedVPS;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.AndroidUtilsKt;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.common.TrafficUpdate;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.model.verifyhost.Configuration;
import com.lorrovia.sdk.android.data.model.verifyhost.VerifyHost;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.shield.AtomShieldManager;
import com.lorrovia.sdk.android.shield.delegate.AtomShieldListener;
import com.lorrovia.sdk.android.shield.model.AtomShieldConfigs;
import com.lorrovia.sdk.android.shield.model.AtomShieldData;
import com.lorrovia.sdk.android.shield.model.AtomShieldMPStats;
import com.lorrovia.sdk.android.shield.states.AtomShieldFeature;
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import org.strongswan.android.logic.VpnStateService;

/**
 * Receives IKEv2 state, internet connectivity and WireGuard state callbacks. It builds server
 * queues for dedicated host, VPS and DNS connections and fans AtomShield events out to registered
 * listeners.
 */
public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    public static String PROFILE_NAME = "Atom";
    private static AtomConfiguration mAtomConfiguration;
    /**
     * A static list shared by all instances. Its monitor serializes status dispatch to listeners.
     */
    private static final List<AtomShieldListener> mAtomShieldListeners;
    @Inject
    AtomShieldManager atomShieldManager;
    private VpnStateService mIkevStateService;
    List<InventoryOvpnConfiguration> mOvpnConfigurationList;
    List<InventoryProtocol> mProtocolInventoryList;
    List<Protocol> mProtocolList;
    Queue<Server> mServerQueue;
    private de.blinkt.openvpn.VpnProfile ovpnProfile;
    @Inject
    TrafficMonitor trafficMonitor;
    public VPNProperties vpnProperties;
    private ArrayList<String> customDomains;
    protected TimeTaken timeTaken;
    OfflineInventoryProvider offlineInventoryProvider;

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
}
