package com.lorrovia.sdk.android;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.DedicatedDNS;
import com.lorrovia.core.models.DedicatedVPS;
import com.lorrovia.netguard.IKSManager;
import com.lorrovia.sdk.android.common.AndroidUtilsKt;
import com.lorrovia.sdk.android.common.AutomationLogs;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.model.user.VpnUserModel;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.wireguard.crypto.KeyPair;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

import javax.inject.Inject;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.utils.Utils;

/**
 * AtomManager is a SDK managing class.
 * This class is Singleton
 */
public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {


    private static AtomConfiguration mAtomConfiguration;
    Queue<Server> mServerQueue;
    public Context mContext;
    public VPNProperties vpnProperties;
    private boolean mIsCancel;
    public String vpnState;
    private String uUID;
    private VPNCredentials vpnCredentials;
    private final HashMap<String, VPNCredentials> credentialsHashMap;
    @Inject
    AtomRepository atomRepository;
    private ApiUrls mApiUrls;
    OfflineInventoryProvider offlineInventoryProvider;

    @Inject
    public WireGuardVPNConfiguration wireGuardVPNConfiguration;
    KeyPair wireGuardKeyPairForDedicatedVPS;
    MultipleDedicatedDNSRequest multipleDedicatedDNSBody;

    //OVPN variables
    private de.blinkt.openvpn.VpnProfile ovpnProfile;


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
}
