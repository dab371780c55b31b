/*
 * Holds the details of one connection session (dialing choices, server and protocol picks,
 * timings, flags and diagnostic values) as one shared mutable object that the rest of the package
 * reads and writes through accessors. getConnectionDetails creates that shared instance on first
 * use. When the SDK configuration asks for persistence, it swaps in a copy restored through
 * AtomPreferences if that copy's reseller id matches the current one. It also refreshes the user
 * type on every call. setConnectionDetails and saveConnectionDetails write the shared instance
 * back under the same persistence flag, while the last dialed protocol slug is stored separately
 * under its own preference key and read back lazily. A few setters keep paired flags consistent,
 * and several getters turn null or empty values into "" or a default.
 */
package com.lorrovia.sdk.android;

import android.text.TextUtils;

import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.Location;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.UserType;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class ConnectionDetails {
    /**
     * The single shared instance handed out by getConnectionDetails. Being static, it is skipped
     * by Gson's and Moshi's reflective adapters when an instance is serialized. It is replaced as
     * a whole by setConnectionDetails rather than copied field by field.
     */
    private static ConnectionDetails connectionDetails;

    @SerializedName("username")
    @Json(name = "username")
    private String username = "";

    @SerializedName("dialingType")
    @Json(name = "dialingType")
    private DialingType dialingType = DialingType.VPN;

    @SerializedName("bandwidth")
    @Json(name = "bandwidth")
    private int bandwidth;

    @SerializedName("session_duration")
    @Json(name = "session_duration")
    private int sessionDuration = 0;

    /**
     * Only read back through getTotalSessionLength and as the fallback in getSessionDuration when
     * sessionDuration is 0.
     */
    private int totalSessionLength;
    private ConnectionType connectionType;
    private boolean isLocationAPISuccess;
    private boolean isUseFailoverEnabled;

    @SerializedName("country")
    @Json(name = "country")
    private String country = "";

    private com.lorrovia.core.models.City city;
    private Channel channel;
    private IP2LocationResponse ip2LocationResponse;
    private Protocol protocol;

    @SerializedName("protocol")
    @Json(name = "protocol")
    private transient String protocolSlug = "";

    @SerializedName("ip_address")
    @Json(name = "ip_address")
    private String ipAddress = "";

    @SerializedName("device_type")
    @Json(name = "device_type")
    private String deviceType = "";

    @SerializedName("is_experimented_server")
    @Json(name = "is_experimented_server")
    private boolean isExperimentedServer = false;

    private String serverAddress = "";
    private String serverType = "";
    private String fastestServerFindingMethod = "";
    private double timeTakenToFindFastestServer = 0.0;
    private double totalTimeTakenToConnect = 0.0;
    private String fastestServerFindingApiResponse = "";
    private String connectionMethod = "";
    private String serverIP = "";
    private boolean isDialedWithMultiport = false;
    private int connectionAttempts = 0;
    private String OVPNConfigVersion = "";
    private int dialedPort = 0;
    private boolean isCancelled = false;
    private boolean isDisconnectedManually = false;
    private boolean isLastStateConnected = false;
    private boolean isOptimizationEnabled = false;
    private boolean isDialedWithOptimization = false;
    private String PSK = "";
    private boolean isMultiportEnabled = false;
    private String fastestServer1 = "";
    private String fastestServer2 = "";
    private String fastestServer3 = "";
    /**
     * Starts as null, so getMultipleDedicatedHostListFromApi returns null, not an empty list,
     * until setMultipleDedicatedHostListFromApi runs; callers must check for null.
     */
    private List<MultipleDedicatedDNS> multipleDedicatedHosts = null;
    private String selectedProtocolName = "";
    private int fastestServerFindingApiCode = 0;
    private double timeTakenToGenerateUser = 0.0;
    private String UUID = "";
    private boolean isSplitTunnelingEnabled = false;
    private boolean isReverseSplitTunnelingEnabled = false;
    private boolean isAutomaticPortEnabled = false;
    private int manualPort = 0;
    private int resellerId = 0;
    private boolean isSmartDialingEnabled = false;
    private boolean isDialedWithSmartDialing = false;
    private String sessionId = "";
    private String previousSessionId = "";
    private boolean isDisconnectedFromNotification = false;
    /**
     * Package-private, so code elsewhere in this package can read or change it directly, bypassing
     * isReconnecting and setReconnecting.
     */
    boolean isReconnecting = false;
    private String dialedServer = "";
    private Location recommendedLocation;
    private boolean isLastConnectionWasUTB = false;
    private double timeTakenToConnectServer = 0.0;
    private double timeElapsedSinceConnect = 0.0;
    private String nasIdentifier = "";
    private boolean isFiltered = false;
    private boolean isFilterEnabled = false;
    private boolean isIKSEnabled = false;
    private List<ServerFilter> providedFilters;
    private boolean isRecommendedProtocolEnabled = false;
    private Protocol recommendedProtocol;
    private boolean isDialedWithRecommendedProtocol = false;
    private boolean isDialedWithLastDialedProtocol = false;
    private boolean isDialWithLastDialedProtocolEnabled = false;
    private String lastDialedProtocolSlug;
    /**
     * The only boolean field here that starts as true, so auto redial stays on until
     * setAutoRedialEnabled(false) is called.
     */
    private boolean isAutoRedialEnabled = true;
    private String iperfClientIp = "";
    private String iperfPortRange = "";
    private boolean iperfClientStatus = false;
    private String iperfConnectionSpeed = "";
    private String iperfConnectionServerAddress = "";
    private int iperfConnectionPort = 0;
    /**
     * Left null until set; getDisconnectionMethodType fills it in with ManualDisconnected on first
     * read.
     */
    private DisconnectionMethodType disconnectionMethodType;
    private boolean isConnectionOverConnection = false;
    private boolean isAlwaysOnVPNTriggered = false;
    private boolean isOVPNObfuscatedSupported = false;
    private boolean isDialedWithOVPNObfuscatedServer = false;
    private int ipTranslation = 0;
    private boolean isNonNatted = false;
    private boolean isDialedWithFreeNetwork = false;
    private boolean isDialedWithHybridNetwork = false;
    /**
     * Only a starting value: getConnectionDetails overwrites it from the SDK configuration on
     * every call where a configuration exists.
     */
    private UserType atomUserType = UserType.PREMIUM;
    private String serverGroup = "";
    private int internetCheckingAttempt = 0;
    /**
     * Package-private with no accessors in this class, so the two DNS list strings are read and
     * written directly by other classes in the package.
     */
    String userProvidedDNSList = "";
    String processedDNSList = "";
    private boolean isDialedWithQuantumResistantServer = false;
    private boolean mIsTrackerBlockerRequested = false;
    private boolean mIsAdBlockerRequested = false;
    private boolean mIsVPNAutoResumed = false;
    private PauseVPNTimer pauseVPNTimer = null;

    /**
     * Package-private, so code outside the package obtains instances through getConnectionDetails.
     * The no-argument form also lets reflective JSON readers such as Gson build an instance that
     * starts with the field defaults above.
     */
    ConnectionDetails() {

    }

    /**
     * Creates the shared instance lazily and, on every call, copies the SDK user type into it. A
     * restored instance therefore still picks up the current configuration's user type. The static
     * field is read and assigned without synchronization.
     */
    public static ConnectionDetails getConnectionDetails() {
        if (connectionDetails == null) {
            connectionDetails = new ConnectionDetails();
            // A restore is attempted only when the manager exists, its config is non-null and it
            // asks to persist details. Otherwise the fresh instance with field defaults stays in
            // place.
            if (AtomManager.getInstance() != null) {
                int resellerId = AtomManager.getInstance().getResellerId();
                if (AtomManager.getInstance().atomConfig != null &&
                        AtomManager.getInstance().atomConfig.isPersistVPNDetails()) {
                    // This local variable shadows the static field, which already holds the fresh
                    // instance. Only the setConnectionDetails call below swaps in the stored copy.
                    ConnectionDetails connectionDetails = AtomPreferences.INSTANCE.getConnectionDetails();
                    // A stored copy is accepted only when its reseller id equals the manager's.
                    // For example, stored 42 with current 42 restores it, while stored 42 with
                    // current 7, or a null stored copy, keeps the fresh instance.
                    if ((connectionDetails != null) &&
                            (connectionDetails.getResellerId() == resellerId)) {
                        // setConnectionDetails also calls saveConnectionDetails, so a restored
                        // copy is immediately written back through AtomPreferences.
                        setConnectionDetails(connectionDetails);
                    }
                }
            }
        }
        // This runs for new and existing instances alike. Without a manager or configuration, the
        // user type already held is kept, which is PREMIUM for a fresh instance.
        if (AtomManager.getInstance() != null && AtomManager.getInstance().getAtomConfiguration() != null) {
            connectionDetails.setAtomUserType(AtomManager.getInstance().getAtomConfiguration().getSDKUserType());
        }
        return connectionDetails;
    }

    /**
     * Reads the slug stored under the LastSuccessfulDialedProtocol key, the same key
     * saveLastSuccessfulDialedProtocol writes. It returns null when there is no manager or when
     * the read throws, so callers must accept null.
     */
    static String getLastSuccessfulDialedProtocolFromPreferences() {
        if (AtomManager.getInstance() != null) {
            try{
                return Common.getSaveData(AtomManager.getAppInstance(), "LastSuccessfulDialedProtocol");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Persists the static shared instance, never any other instance, and only when the manager,
     * its config and the persist flag are all present. With the flag off, nothing is written.
     */
    static void saveConnectionDetails() {
        if (AtomManager.getInstance() != null && AtomManager.getInstance().atomConfig != null && AtomManager.getInstance().atomConfig.isPersistVPNDetails()) {
            AtomPreferences.INSTANCE.saveConnectionDetails(connectionDetails);
        }
    }

    /**
     * Saves the slug of the shared instance, obtained through getLastDialedProtocolSlug, so a slug
     * that is empty at this point is first refilled from the stored preference. Any exception,
     * including one from a null shared instance, is discarded, so setLastDialedProtocolSlug does
     * not propagate failures from this save.
     */
    static void saveLastSuccessfulDialedProtocol() {
        if (AtomManager.getInstance() != null) {
            try {
                Common.saveData(AtomManager.getAppInstance(), "LastSuccessfulDialedProtocol", connectionDetails.getLastDialedProtocolSlug());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the shared instance and then persists it under the same flag check as
     * saveConnectionDetails. If null is passed, the next getConnectionDetails call creates or
     * restores an instance again.
     */
    static void setConnectionDetails(ConnectionDetails connectionDetails) {
        ConnectionDetails.connectionDetails = connectionDetails;
        saveConnectionDetails();
    }

    public UserType getAtomUserType() {
        return atomUserType;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public Channel getChannel() {
        return channel;
    }

    public com.lorrovia.core.models.City getCity() {
        return city;
    }

    public int getConnectionAttempts() {
        return connectionAttempts;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so callers get "" instead of null.
     * getFastestServerFindingApiResponse and getOVPNConfigVersion follow the same pattern.
     */
    public String getConnectionMethod() {
        if (!TextUtils.isEmpty(connectionMethod)) {
            return connectionMethod;
        } else {
            return "";
        }
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDialedPort() {
        return dialedPort;
    }

    public String getDialedServer() {
        return dialedServer;
    }

    public DialingType getDialingType() {
        if (deviceType != null) {
            return dialingType;
        }
        return DialingType.VPN;
    }

    /**
     * When no type has been set, this stores ManualDisconnected and returns it, so later calls
     * return the same value until setDisconnectionMethodType supplies another. Passing null to
     * that setter brings back ManualDisconnected on the next read.
     */
    public DisconnectionMethodType getDisconnectionMethodType() {
        if (disconnectionMethodType == null) {
            if (isConnectionOverConnection) {
                disconnectionMethodType = DisconnectionMethodType.ManualDisconnected;
            }
            disconnectionMethodType = DisconnectionMethodType.ManualDisconnected;
        }
        return disconnectionMethodType;
    }

    /**
     * Package-private like the other fastest-server accessors, so only code in this package reads
     * the three stored candidates.
     */
    String getFastestServer1() {
        return fastestServer1;
    }

    String getFastestServer2() {
        return fastestServer2;
    }

    String getFastestServer3() {
        return fastestServer3;
    }

    int getFastestServerFindingApiCode() {
        return fastestServerFindingApiCode;
    }

    public String getFastestServerFindingApiResponse() {
        if (!TextUtils.isEmpty(fastestServerFindingApiResponse)) {
            return fastestServerFindingApiResponse;
        } else {
            return "";
        }
    }

    public String getFastestServerFindingMethod() {
        return fastestServerFindingMethod;
    }

    public int getIPTranslation() {
        return ipTranslation;
    }

    public int getInternetCheckingAttempt() {
        return internetCheckingAttempt;
    }

    IP2LocationResponse getIp2LocationResponse() {
        return ip2LocationResponse;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getIperfClientIp() {
        return iperfClientIp;
    }

    public int getIperfConnectionPort() {
        return iperfConnectionPort;
    }

    public String getIperfConnectionServerAddress() {
        return iperfConnectionServerAddress;
    }

    public String getIperfConnectionSpeed() {
        return iperfConnectionSpeed;
    }

    public String getIperfPortRange() {
        return iperfPortRange;
    }

    /**
     * Fills a null or empty slug from preferences and caches it in this instance. The result can
     * still be null when there is no manager or the read fails. If the stored value is also empty,
     * the next call reads preferences again.
     */
    public String getLastDialedProtocolSlug() {
        if (TextUtils.isEmpty(lastDialedProtocolSlug)) {
            this.lastDialedProtocolSlug = getLastSuccessfulDialedProtocolFromPreferences();
        }
        return lastDialedProtocolSlug;
    }

    int getManualPort() {
        return manualPort;
    }

    List<MultipleDedicatedDNS> getMultipleDedicatedHostListFromApi() {
        return multipleDedicatedHosts;
    }

    public String getNasIdentifier() {
        return nasIdentifier;
    }

    public String getOVPNConfigVersion() {
        if (!TextUtils.isEmpty(OVPNConfigVersion)) {
            return OVPNConfigVersion;
        } else {
            return "";
        }
    }

    /**
     * Marked for removal, as are getTimeTakenToGenerateUser, getUUID and their setters. The PSK,
     * UUID and timing fields stay non-transient, so reflective JSON output still includes them.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    String getPSK() {
        return PSK;
    }

    public PauseVPNTimer getPauseVPNTimer() {
        return pauseVPNTimer;
    }

    public String getPreviousSessionId() {
        return previousSessionId;
    }

    /**
     * When no Protocol is set and protocolSlug is non-empty, builds one whose protocol is the slug
     * and whose name comes from Common.getProtocolName, then caches it so later calls return the
     * same object. When both are unset, it returns null.
     */
    public Protocol getProtocol() {
        if (protocol == null) {
            if (!TextUtils.isEmpty(protocolSlug)) {
                Protocol protocol = new Protocol();
                protocol.setProtocol(protocolSlug);
                String protocolName = Common.getProtocolName(protocolSlug);
                protocol.setName(protocolName);
                this.protocol = protocol;
            }
        }
        return protocol;
    }

    public List<ServerFilter> getProvidedFilters() {
        return providedFilters;
    }

    /**
     * Null until setRecommendedLocation runs, so callers must check for null before using it.
     */
    Location getRecommendedLocation() {
        return recommendedLocation;
    }

    public Protocol getRecommendedProtocol() {
        return recommendedProtocol;
    }

    /**
     * getConnectionDetails compares this with the manager's reseller id before accepting a stored
     * copy. An instance whose id was never set holds 0.
     */
    int getResellerId() {
        return resellerId;
    }

    String getSelectedProtocolName() {
        return selectedProtocolName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getServerGroup() {
        return serverGroup;
    }

    /**
     * Substitutes "" for null so callers need no null check. Unlike getConnectionMethod, an empty
     * string is simply passed through unchanged.
     */
    public String getServerIP() {

        if (serverIP != null) {
            return serverIP;
        } else {
            return "";
        }
    }

    public String getServerType() {
        return serverType;
    }

    /**
     * Prefers sessionDuration and falls back to totalSessionLength only when sessionDuration is
     * exactly 0 and the total is positive. For example, 0 and 3600 gives 3600, 120 and 3600 gives
     * 120, and 0 with a total of 0 or less gives 0.
     */
    public int getSessionDuration() {
        if (sessionDuration == 0 && totalSessionLength > 0) {
            return totalSessionLength;
        }
        return sessionDuration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getTimeElapsedSinceConnect() {
        return timeElapsedSinceConnect;
    }

    public double getTimeTakenToConnectServer() {
        return timeTakenToConnectServer;
    }

    public double getTimeTakenToFindFastestServer() {
        return timeTakenToFindFastestServer;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    double getTimeTakenToGenerateUser() {
        return timeTakenToGenerateUser;
    }

    /**
     * Package-private raw value; public callers see it only through the fallback in
     * getSessionDuration.
     */
    int getTotalSessionLength() {
        return totalSessionLength;
    }

    public double getTotalTimeTakenToConnect() {
        return totalTimeTakenToConnect;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    String getUUID() {
        return UUID;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAdBlockerRequested() {
        return mIsAdBlockerRequested;
    }

    public boolean isAlwaysOnVPNTriggered() {
        return isAlwaysOnVPNTriggered;
    }

    public boolean isAutoRedialEnabled() {
        return isAutoRedialEnabled;
    }

    boolean isAutomaticPortEnabled() {
        return isAutomaticPortEnabled;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isConnectionOverConnection() {
        return isConnectionOverConnection;
    }

    public boolean isDialWithLastDialedProtocolEnabled() {
        return isDialWithLastDialedProtocolEnabled;
    }

    public boolean isDialedQuantumResistantServer() {
        return isDialedWithQuantumResistantServer;
    }

    public boolean isDialedWithFreeNetwork() {
        return isDialedWithFreeNetwork;
    }

    public boolean isDialedWithHybridNetwork() {
        return isDialedWithHybridNetwork;
    }

    public boolean isDialedWithLastDialedProtocol() {
        return isDialedWithLastDialedProtocol;
    }

    public boolean isDialedWithMultiport() {
        return isDialedWithMultiport;
    }

    public boolean isDialedWithNonNatted() {
        return isNonNatted;
    }

    public boolean isDialedWithOVPNObfuscatedServer() {
        return isDialedWithOVPNObfuscatedServer;
    }

    public boolean isDialedWithOptimization() {
        return isDialedWithOptimization;
    }

    public boolean isDialedWithRecommendedProtocol() {
        return isDialedWithRecommendedProtocol;
    }

    public boolean isDialedWithSmartDialing() {
        return isDialedWithSmartDialing;
    }

    public boolean isDisconnectedFromNotification() {
        return isDisconnectedFromNotification;
    }

    public boolean isDisconnectedManually() {
        return isDisconnectedManually;
    }

    public boolean isExperimentedServer() {
        return isExperimentedServer;
    }

    boolean isFilterEnabled() {
        return isFilterEnabled;
    }

    public boolean isFiltered() {
        return isFiltered;
    }

    public boolean isIKSEnabled() {
        return isIKSEnabled;
    }

    public boolean isIperfClientStatus() {
        return iperfClientStatus;
    }

    boolean isLastConnectionWasUTB() {
        return isLastConnectionWasUTB;
    }

    public boolean isLastStateConnected() {
        return isLastStateConnected;
    }

    boolean isLocationAPISuccess() {
        return isLocationAPISuccess;
    }

    boolean isMultiportEnabled() {
        return isMultiportEnabled;
    }

    public boolean isOVPNObfuscatedSupported() {
        return isOVPNObfuscatedSupported;
    }

    boolean isOptimizationEnabled() {
        return isOptimizationEnabled;
    }

    public boolean isRecommendedProtocolEnabled() {
        return isRecommendedProtocolEnabled;
    }

    boolean isReconnecting() {
        return isReconnecting;
    }

    public boolean isReverseSplitTunnelingEnabled() {
        return isReverseSplitTunnelingEnabled;
    }

    boolean isSmartDialingEnabled() {
        return isSmartDialingEnabled;
    }

    public boolean isSplitTunnelingEnabled() {
        return isSplitTunnelingEnabled;
    }

    public boolean isTrackerBlockerRequested() {
        return mIsTrackerBlockerRequested;
    }

    public boolean isUseFailoverEnabled() {
        return isUseFailoverEnabled;
    }

    public boolean isVPNAutoResume() {
        return mIsVPNAutoResumed;
    }

    void setAdBlockerRequested(boolean adBlockerRequested) {
        this.mIsAdBlockerRequested = adBlockerRequested;
    }

    public void setAlwaysOnVPNTriggered(boolean alwaysOnVPNTriggered) {
        this.isAlwaysOnVPNTriggered = alwaysOnVPNTriggered;
    }

    public void setAtomUserType(UserType atomUserType) {
        this.atomUserType = atomUserType;
    }

    void setAutoRedialEnabled(boolean autoRedialEnabled) {
        isAutoRedialEnabled = autoRedialEnabled;
    }

    void setAutomaticPortEnabled(boolean automaticPortEnabled) {
        isAutomaticPortEnabled = automaticPortEnabled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    void setChannel(Channel channel) {
        this.channel = channel;
    }

    void setCity(com.lorrovia.core.models.City city) {
        this.city = city;
    }

    void setConnectionAttempts(int connectionAttempts) {
        this.connectionAttempts = connectionAttempts;
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    void setConnectionOverConnection(boolean connectionOverConnection) {
        isConnectionOverConnection = connectionOverConnection;
    }

    void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    void setCountry(String country) {
        this.country = country;
    }

    void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    void setDialWithLastDialedProtocolEnabled(boolean dialWithLastDialedProtocolEnabled) {
        isDialWithLastDialedProtocolEnabled = dialWithLastDialedProtocolEnabled;
    }

    void setDialedPort(int dialedPort) {
        this.dialedPort = dialedPort;
    }

    void setDialedServer(String dialedServer) {
        this.dialedServer = dialedServer;
    }

    public void setDialedWithFreeNetwork(boolean dialedWithFreeNetwork) {
        isDialedWithFreeNetwork = dialedWithFreeNetwork;
    }

    public void setDialedWithHybridNetwork(boolean dialedWithHybridNetwork) {
        isDialedWithHybridNetwork = dialedWithHybridNetwork;
    }

    void setDialedWithLastDialedProtocol(boolean dialedWithLastDialedProtocol) {
        isDialedWithLastDialedProtocol = dialedWithLastDialedProtocol;
    }

    void setDialedWithMultiport(boolean dialedWithMultiport) {
        isDialedWithMultiport = dialedWithMultiport;
    }

    public void setDialedWithNonNatted(boolean dialedWithNonNatted) {
        isNonNatted = dialedWithNonNatted;
    }

    public void setDialedWithOVPNObfuscatedServer(boolean dialedWithOVPNObfuscatedServer) {
        isDialedWithOVPNObfuscatedServer = dialedWithOVPNObfuscatedServer;
    }

    /**
     * Passing true also clears the smart dialing flag. That setter does not call back here when
     * given false, so the chain stops after one step: true here leaves optimization true and smart
     * dialing false.
     */
    void setDialedWithOptimization(boolean dialedWithOptimization) {
        isDialedWithOptimization = dialedWithOptimization;
        if (dialedWithOptimization) {
            setDialedWithSmartDialing(false);
        }
    }

    void setDialedWithQuantumServer(boolean dialedWithQuantumServer) {
        isDialedWithQuantumResistantServer = dialedWithQuantumServer;
    }

    void setDialedWithRecommendedProtocol(boolean dialedWithRecommendedProtocol) {
        isDialedWithRecommendedProtocol = dialedWithRecommendedProtocol;
    }

    /**
     * Mirrors setDialedWithOptimization: passing true clears the optimization flag, while false
     * changes only this flag. These two setters therefore can leave both flags false but never set
     * both to true.
     */
    void setDialedWithSmartDialing(boolean dialedWithSmartDialing) {
        isDialedWithSmartDialing = dialedWithSmartDialing;
        if (dialedWithSmartDialing) {
            setDialedWithOptimization(false);
        }
    }

    public void setDialingType(DialingType dialingType) {
        this.dialingType = dialingType;
    }

    public void setDisconnectedFromNotification(boolean disconnectedFromNotification) {
        isDisconnectedFromNotification = disconnectedFromNotification;
    }

    /**
     * A manual disconnect also clears isLastStateConnected. Passing false leaves that flag as it
     * was.
     */
    public void setDisconnectedManually(boolean disconnectedManually) {
        isDisconnectedManually = disconnectedManually;
        if (disconnectedManually) {
            setLastStateConnected(false);
        }
    }

    public void setDisconnectionMethodType(DisconnectionMethodType disconnectionMethodType) {
        this.disconnectionMethodType = disconnectionMethodType;
    }

    public void setExperimentedServer(boolean experimentedServer) {
        isExperimentedServer = experimentedServer;
    }

    void setFastestServer1(String fastestServer1) {
        this.fastestServer1 = fastestServer1;
    }

    void setFastestServer2(String fastestServer2) {
        this.fastestServer2 = fastestServer2;
    }

    void setFastestServer3(String fastestServer3) {
        this.fastestServer3 = fastestServer3;
    }

    void setFastestServerFindingApiCode(int fastestServerFindingApiCode) {
        this.fastestServerFindingApiCode = fastestServerFindingApiCode;
    }

    void setFastestServerFindingApiResponse(String fastestServerFindingApiResponse) {
        this.fastestServerFindingApiResponse = fastestServerFindingApiResponse;
    }

    void setFastestServerFindingMethod(String fastestServerFindingMethod) {
        this.fastestServerFindingMethod = fastestServerFindingMethod;
    }

    void setFilterEnabled(boolean filterEnabled) {
        isFilterEnabled = filterEnabled;
    }

    void setFiltered(boolean filtered) {
        isFiltered = filtered;
    }

    void setIKSEnabled(boolean IKSEnabled) {
        isIKSEnabled = IKSEnabled;
    }

    public void setInternetCheckingAttempt(int internetCheckingAttempt) {
        this.internetCheckingAttempt = internetCheckingAttempt;
    }

    void setIp2LocationResponse(IP2LocationResponse ip2LocationResponse) {
        this.ip2LocationResponse = ip2LocationResponse;
    }

    public void setIpTranslation(int ipTranslation) {
        this.ipTranslation = ipTranslation;
    }

    void setIperfClientIp(String iperfClientIp) {
        this.iperfClientIp = iperfClientIp;
    }

    void setIperfClientStatus(boolean iperfClientStatus) {
        this.iperfClientStatus = iperfClientStatus;
    }

    void setIperfConnectionPort(int iperfConnectionPort) {
        this.iperfConnectionPort = iperfConnectionPort;
    }

    void setIperfConnectionServerAddress(String iperfConnectionServerAddress) {
        this.iperfConnectionServerAddress = iperfConnectionServerAddress;
    }

    void setIperfConnectionSpeed(String iperfConnectionSpeed) {
        this.iperfConnectionSpeed = iperfConnectionSpeed;
    }

    void setIperfPortRange(String iperfPortRange) {
        this.iperfPortRange = iperfPortRange;
    }

    void setIsVPNAutoResume(boolean VPNAutoResume) {
        this.mIsVPNAutoResumed = VPNAutoResume;
    }

    public void setLastConnectionWasUTB(boolean lastConnectionWasUTB) {
        isLastConnectionWasUTB = lastConnectionWasUTB;
    }

    /**
     * Caches the slug here, then persists the slug of the static shared instance rather than this
     * one. On the shared instance, a null or empty slug makes the getter refill it from the stored
     * preference, so the old stored value is saved again instead of being cleared.
     */
    public void setLastDialedProtocolSlug(String lastDialedProtocolSlug) {
        this.lastDialedProtocolSlug = lastDialedProtocolSlug;
        saveLastSuccessfulDialedProtocol();
    }

    public void setLastStateConnected(boolean lastStateConnected) {
        isLastStateConnected = lastStateConnected;
    }

    void setLocationAPISuccess(boolean locationAPISuccess) {
        isLocationAPISuccess = locationAPISuccess;
    }

    void setManualPort(int manualPort) {
        this.manualPort = manualPort;
    }

    /**
     * Stores the list reference as given, so later changes made through that list are visible
     * through getMultipleDedicatedHostListFromApi.
     */
    void setMultipleDedicatedHostListFromApi(List<MultipleDedicatedDNS> multipleDedicatedHostListFromApi) {
        this.multipleDedicatedHosts = multipleDedicatedHostListFromApi;
    }

    void setMultiportEnabled(boolean multiportEnabled) {
        isMultiportEnabled = multiportEnabled;
    }

    void setNasIdentifier(String nasIdentifier) {
        this.nasIdentifier = nasIdentifier;
    }

    void setOVPNConfigVersion(String OVPNConfigVersion) {
        this.OVPNConfigVersion = OVPNConfigVersion;
    }

    public void setOVPNObfuscatedSupported(boolean OVPNObfuscatedSupported) {
        isOVPNObfuscatedSupported = OVPNObfuscatedSupported;
    }

    void setOptimizationEnabled(boolean optimizationEnabled) {
        isOptimizationEnabled = optimizationEnabled;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    void setPSK(String PSK) {
        this.PSK = PSK;
    }

    void setPauseVPNTimer(PauseVPNTimer pauseVPNTimer) {
        this.pauseVPNTimer = pauseVPNTimer;
    }

    public void setPreviousSessionId(String previousSessionId) {
        this.previousSessionId = previousSessionId;
    }

    /**
     * Setting a non-null Protocol stops getProtocol from rebuilding one from protocolSlug. Setting
     * null lets the next getProtocol call rebuild it if a slug is present.
     */
    void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    void setProvidedFilters(List<ServerFilter> providedFilters) {
        this.providedFilters = providedFilters;
    }

    void setRecommendedLocation(Location recommendedLocation) {
        this.recommendedLocation = recommendedLocation;
    }

    void setRecommendedProtocol(Protocol recommendedProtocol) {
        this.recommendedProtocol = recommendedProtocol;
    }

    void setRecommendedProtocolEnabled(boolean recommendedProtocolEnabled) {
        isRecommendedProtocolEnabled = recommendedProtocolEnabled;
    }

    void setReconnecting(boolean reconnecting) {
        isReconnecting = reconnecting;
    }

    /**
     * Determines whether a persisted copy of this instance is accepted later by
     * getConnectionDetails, which compares this value with the manager's reseller id.
     */
    void setResellerId(int resellerId) {
        this.resellerId = resellerId;
    }

    public void setReverseSplitTunnelingEnabled(boolean reverseSplitTunnelingEnabled) {
        isReverseSplitTunnelingEnabled = reverseSplitTunnelingEnabled;
    }

    void setSelectedProtocolName(String selectedProtocolName) {
        this.selectedProtocolName = selectedProtocolName;
    }

    void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    void setServerGroup(String serverGroup) {
        this.serverGroup = serverGroup;
    }

    void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /**
     * Setting 0 brings back the totalSessionLength fallback in getSessionDuration.
     */
    void setSessionDuration(int sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setSmartDialingEnabled(boolean smartDialingEnabled) {
        isSmartDialingEnabled = smartDialingEnabled;
    }

    public void setSplitTunnelingEnabled(boolean splitTunnelingEnabled) {
        isSplitTunnelingEnabled = splitTunnelingEnabled;
    }

    void setTimeElapsedSinceConnect(double timeElapsedSinceConnect) {
        this.timeElapsedSinceConnect = timeElapsedSinceConnect;
    }

    void setTimeTakenToConnectServer(double timeTakenToConnectServer) {
        this.timeTakenToConnectServer = timeTakenToConnectServer;
    }

    void setTimeTakenToFindFastestServer(double timeTakenToFindFastestServer) {
        this.timeTakenToFindFastestServer = timeTakenToFindFastestServer;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    void setTimeTakenToGenerateUser(double timeTakenToGenerateUser) {
        this.timeTakenToGenerateUser = timeTakenToGenerateUser;
    }

    /**
     * Seen by public callers only when sessionDuration is 0, through getSessionDuration, since
     * getTotalSessionLength is package-private.
     */
    void setTotalSessionLength(int totalSessionLength) {
        this.totalSessionLength = totalSessionLength;
    }

    void setTotalTimeTakenToConnect(double totalTimeTakenToConnect) {
        this.totalTimeTakenToConnect = totalTimeTakenToConnect;
    }

    void setTrackerBlockerRequested(boolean trackerBlockerRequested) {
        this.mIsTrackerBlockerRequested = trackerBlockerRequested;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    void setUUID(String UUID) {
        this.UUID = UUID;
    }

    void setUseFailoverEnabled(boolean useFailoverEnabled) {
        isUseFailoverEnabled = useFailoverEnabled;
    }

    /**
     * Stored as given, including null. The field is written to JSON under the explicit key
     * username.
     */
    void setUsername(String username) {
        this.username = username;
    }

}
