package com.lorrovia.sdk.android;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DedicatedDNS;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.UserType;
import com.lorrovia.netguard.IKSManager;
import com.lorrovia.sdk.android.common.AtomValidations;
import com.lorrovia.sdk.android.common.AutomationLogs;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.Preconditions;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.di.AtomController;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.shield.delegate.AtomShieldListener;
import com.lorrovia.sdk.android.utb.UtbManager;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import java.net.ConnectException;
import java.util.Calendar;
import java.util.List;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    private static final String TAG;
    private static AtomConfiguration mAtomConfiguration;
    private static final List<AtomShieldListener> mAtomShieldListeners;
    public String vpnState;
    public VPNProperties vpnProperties;
    public Context mContext;
    boolean isWGDisconnectedManually = false;
    private VPNCredentials vpnCredentials;
    private IOpenVPNServiceInternal mOVpnService;
    private de.blinkt.openvpn.VpnProfile ovpnProfile;
    private AtomController atomController;
    private boolean mIsCancel;
    private boolean isPausingVPN;
    private long lastTimeInMs;
    private String lastSessionId;
    private String initiatingCOCTime;
    private String vpnType;
    private VpnStateService mIkevStateService;
    private Intent vpnStateServiceIntent;
    private final ServiceConnection mIkevServiceConnection;
    private String uUID;
    private VPNProperties cocVpnProperties;
    List<Channel> mChannelList;
    List<com.lorrovia.core.models.Country> mCountryList;
    List<com.lorrovia.core.models.City> mCityList;
    List<Protocol> mProtocolList;
    private static EventListener eventListener;
    OfflineInventoryProvider offlineInventoryProvider;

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

}
