/*
 * Holds the settings for one VPN dial, created through the nested Builder. Each Builder
 * constructor validates one kind of target: a country, a city, a channel, a dial with no location,
 * a dedicated host with or without a configuration, a dedicated DNS list, a dedicated VPS, a PSK
 * or smart-connect tags. When no protocol is given, these constructors fill the primary, secondary
 * and tertiary protocols from the policy or from the offline default policy. build() tries the
 * targets in a fixed order and passes the gathered values to the matching private constructor.
 * That constructor sets connectionType and normalises the split-tunnel and port flags. The
 * location and channel constructors then call checkIfDialWithLastSuccessfulDialedProtocol, which
 * may replace the primary protocol using policy.json, stored preferences and the last successful
 * protocol.
 */
package com.lorrovia.sdk.android;

import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DedicatedDNS;
import com.lorrovia.core.models.DedicatedVPS;
import com.lorrovia.core.models.ExperimentProperties;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.SmartConnectTag;
import com.lorrovia.core.models.UserType;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.AtomValidations;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.Preconditions;
import com.lorrovia.sdk.android.connection.speedTest.SpeedTestPSK;
import com.lorrovia.sdk.android.connection.speedTest.SpeedTestParams;
import com.lorrovia.sdk.android.connection.speedTest.SpeedTestStrategy;
import com.lorrovia.sdk.android.shield.states.AtomShieldFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Instances come either from Builder.build(), which picks one private constructor per dial target,
 * or from the package-private no-arg constructor, which leaves every field at its initializer.
 * Package code reads and changes many fields directly, so the getters are not the only way in.
 */
public class VPNProperties {

    /**
     * Marks fields that are internal to the dialing properties.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @interface PrivateVpnProperties {
    }

    /**
     * Every private constructor sets this to the branch build() chose: CITY, COUNTRY, CHANNEL,
     * PSK, MANUAL, MANUAL_WITH_CONFIG, MANUAL_WITH_DEDICATED_DNS, MANUAL_WITH_DEDICATED_VPS or
     * SMART_CONNECT. It stays null only after the no-arg constructor.
     * checkIfDialWithLastSuccessfulDialedProtocol reads it to decide which location's protocol
     * list must contain the last successful protocol.
     */
    ConnectionType connectionType;
    /**
     * Only the PSK constructor assigns this. strategy() returns SpeedTestPSK when it holds a
     * non-empty string and SpeedTestParams otherwise. On every other path it stays null, so those
     * properties always get SpeedTestParams.
     */
    String mPSK;
    /**
     * Only the smart-connect constructor sets this to true. Every other private constructor writes
     * false explicitly, so it cannot carry over from a field default.
     */
    boolean isSmartConnectEnabled = false;
    /**
     * After construction at most one of this and isReverseSplitTunnelingEnabled is true, because
     * each constructor clears the other flag when one is on. The reverse flag is public, however,
     * so code outside the constructors can set it later without that check.
     */
    boolean isSplitTunnelingEnabled = false;
    public boolean isReverseSplitTunnelingEnabled = false;

    boolean isMultiPortSupported;

    /**
     * These three port fields follow one rule in most constructors. With multi-port on, automatic
     * selection forces manualPortNumber to 0 and a manual port keeps its number. With multi-port
     * off, all three reset to false, false and 0. The fixed-port configuration constructor stores
     * the number directly and leaves both flags false.
     */
    boolean isMultiPortEnabled = false;
    boolean isAutomaticPortEnabled = false;
    int manualPortNumber = 0;

    /**
     * Filled from Builder.withAtomShield and null when that was never called.
     * getAtomShieldFeatures returns the same list reference, so a change made by a caller is
     * visible here.
     */
    private List<AtomShieldFeature> atomShieldFeatureList = null;
    boolean doCheckInternetConnectivity = true;
    boolean isUseFailoverEnabled = true;
    /**
     * Both this and isRecommendedProtocolEnabled must be true before
     * checkIfDialWithLastSuccessfulDialedProtocol does any work. That method can set either of
     * them back to false. The policy override path clears this flag, and the last-successful swap
     * clears the recommended flag.
     */
    boolean useLastSuccessfulDialedProtocol = false;
    boolean isRecommendedProtocolEnabled = false;
    /**
     * When the builder got no protocol and fell back to the policy, it forces this to true.
     * Builder.enableProtocolSwitch cannot turn it off in that case. The PSK constructor always
     * writes false.
     */
    boolean isProtocolSwitchEnabled = true;
    /**
     * Set from Builder.withQuantumResistantServer and passed unchanged through every constructor.
     * It is read back through dialWithQuantumResistantServer().
     */
    private boolean dialWithQuantumResistantServer = false;

    boolean autoRedialOnConnectionDrop = true;
    public int autoRedialCount = 0;
    boolean isConnectionOverConnection = false;
    /**
     * Only the location and channel constructors copy the builder's dialing type; every other path
     * keeps VPN. Builder.withDialingType(null) can still store null here, which is why
     * getDialingType falls back to VPN.
     */
    private DialingType mDialingType = DialingType.VPN;
    /**
     * Both keys start as empty strings, so the getters return "" rather than null until a
     * package-private setter stores something else. lastWireGuardConfiguration below is public and
     * also starts empty.
     */
    String wireGuardPublicKey = "", wireGuardPrivateKey = "";
    public String lastWireGuardConfiguration = "";
    boolean enableUTBTelemetry = false;
    boolean enableUTBDetection = false;
    private boolean mAllowLocalNetworkTraffic = false;

    /**
     * These initializers apply only to the no-arg constructor. Every private constructor
     * overwrites both fields with the builder's values, which are null unless withIPTranslation or
     * withPreferredLFO was called. getIPTranslation and getPreferredLFO restore AUTO and NAT for
     * that null case.
     */
    IPTranslation ipTranslation = IPTranslation.AUTO;
    IPTranslation prefferedLFO = IPTranslation.NAT;

    /**
     * mCountry and mCity are never both set after the location constructor, because it nulls
     * mCountry whenever a city is given. All other constructors set both to null explicitly. The
     * PSK constructor and the manual, configuration, DNS, VPS and smart-connect constructors all
     * do so.
     */
    @PrivateVpnProperties
    private com.lorrovia.core.models.Country mCountry;
    @PrivateVpnProperties
    private com.lorrovia.core.models.City mCity;
    /**
     * Only the channel constructor stores a channel here; every other constructor assigns null.
     * checkIfDialWithLastSuccessfulDialedProtocol searches its protocol list when connectionType
     * is CHANNEL.
     */
    @PrivateVpnProperties
    private Channel mChannel;
    /**
     * Primary, secondary and tertiary form the ordered list of protocols to try.
     * checkIfDialWithLastSuccessfulDialedProtocol may replace the primary protocol. On its
     * last-successful swap it also nulls the other two, so the dial then has a single protocol.
     */
    @PrivateVpnProperties
    private Protocol mPrimaryProtocol;
    @PrivateVpnProperties
    private Protocol mSecondaryProtocol;
    @PrivateVpnProperties
    private Protocol mTertiaryProtocol;

    /**
     * Only the location constructor copies the builder's data-center array, and it stores the same
     * array reference. The channel and PSK constructors set this to null; the manual, DNS, VPS and
     * smart-connect constructors leave it null.
     */
    int[] sDataCenters;
    boolean useOptimization;
    boolean isFreeUser;
    /**
     * Stored only when split or reverse split tunneling ends up enabled. A builder that was given
     * an empty or all-blank package array leaves this null, because both flags are then off.
     */
    String[] applicationPackages;
    boolean useSmartDialing;
    /**
     * Only the location and channel constructors copy the builder's filters. Every other
     * constructor writes null, so filters set with withServerFilter are dropped on the manual,
     * DNS, VPS, PSK and smart-connect paths.
     */
    List<ServerFilter> serverFilters;

    boolean enableIKS;

    /**
     * Copied from the builder on every path. That value is the builder's default identifier string
     * unless withVpnRemoteIdentifier replaced it, possibly with null.
     */
    String vpnRemoteIdentifier;
    boolean isTriggeredFromBackground;
    /**
     * The two DNS constructors store the builder's list reference. The VPS constructor stores a
     * new empty list, so this is non-null there even though no hosts exist. Every other path
     * leaves it null.
     */
    List<DedicatedDNS> dedicatedHosts;

    /**
     * Set only by the VPS constructor, which also takes its primary protocol and server type from
     * this object.
     */
    DedicatedVPS dedicatedVPS;

    private String serverType;
    /**
     * The location, channel, PSK and smart-connect constructors set this to "". The manual and
     * configuration constructors store the builder's host name. The DNS and VPS constructors leave
     * it null.
     */
    String dedicatedHostName;
    /**
     * Only the two MANUAL_WITH_CONFIG constructors assign this. They receive it from a builder
     * that has already checked it with checkValidOVPNConfiguration, or that set it to "" for IKEV.
     */
    private String configuration;
    /**
     * Only the smart-connect constructor stores tags. Most other constructors write null, and the
     * DNS and VPS constructors leave the field at its default null.
     */
    private List<SmartConnectTag> smartConnectTags;
    @PrivateVpnProperties
    private Protocol recommendedProtocol;

    /**
     * Only the location and channel constructors copy the builder's experiment properties; every
     * other path leaves this null.
     */
    @PrivateVpnProperties
    private ExperimentProperties experimentProperties;

    /**
     * Leaves every field at its initializer: connectionType, protocols and locations null, dialing
     * type VPN, and IP translation AUTO with NAT as the preferred LFO.
     * checkIfDialWithLastSuccessfulDialedProtocol is never run on this path.
     */
    VPNProperties() {

    }


    /**
     * Works in two stages and swallows any exception, leaving whatever it had already changed. The
     * first stage matches the device's geolocation against policy.json. When the policy overrides
     * and its entry is newer than the stored timestamp, the policy's first protocol becomes
     * primary and the method stops. The second stage swaps the primary protocol for the last
     * successful one, provided that protocol differs from the primary and the current country,
     * city or channel lists it. The constructors call this last, after the protocols, location,
     * connectionType and both flags are set.
     */
    private void checkIfDialWithLastSuccessfulDialedProtocol() {
        try {
            // Stays 0 when no policy entry matched. The override step below then runs only if the
            // stored timestamp is negative, so in practice an unmatched geolocation falls through
            // to the last-successful stage.
            long updatedTimestamp = 0;
            if (!useLastSuccessfulDialedProtocol || !isRecommendedProtocolEnabled) {
                return;
            }
            PolicyJsonResponse policyJsonResponse = getPolicyJsonResponse();
            AtomManager atomManager = AtomManager.getInstance();
            // Collects only the name of the matched entry's first protocol. It is applied as the
            // primary protocol on the override path alone, and only when that name is not empty.
            Protocol tempProtocol = new Protocol();
            if (atomManager != null && policyJsonResponse != null && atomManager.getIp2LocationResponse() != null) {
                IP2LocationResponse ip2LocationResponse = atomManager.getIp2LocationResponse();
                // The geolocation city takes precedence: a city name is matched against policy
                // cities first. The country is matched by ISO2 code only when the city is empty.
                // When both are empty, the first country of the offline default policy is used
                // instead.
                if (!ip2LocationResponse.getCity().isEmpty()) {
                    // Takes the first policy city whose non-empty name equals the reported city
                    // exactly, so case must match. With no match, city is null, the timestamp
                    // stays 0 and tempProtocol keeps no name.
                    City city = Linq.stream(policyJsonResponse.getCity()).where(policyJsonCity -> !policyJsonCity.getName().isEmpty() && policyJsonCity.getName().equals(ip2LocationResponse.getCity())).firstOrNull();
                    if (city != null) {
                        updatedTimestamp = city.getTimestamp();
                        // Only index 0 of the entry's protocol list is used. An empty list throws
                        // here, and the outer catch ends the whole method with the properties
                        // unchanged.
                        tempProtocol.setName(city.getProtocol().get(0));
                    }
                } else if (!ip2LocationResponse.getCountry().isEmpty()) {
                    // Compares the policy country's ISO code with the geolocation's ISO2 value.
                    // Empty ISO codes are skipped so that a blank entry cannot match a blank
                    // geolocation field.
                    Country country = Linq.stream(policyJsonResponse.getCountry()).where(c -> !c.getIsoCode().isEmpty() && c.getIsoCode().equals(ip2LocationResponse.getIso2())).firstOrNull();
                    if (country != null) {
                        updatedTimestamp = country.getTimestamp();
                        tempProtocol.setName(country.getProtocol().get(0));
                    }
                } else {
                    // Used when geolocation gave neither a city nor a country. It reads the
                    // offline inventory's default policy and takes its first country, which must
                    // exist because the list was checked for emptiness just before.
                    InventoryResponse inventoryResponse = atomManager.offlineInventoryProvider.getLocalFileData();
                    if (inventoryResponse != null && inventoryResponse.getBody() != null && inventoryResponse.getBody().getDefaultPolicy() != null && !inventoryResponse.getBody().getDefaultPolicy().getCountry().isEmpty()) {
                        Country country = inventoryResponse.getBody().getDefaultPolicy().getCountry().get(0);
                        if (country != null) {
                            updatedTimestamp = country.getTimestamp();
                            tempProtocol.setName(country.getProtocol().get(0));
                        }
                    }
                }
            }
            // Worked example: a stored timestamp of 100, an override flag set and a matched entry
            // timestamp of 150 make this branch store 150 and end the method. Because 150 is
            // stored, the same policy update does not override again on the next build. A matched
            // timestamp of 100 is not greater, so the last-successful stage runs instead.
            if (policyJsonResponse != null && policyJsonResponse.getOverride() && updatedTimestamp > AtomPreferences.INSTANCE.getLastSuccessfulDialedProtocolTimestamp()) {
                AtomPreferences.INSTANCE.updateLastSuccessfulDialedProtocolTimestamp(updatedTimestamp);
                // Records on the shared connection details that this dial does not use the last
                // dialed protocol. Clearing useLastSuccessfulDialedProtocol on this object keeps
                // that in step.
                ConnectionDetails.getConnectionDetails().setDialedWithLastDialedProtocol(false);
                useLastSuccessfulDialedProtocol = false;
                // Only the primary protocol is replaced, and only when the policy gave a protocol
                // name. Secondary and tertiary keep the values the builder supplied.
                if (!tempProtocol.getName().isEmpty()) {
                    setProtocol(tempProtocol);
                }
                return;
            }
            // Looks up the last successful protocol from the manager's context and protocol list.
            // Without a manager it is null and the method returns below without changing anything.
            Protocol lastSuccessfulDialedProtocol = atomManager != null ? AtomValidations.INSTANCE.getLastSuccessfulDialedProtocol(atomManager.mContext, atomManager.mProtocolList) : null;
            // Nothing changes when there is no stored protocol or when it is already primary. This
            // comparison reads mPrimaryProtocol, so the constructors must assign the protocols
            // before calling this method.
            if (lastSuccessfulDialedProtocol == null || lastSuccessfulDialedProtocol.getProtocol().equals(mPrimaryProtocol.getProtocol())) {
                return;
            }

            // The stored protocol must be offered by the dialed location. Example: if the country
            // lists A and B and the last successful protocol is C, the method returns and keeps
            // the primary. If it is B, the swap below happens. A null list, or a connectionType
            // with no branch here, skips this check entirely.
            if (connectionType == ConnectionType.COUNTRY && mCountry != null && mCountry.getProtocols() != null) {
                if (Linq.stream(mCountry.getProtocols()).firstOrNull(protocol -> protocol.getProtocol().equals(lastSuccessfulDialedProtocol.getProtocol())) == null) {
                    return;
                }
            } else if (connectionType == ConnectionType.CITY && mCity != null && mCity.getProtocols() != null) {
                if (Linq.stream(mCity.getProtocols()).firstOrNull(protocol -> protocol.getProtocol().equals(lastSuccessfulDialedProtocol.getProtocol())) == null) {
                    return;
                }
            } else if (connectionType == ConnectionType.CHANNEL && mChannel != null && mChannel.getProtocols() != null) {
                if (Linq.stream(mChannel.getProtocols()).firstOrNull(protocol -> protocol.getProtocol().equals(lastSuccessfulDialedProtocol.getProtocol())) == null) {
                    return;
                }
            }
            // The swap keeps a single protocol: secondary and tertiary are cleared, and the
            // recommended flag is turned off. With that flag off, a later call to this method
            // returns at its first check.
            mPrimaryProtocol = lastSuccessfulDialedProtocol;
            mSecondaryProtocol = null;
            mTertiaryProtocol = null;
            isRecommendedProtocolEnabled = false;
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns null when the manager or its offline inventory provider is missing, or when loading
     * "policy.json" throws. In that last case the stack trace is printed. The caller treats null
     * as "no policy" and goes straight to the last-successful stage.
     */
    private PolicyJsonResponse getPolicyJsonResponse() {
        PolicyJsonResponse policyJsonResponse = null;
        if (AtomManager.getInstance() == null || AtomManager.getInstance().offlineInventoryProvider == null) {
            return null;
        }
        try {
            policyJsonResponse = AtomManager.getInstance().offlineInventoryProvider.getPolicyJsonFromLocal(AtomManager.getInstance().mContext, "policy.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policyJsonResponse;
    }

    private boolean isFreeUser() {
        return this.isFreeUser;
    }

    public boolean dialWithQuantumResistantServer() {
        return this.dialWithQuantumResistantServer;
    }

    public String[] getApplicationPackages() {
        return this.applicationPackages;
    }

    /**
     * Returns the list given to Builder.withAtomShield, or null when none was given; no copy is
     * made.
     */
    List<AtomShieldFeature> getAtomShieldFeatures() {
        return this.atomShieldFeatureList;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public com.lorrovia.core.models.City getCity() {
        return this.mCity;
    }

    public String getConfiguration() {
        return configuration;
    }

    public com.lorrovia.core.models.Country getCountry() {
        return this.mCountry;
    }

    public int[] getDataCenters() {
        return sDataCenters;
    }

    String getDedicatedHostName() {
        return dedicatedHostName;
    }

    /**
     * Falls back to VPN because withDialingType(null) can leave the field null. The fallback is
     * not written back, so direct field reads can still see null.
     */
    public DialingType getDialingType() {
        return this.mDialingType != null ? this.mDialingType : DialingType.VPN;
    }

    public ExperimentProperties getExperimentProperties() {
        return experimentProperties;
    }

    /**
     * Returns AUTO when the builder never called withIPTranslation, since the constructors store
     * that null. Unlike getPreferredLFO, this does not write the default back into the field.
     */
    public IPTranslation getIPTranslation() {
        return this.ipTranslation != null ? this.ipTranslation : IPTranslation.AUTO;
    }

    public String getLastWireGuardConfiguration() {
        return lastWireGuardConfiguration;
    }

    public int getManualPortNumber() {
        return manualPortNumber;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    public String getPSK() {
        return mPSK;
    }

    /**
     * Writes NAT into the field on the first read when it is null. After that, package code that
     * reads prefferedLFO directly sees NAT as well.
     */
    public IPTranslation getPreferredLFO() {
        if (prefferedLFO == null) {
            prefferedLFO = IPTranslation.NAT;
        }
        return prefferedLFO;
    }

    /**
     * May differ from the protocol given to the builder, because
     * checkIfDialWithLastSuccessfulDialedProtocol can replace it during construction.
     */
    public Protocol getProtocol() {
        return mPrimaryProtocol;
    }

    Protocol getRecommendedProtocol() {
        return recommendedProtocol;
    }

    public Protocol getSecondaryProtocol() {
        return mSecondaryProtocol;
    }

    public List<ServerFilter> getServerFilters() {
        return this.serverFilters;
    }

    String getServerType() {
        return serverType;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    public List<SmartConnectTag> getSmartConnectTags() {
        return smartConnectTags;
    }

    public Protocol getTertiaryProtocol() {
        return mTertiaryProtocol;
    }

    public String getWireguardPrivateKey() {
        return wireGuardPrivateKey;
    }

    public String getWireguardPublicKey() {
        return wireGuardPublicKey;
    }

    public boolean isAllowedLocalNetworkTraffic() {
        return mAllowLocalNetworkTraffic;
    }

    public boolean isAutoRedialOnConnectionDrop() {
        return this.autoRedialOnConnectionDrop;
    }

    public boolean isAutomaticPortEnabled() {
        return isAutomaticPortEnabled;
    }

    public boolean isMultiPortEnabled() {
        return isMultiPortEnabled;
    }

    boolean isProtocolSwitchEnabled() {
        return this.isProtocolSwitchEnabled;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    public boolean isSmartConnectEnabled() {
        return isSmartConnectEnabled;
    }

    public boolean isSplitTunnelingEnabled() {
        return this.isSplitTunnelingEnabled;
    }

    public boolean isUTBDetectionEnabled() {
        return this.enableUTBDetection;
    }

    public boolean isUTBTelemetryEnabled() {
        return this.enableUTBTelemetry;
    }

    public boolean isUseFailoverEnabled() {
        return this.isUseFailoverEnabled;
    }

    public boolean isUseOptimization() {
        return this.useOptimization;
    }

    /**
     * Changes only the city. It leaves mCountry and connectionType untouched, so properties built
     * for a country keep the COUNTRY type after this call.
     */
    void setCity(com.lorrovia.core.models.City city) {
        this.mCity = city;
    }

    void setCountry(com.lorrovia.core.models.Country country) {
        this.mCountry = country;
    }

    public void setDialingType(DialingType mDialingType) {
        this.mDialingType = mDialingType;
    }

    public void setLastWireGuardConfiguration(String lastWireGuardConfiguration) {
        this.lastWireGuardConfiguration = lastWireGuardConfiguration;
    }

    /**
     * Replaces only the primary protocol and leaves secondary and tertiary as they are. The policy
     * override path in checkIfDialWithLastSuccessfulDialedProtocol relies on that.
     */
    void setProtocol(Protocol protocol) {
        this.mPrimaryProtocol = protocol;
    }

    void setSecondaryProtocol(Protocol protocol) {
        this.mSecondaryProtocol = protocol;
    }

    void setTertiaryProtocol(Protocol protocol) {
        this.mTertiaryProtocol = protocol;
    }

    void setWireguardPrivateKey(String wireguardPrivateKey) {
        this.wireGuardPrivateKey = wireguardPrivateKey;
    }

    void setWireguardPublicKey(String wireguardPublicKey) {
        this.wireGuardPublicKey = wireguardPublicKey;
    }

    /**
     * Chooses the speed-test strategy from the PSK alone. Example: properties from
     * Builder("abcde") get SpeedTestPSK, and properties from a country builder get SpeedTestParams
     * because mPSK stays null.
     */
    SpeedTestStrategy strategy() {
        return !TextUtils.isEmpty(mPSK) ? new SpeedTestPSK(this) : new SpeedTestParams(this);
    }

    boolean useOptimization() {
        return this.useOptimization;
    }

    /**
     * Builds COUNTRY or CITY properties. It keeps the data centers, optimization, serverFilters,
     * experiment data and the background-trigger flag, which no other constructor except the
     * channel one keeps in part. It runs checkIfDialWithLastSuccessfulDialedProtocol after all of
     * its inputs are assigned.
     */
    private VPNProperties(com.lorrovia.core.models.Country country, com.lorrovia.core.models.City city, Protocol primaryProtocol, Protocol secondaryProtocol, Protocol tertiaryProtocol, int[] dataCenters, boolean withOptimization, boolean isFreeUser, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, boolean useSmartDialing, boolean isCheckInternetConnectivity, boolean isRecommendedProtocolEnabled, boolean isProtocolSwitchEnabled, List<ServerFilter> serverFilters, boolean isUseFailoverEnabled, boolean useLastSuccessfulDialedProtocol, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, DialingType dialingType, ExperimentProperties experimentProperties, boolean isTriggeredFromBackground, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {

        // The dialing type from the builder is stored on both the city and the country path.
        if (city != null) {
            // A non-null city wins over the country, and the country is cleared. Example: a
            // builder holding both sets connectionType to CITY with mCountry null. A null city
            // with a null country still gives COUNTRY, which the freemium build path produces.
            this.mCity = city;
            this.mDialingType = dialingType;
            this.mCountry = null;
            this.connectionType = ConnectionType.CITY;
        } else {
            this.mCountry = country;
            this.connectionType = ConnectionType.COUNTRY;
            this.mDialingType = dialingType;
        }

        // Stored before the check below, which may replace the primary protocol and null the other
        // two.
        this.mPrimaryProtocol = primaryProtocol;
        this.mSecondaryProtocol = secondaryProtocol;
        this.mTertiaryProtocol = tertiaryProtocol;
        // The channel is cleared and the host name set to "" so that no channel or manual data can
        // remain in location properties.
        this.mChannel = null;
        this.dedicatedHostName = "";
        this.smartConnectTags = null;
        sDataCenters = dataCenters;
        this.useOptimization = withOptimization;
        this.isFreeUser = isFreeUser;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;
        this.experimentProperties = experimentProperties;
        this.isTriggeredFromBackground = isTriggeredFromBackground;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;

        // The builder's split methods never leave both flags on. Whichever one arrives true clears
        // the other, and the package list is stored only here, so with both off
        // applicationPackages stays null.
        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }
        // Port rules, by example. withAutomaticPort() gives multi-port on, automatic on and port
        // 0. withManualPort(8443) gives multi-port on, automatic off and port 8443.
        // withManualPort(0) turns all three off, and the else branch also forces automatic off.
        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.isMultiPortEnabled = enableMultiPort;
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        // Location properties are never smart-connect; only the tag-based constructor turns this
        // on.
        this.isSmartConnectEnabled = false;
        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = serverFilters;
        this.isRecommendedProtocolEnabled = isRecommendedProtocolEnabled;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        this.useSmartDialing = useSmartDialing;
        // Smart dialing forces failover on whatever the builder held. Example: withSmartDialing()
        // followed by withUseFailoverEnabled(false) still gives isUseFailoverEnabled true.
        if (useSmartDialing) {
            this.isUseFailoverEnabled = true;
        } else {
            this.isUseFailoverEnabled = isUseFailoverEnabled;
        }
        this.useLastSuccessfulDialedProtocol = useLastSuccessfulDialedProtocol;
        // Must come after the protocols, location, connectionType and both protocol flags are set,
        // because it reads all of them. Called earlier, it would see
        // useLastSuccessfulDialedProtocol still false and return at once. The fields assigned
        // after it are not read by it.
        checkIfDialWithLastSuccessfulDialedProtocol();
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds CHANNEL properties. Location, data centers and the optimization flag are cleared, and
     * like the location constructor it then runs checkIfDialWithLastSuccessfulDialedProtocol. In
     * that method, connectionType CHANNEL selects the channel's protocol list for the membership
     * test.
     */
    private VPNProperties(Channel channel, Protocol primaryProtocol, Protocol secondaryProtocol, Protocol tertiaryProtocol, boolean isFreeUser, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, boolean useSmartDialing, boolean isCheckInternetConnectivity, boolean isRecommendedProtocolEnabled, boolean isProtocolSwitchEnabled, List<ServerFilter> serverFilters, boolean isUseFailoverEnabled, boolean useLastSuccessfulDialedProtocol, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, DialingType dialingType, ExperimentProperties experimentProperties, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {

        this.mChannel = channel;
        this.connectionType = ConnectionType.CHANNEL;
        this.mDialingType = dialingType;
        this.mPrimaryProtocol = primaryProtocol;
        this.mSecondaryProtocol = secondaryProtocol;
        this.mTertiaryProtocol = tertiaryProtocol;
        this.mCountry = null;
        this.mCity = null;
        this.sDataCenters = null;
        this.smartConnectTags = null;
        this.dedicatedHostName = "";
        // Optimization is always off for channel dials, even if the builder called
        // withOptimization().
        this.useOptimization = false;
        this.isFreeUser = isFreeUser;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        // Same split-tunnel rule as the location constructor: the enabled mode clears the other,
        // and packages are kept only when a mode is on.
        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }

        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.isMultiPortEnabled = enableMultiPort;
        // Same port rule as the location constructor: automatic selection zeroes the port, and
        // turning multi-port off resets both the automatic flag and the port.
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        this.isSmartConnectEnabled = false;
        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.isRecommendedProtocolEnabled = isRecommendedProtocolEnabled;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;

        this.experimentProperties = experimentProperties;

        this.useSmartDialing = useSmartDialing;
        // Smart dialing forces failover on here too; otherwise the builder's failover flag is
        // kept.
        if (useSmartDialing) {
            this.isUseFailoverEnabled = true;
        } else {
            this.isUseFailoverEnabled = isUseFailoverEnabled;
        }
        this.serverFilters = serverFilters;
        this.useLastSuccessfulDialedProtocol = useLastSuccessfulDialedProtocol;
        // Runs after mChannel, connectionType, the protocols and both flags are set, which are the
        // only fields it reads. This lets it test the last successful protocol against the
        // channel's list.
        checkIfDialWithLastSuccessfulDialedProtocol();
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;

        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds PSK properties, the last-resort result of build(). No protocols or location are set,
     * the dialing type keeps its VPN default, and the recommended, protocol-switch and
     * last-successful flags are all false. For that reason
     * checkIfDialWithLastSuccessfulDialedProtocol is not called.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    private VPNProperties(String PSK, boolean isFreeUser, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, boolean isConnectionCheckInternetConnectivity, boolean isUseFailoverEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {
        // strategy() later reads this to choose SpeedTestPSK. On the fall-through path of build()
        // it can be null when the builder was not the PSK one.
        this.mPSK = PSK;
        this.sDataCenters = null;
        this.mCountry = null;
        this.mChannel = null;
        this.mCity = null;
        this.dedicatedHostName = "";
        this.smartConnectTags = null;
        this.isFreeUser = isFreeUser;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }

        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.isMultiPortEnabled = enableMultiPort;
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        this.useOptimization = false;
        this.useSmartDialing = false;
        this.isSmartConnectEnabled = false;

        this.doCheckInternetConnectivity = isConnectionCheckInternetConnectivity;
        this.serverFilters = null;
        this.isRecommendedProtocolEnabled = false;
        this.isProtocolSwitchEnabled = false;
        this.connectionType = ConnectionType.PSK;
        // Unlike the manual and dedicated constructors, this keeps the builder's failover flag
        // instead of forcing it on.
        this.isUseFailoverEnabled = isUseFailoverEnabled;
        this.useLastSuccessfulDialedProtocol = false;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds MANUAL properties for a host name with no configuration. build() chooses it when a
     * protocol and a non-empty host name exist but the configuration is empty or null. Only the
     * primary protocol is set, and failover is always on.
     */
    private VPNProperties(Protocol primaryProtocol, String dedicatedHostName, String serverType, boolean isFreeUser, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, boolean isCheckInternetConnectivity, boolean isProtocolSwitchEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {

        this.mPrimaryProtocol = primaryProtocol;
        this.mChannel = null;
        this.mCountry = null;
        this.mCity = null;
        this.smartConnectTags = null;
        this.useOptimization = false;

        this.isFreeUser = isFreeUser;
        this.serverType = serverType;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }
        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.dedicatedHostName = dedicatedHostName;
        this.isMultiPortEnabled = enableMultiPort;
        // Same port rule as the other constructors: automatic selection zeroes the port, and with
        // multi-port off both the automatic flag and the port reset.
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        if (isMultiPortSupported) {
            this.isAutomaticPortEnabled = true;
        }
        this.useSmartDialing = false;
        this.isSmartConnectEnabled = false;

        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = null;
        this.isRecommendedProtocolEnabled = false;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        // MANUAL tells later code that this dial targets a single host with no configuration.
        // Recommended-protocol handling and last-successful swapping are both off on this path.
        this.connectionType = ConnectionType.MANUAL;
        // Failover is forced on for manual dials; the builder's withUseFailoverEnabled value is
        // ignored here.
        this.isUseFailoverEnabled = true;
        this.useLastSuccessfulDialedProtocol = false;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds MANUAL_WITH_CONFIG properties with the multi-port flags. build() chooses it when the
     * configuration is non-empty and manualPortNumber is 0 or less. A positive port selects the
     * fixed-port variant further below.
     */
    private VPNProperties(Protocol primaryProtocol, String dedicatedHostName, String serverType, boolean isFreeUser, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, String configurations, boolean isCheckInternetConnectivity, boolean isProtocolSwitchEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {

        this.mPrimaryProtocol = primaryProtocol;
        this.useOptimization = false;

        this.isFreeUser = isFreeUser;
        this.serverType = serverType;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }
        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.dedicatedHostName = dedicatedHostName;
        this.isMultiPortEnabled = enableMultiPort;
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        if (isMultiPortSupported) {
            this.isAutomaticPortEnabled = true;
        }
        // Stores the configuration the builder already checked. The PSK, location and channel
        // constructors never set this field.
        this.configuration = configurations;
        this.useSmartDialing = false;

        this.mChannel = null;
        this.mCountry = null;
        this.mCity = null;
        this.smartConnectTags = null;
        this.isSmartConnectEnabled = false;
        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = null;
        this.connectionType = ConnectionType.MANUAL_WITH_CONFIG;
        this.isUseFailoverEnabled = true;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.isRecommendedProtocolEnabled = false;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        this.useLastSuccessfulDialedProtocol = false;
        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }


    /**
     * Builds MANUAL_WITH_DEDICATED_DNS properties with a primary protocol only. build() chooses it
     * when dedicated hosts exist but no protocol was set, as with Builder(List<DedicatedDNS>).
     */
    private VPNProperties(List<DedicatedDNS> dedicatedHosts, Protocol primaryProtocol, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, boolean isCheckInternetConnectivity, boolean isRecommendedProtocolEnabled, boolean isProtocolSwitchEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {
        this.dedicatedHosts = dedicatedHosts;
        // With a null protocol the field simply keeps its initial null; secondary and tertiary are
        // never set on this path.
        if (primaryProtocol != null) this.mPrimaryProtocol = primaryProtocol;
        this.useOptimization = false;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }
        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.isMultiPortEnabled = enableMultiPort;
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        if (isMultiPortSupported) {
            this.isAutomaticPortEnabled = true;
        }
        this.useSmartDialing = false;

        this.mChannel = null;
        this.mCountry = null;
        this.mCity = null;
        this.smartConnectTags = null;
        this.isSmartConnectEnabled = false;
        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = null;
        this.connectionType = ConnectionType.MANUAL_WITH_DEDICATED_DNS;
        this.isUseFailoverEnabled = true;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        // The recommended flag is copied from the builder. No last-successful check runs here, so
        // the flag does not cause a protocol swap on this path.
        this.isRecommendedProtocolEnabled = isRecommendedProtocolEnabled;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        this.useLastSuccessfulDialedProtocol = false;
        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds MANUAL_WITH_DEDICATED_DNS properties with all three protocols. build() chooses it
     * when both a protocol and dedicated hosts exist, which is the case for
     * Builder(List<DedicatedDNS>, Protocol), including protocols filled from the policy.
     */
    private VPNProperties(List<DedicatedDNS> dedicatedHosts, Protocol primaryProtocol, Protocol secondaryProtocol, Protocol tertiaryProtocol, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, boolean isCheckInternetConnectivity, boolean isRecommendedProtocolEnabled, boolean isProtocolSwitchEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {
        this.dedicatedHosts = dedicatedHosts;
        this.mPrimaryProtocol = primaryProtocol;
        this.mSecondaryProtocol = secondaryProtocol;
        this.mTertiaryProtocol = tertiaryProtocol;

        this.useOptimization = false;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }
        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.isMultiPortEnabled = enableMultiPort;
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        if (isMultiPortSupported) {
            this.isAutomaticPortEnabled = true;
        }
        this.useSmartDialing = false;

        this.mChannel = null;
        this.mCountry = null;
        this.mCity = null;
        this.smartConnectTags = null;
        this.isSmartConnectEnabled = false;
        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = null;
        // Both DNS constructors use the same connection type; they differ only in whether
        // secondary and tertiary protocols are carried.
        this.connectionType = ConnectionType.MANUAL_WITH_DEDICATED_DNS;
        this.isUseFailoverEnabled = true;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.isRecommendedProtocolEnabled = isRecommendedProtocolEnabled;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        this.useLastSuccessfulDialedProtocol = false;
        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds MANUAL_WITH_DEDICATED_VPS properties. The primary protocol and server type come from
     * the VPS object itself rather than from the builder fields, and secondary and tertiary are
     * cleared. The host name and configuration stay inside dedicatedVPS rather than being copied
     * into fields.
     */
    private VPNProperties(DedicatedVPS dedicatedVPS, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, boolean enableMultiPort, boolean enableAutomaticPortSelection, int manualPortNumber, boolean isCheckInternetConnectivity, boolean isProtocolSwitchEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {
        // A new empty list rather than null, so code testing dedicatedHosts for null sees a list
        // here even though no DNS hosts exist.
        this.dedicatedHosts = new ArrayList<>();
        this.dedicatedVPS = dedicatedVPS;

        // The builder took its protocol from this same object and checked it, and build() only
        // reaches this constructor after its own protocol check passes.
        this.mPrimaryProtocol = dedicatedVPS.getProtocol();
        this.serverType = dedicatedVPS.getServerType();
        this.mSecondaryProtocol = null;
        this.mTertiaryProtocol = null;

        this.useOptimization = false;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }
        this.isAutomaticPortEnabled = enableAutomaticPortSelection;
        this.isMultiPortEnabled = enableMultiPort;
        if (enableMultiPort) {
            this.manualPortNumber = enableAutomaticPortSelection ? 0 : manualPortNumber;
        } else {
            this.isAutomaticPortEnabled = false;
            this.manualPortNumber = 0;
        }
        if (isMultiPortSupported) {
            this.isAutomaticPortEnabled = true;
        }
        this.useSmartDialing = false;

        this.mChannel = null;
        this.mCountry = null;
        this.mCity = null;
        this.smartConnectTags = null;
        this.isSmartConnectEnabled = false;
        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = null;
        // Failover is forced on, and the recommended flag keeps its false default on this path.
        this.connectionType = ConnectionType.MANUAL_WITH_DEDICATED_VPS;
        this.isUseFailoverEnabled = true;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        this.useLastSuccessfulDialedProtocol = false;

        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds MANUAL_WITH_CONFIG properties for a fixed port. build() chooses it when a
     * configuration exists and manualPortNumber is above 0. Example: withManualPort(8443) stores
     * 8443 here while isMultiPortEnabled and isAutomaticPortEnabled keep their false defaults.
     */
    private VPNProperties(Protocol primaryProtocol, String dedicatedHostName, String serverType, boolean isFreeUser, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, int manualPortNumber, String configurations, boolean isCheckInternetConnectivity, boolean isProtocolSwitchEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {

        this.mPrimaryProtocol = primaryProtocol;
        this.useOptimization = false;
        this.isFreeUser = isFreeUser;
        this.serverType = serverType;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }

        this.dedicatedHostName = dedicatedHostName;
        // Stored as given, with no multi-port normalisation, because build() only routes positive
        // ports here.
        this.manualPortNumber = manualPortNumber;
        this.configuration = configurations;
        this.useSmartDialing = false;

        this.mChannel = null;
        this.mCountry = null;
        this.mCity = null;
        this.smartConnectTags = null;
        this.isSmartConnectEnabled = false;

        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = null;
        this.connectionType = ConnectionType.MANUAL_WITH_CONFIG;
        this.isUseFailoverEnabled = true;
        this.isRecommendedProtocolEnabled = false;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        this.useLastSuccessfulDialedProtocol = false;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;
        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }

    /**
     * Builds SMART_CONNECT properties from tags and up to three protocols. build() chooses it when
     * the tag builder set isDialingThroughSmartConnect and a protocol exists. It is the only
     * constructor that turns isSmartConnectEnabled on.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    private VPNProperties(Protocol primaryProtocol, Protocol secondaryProtocol, Protocol tertiaryProtocol, List<SmartConnectTag> smartConnectTags, String serverType, boolean isFreeUser, boolean enableSplitTunneling, boolean enableReverseSplitTunneling, String[] excludedApplicationPackages, int manualPortNumber, boolean isCheckInternetConnectivity, boolean isProtocolSwitchEnabled, boolean isIKSEnabled, boolean isAutoRedialOnConnectionDropEnabled, boolean isUTBDetectionEnabled, boolean isUTBTelemetryEnabled, String vpnRemoteIdentifier, IPTranslation ipTranslation, IPTranslation prefferedLFO, boolean allowLocalNetworkTraffic, boolean dialWithQuantumResistantServer, List<AtomShieldFeature> atomShieldFeatureList) {

        this.mPrimaryProtocol = primaryProtocol;
        this.mSecondaryProtocol = secondaryProtocol;
        this.mTertiaryProtocol = tertiaryProtocol;
        this.smartConnectTags = smartConnectTags;
        this.useOptimization = false;
        this.useSmartDialing = false;

        this.isFreeUser = isFreeUser;
        this.serverType = serverType;

        this.isSplitTunnelingEnabled = enableSplitTunneling;
        this.isReverseSplitTunnelingEnabled = enableReverseSplitTunneling;

        if (enableSplitTunneling || enableReverseSplitTunneling) {
            if (enableSplitTunneling) {
                this.isReverseSplitTunnelingEnabled = false;
            }

            if (enableReverseSplitTunneling) {
                this.isSplitTunnelingEnabled = false;
            }
            this.applicationPackages = excludedApplicationPackages;
        }

        this.manualPortNumber = manualPortNumber;
        this.mChannel = null;
        this.mCountry = null;
        this.mCity = null;
        this.dedicatedHostName = "";

        // The only place this flag becomes true; the deprecated isSmartConnectEnabled getter
        // reports it.
        this.isSmartConnectEnabled = true;
        this.doCheckInternetConnectivity = isCheckInternetConnectivity;
        this.serverFilters = null;
        this.connectionType = ConnectionType.SMART_CONNECT;
        this.isUseFailoverEnabled = true;
        this.isRecommendedProtocolEnabled = false;
        this.isProtocolSwitchEnabled = isProtocolSwitchEnabled;
        this.enableIKS = isIKSEnabled;
        this.autoRedialOnConnectionDrop = isAutoRedialOnConnectionDropEnabled;
        this.useLastSuccessfulDialedProtocol = false;

        this.enableUTBDetection = isUTBDetectionEnabled;
        this.enableUTBTelemetry = isUTBTelemetryEnabled;
        this.vpnRemoteIdentifier = vpnRemoteIdentifier;

        this.ipTranslation = ipTranslation;
        this.prefferedLFO = prefferedLFO;
        this.mAllowLocalNetworkTraffic = allowLocalNetworkTraffic;

        this.dialWithQuantumResistantServer = dialWithQuantumResistantServer;
        this.atomShieldFeatureList = atomShieldFeatureList;
    }


    /**
     * Each public constructor validates one dial target through Preconditions. Those checks throw
     * AtomValidationException with the given code, and the constructors clear the fields of the
     * other targets. Optional with* calls follow, and build() then picks a VPNProperties
     * constructor by testing which fields are set. That is why the constructors null out country,
     * city, channel and host name.
     */
    public static class Builder {
        com.lorrovia.core.models.Country country;
        com.lorrovia.core.models.City city;
        Channel channel;
        String dedicatedHostName;
        String configuration;
        String mPSK;
        String serverType;
        List<SmartConnectTag> smartConnectTags;
        Protocol protocol;
        Protocol secondaryProtocol;
        Protocol tertiaryProtocol;
        List<DedicatedDNS> dedicatedHosts;
        List<ServerFilter> serverFilters;
        DedicatedVPS dedicatedVPS;

        int[] mDataCenters;
        int cityId;

        boolean useOptimization;
        boolean isFreeUser;
        boolean isSplitTunnelingEnabled;
        boolean isReverseSplitTunnelingEnabled;
        String[] sApplicationPackages;

        boolean isMultiPortEnabled;
        boolean isAutomaticMultiPortEnabled;
        int manualPortNumber;
        /**
         * Defaults that apply unless a with* call changes them: internet check on, protocol switch
         * on, failover on, auto-redial on, and recommended protocol and last-successful protocol
         * off.
         */
        boolean doCheckInternetConnectivity = true;
        boolean useSmartDialing;

        boolean isRecommendedProtocolEnabled = false;

        boolean isProtocolSwitchEnabled = true;

        boolean isUseFailoverEnabled = true;
        boolean useLastSuccessfulDialedProtocol = false;
        boolean enableIKS;


        boolean autoRedialOnConnectionDrop = true;


        boolean dialWithQuantumResistantServer = false;


        List<AtomShieldFeature> atomShieldFeatureList = null;

        /**
         * Only the smart-connect tag constructor sets this. build() checks it after the manual and
         * DNS branches, so it is used only when neither a host name nor dedicated hosts are
         * present.
         */
        boolean isDialingThroughSmartConnect = false;
        DialingType dialingType = DialingType.VPN;
        ExperimentProperties experimentProperties;
        boolean isTriggeredFromBackground = false;
        boolean enableUTBTelemetry = false;
        boolean enableUTBDetection = false;
        /**
         * Default remote identifier passed to every constructor unless withVpnRemoteIdentifier
         * replaces it.
         */
        String vpnRemoteIdentifier = "vpn-gateway.example";
        private boolean allowLocalNetworkTraffic = false;

        /**
         * Null unless set. The constructors store that null, and VPNProperties' getters turn it
         * into AUTO and NAT.
         */
        IPTranslation ipTranslation;
        IPTranslation prefferedLFO;

        /**
         * The only check is that the PSK is not empty. Because protocol stays null, every branch
         * of build() that needs a protocol fails, and build() reaches the PSK constructor at the
         * end. That holds when the country check passes or is skipped.
         */
        @Deprecated(forRemoval = true, since = "6.0.0")
        public Builder(String PSK) throws AtomValidationException {
            this.mPSK = Preconditions.Conditions.checkNotEmpty(PSK, "PSK", 5071);
            this.country = null;
            this.channel = null;
            this.city = null;
            this.dedicatedHostName = "";
            this.isRecommendedProtocolEnabled = false;
            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
        }

        /**
         * Validates the protocol, a non-empty host name and a non-null server type. Configuration
         * stays null, so build() takes the MANUAL constructor. The recommended flag is forced
         * false whatever is passed.
         */
        @Deprecated
        public Builder(Protocol protocol, String dedicatedHostName, boolean isRecommendedProtocolEnabled, String serverType) throws AtomValidationException {
            this.protocol = Preconditions.Conditions.checkNotNull(protocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidProtocol(protocol, "protocol", 5036);
            this.dedicatedHostName = Preconditions.Conditions.checkNotNull(dedicatedHostName, "dedicatedHostName", 5070);
            this.dedicatedHostName = Preconditions.Conditions.checkNotEmpty(dedicatedHostName, "dedicatedHostName", 5070);
            this.serverType = Preconditions.Conditions.checkNotNull(serverType, "serverType", 5072);

            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            this.isRecommendedProtocolEnabled = false;

            this.country = null;
            this.channel = null;
            this.city = null;
        }

        /**
         * Uses the given protocol when it is non-null. Otherwise it takes primary, secondary and
         * tertiary from the manager's policy map, and then from the offline default policy when no
         * primary is found. Unlike the country and city variants, it skips the final validation
         * when no protocol was found. In that case protocol stays null and build() cannot take the
         * channel branch.
         */
        public Builder(Channel channel, Protocol recommendedProtocol) throws AtomValidationException {
            this.channel = Preconditions.Conditions.checkNotNull(channel, "channel", 5088);

            this.isRecommendedProtocolEnabled = false;
            try {
                // A null protocol makes this check throw. The catch is the path that fills
                // protocols from the policy and turns on the recommended and protocol-switch
                // flags.
                this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            } catch (Exception e) {
                if (AtomManager.getInstance() != null) {
                    Map<String, Protocol> recommendedProtocols = AtomManager.getInstance().getRecommendedProtocolsFromPolicy();
                    // Reads the three entries from the policy map. A missing key gives null, and a
                    // null primary sends the builder to the default-policy lookup below.
                    recommendedProtocol = recommendedProtocols.get("key_recommended_protocol_primary");
                    this.secondaryProtocol = recommendedProtocols.get("key_recommended_protocol_secondary");
                    this.tertiaryProtocol = recommendedProtocols.get("key_recommended_protocol_tertiary");
                }
                // Secondary and tertiary are cleared first so that values from the policy map are
                // not mixed with those from the default policy.
                // getRecommendedProtocolForDefaultPolicy then fills all three from one source.
                if (recommendedProtocol == null) {
                    this.secondaryProtocol = null;
                    this.tertiaryProtocol = null;
                    recommendedProtocol = getRecommendedProtocolForDefaultPolicy();
                }
                this.isRecommendedProtocolEnabled = true;
                this.isProtocolSwitchEnabled = true;
            }
            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            if (recommendedProtocol != null) {
                // When the protocol name equals "IKEV", the server type is set to "linux" before
                // validation.
                if (recommendedProtocol.getProtocol().equals("IKEV"))
                    serverType = "linux";
                this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
                // The protocol is checked as a recommended protocol with code 5118 first, and then
                // as a general protocol with code 5036. Whichever check fails first decides the
                // error the caller sees.
                this.protocol = Preconditions.Conditions.checkValidRecommendedProtocol(recommendedProtocol, "protocol", 5118);
                this.protocol = Preconditions.Conditions.checkValidProtocol(recommendedProtocol, "protocol", 5036);
            }
            this.country = null;
            this.city = null;
            this.dedicatedHostName = "";
        }

        /**
         * Validates the country, then resolves the protocol the same way as the channel builder.
         * The final checks run unconditionally, so a protocol that is still null after both policy
         * lookups makes this constructor throw instead of building.
         */
        public Builder(com.lorrovia.core.models.Country country, Protocol recommendedProtocol) throws AtomValidationException {
            this.country = Preconditions.Conditions.checkNotNull(country, "country", 5035);
            this.country = Preconditions.Conditions.checkValidCountry(country, "country", 5035);

            this.isRecommendedProtocolEnabled = false;
            try {
                this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            } catch (Exception e) {
                if (AtomManager.getInstance() != null) {
                    Map<String, Protocol> recommendedProtocols = AtomManager.getInstance().getRecommendedProtocolsFromPolicy();
                    recommendedProtocol = recommendedProtocols.get("key_recommended_protocol_primary");
                    this.secondaryProtocol = recommendedProtocols.get("key_recommended_protocol_secondary");
                    this.tertiaryProtocol = recommendedProtocols.get("key_recommended_protocol_tertiary");
                }
                if (recommendedProtocol == null) {
                    this.secondaryProtocol = null;
                    this.tertiaryProtocol = null;
                    recommendedProtocol = getRecommendedProtocolForDefaultPolicy();
                }

                this.isRecommendedProtocolEnabled = true;
                this.isProtocolSwitchEnabled = true;
            }
            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            // Re-checks the resolved protocol. This also covers the given-protocol path, where it
            // runs the recommended and validity checks that the try block skipped.
            this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidRecommendedProtocol(recommendedProtocol, "protocol", 5118);
            this.protocol = Preconditions.Conditions.checkValidProtocol(recommendedProtocol, "protocol", 5036);
            this.channel = null;
            this.city = null;
            this.dedicatedHostName = "";
        }

        /**
         * Builds a dial with no country, city or channel. build() reaches its country branch with
         * a null country, and skips the country check there only for freemium users or when no
         * manager exists. Protocol resolution follows the same policy fallback as the other
         * recommended-protocol builders.
         */
        public Builder(Protocol recommendedProtocol) throws AtomValidationException {
            // Only freemium SDK users may dial without a location
            if (AtomManager.getInstance() == null || AtomManager.getInstance().getAtomConfiguration().getSDKUserType() != UserType.FREEMIUM) {
                throw new AtomValidationException(5171, Errors.getErrorMessage(5171), new IllegalArgumentException(Errors.getErrorMessage(5171)));
            }

            this.isRecommendedProtocolEnabled = false;
            try {
                this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            } catch (Exception e) {
                if (AtomManager.getInstance() != null) {
                    Map<String, Protocol> recommendedProtocols = AtomManager.getInstance().getRecommendedProtocolsFromPolicy();
                    recommendedProtocol = recommendedProtocols.get("key_recommended_protocol_primary");
                    this.secondaryProtocol = recommendedProtocols.get("key_recommended_protocol_secondary");
                    this.tertiaryProtocol = recommendedProtocols.get("key_recommended_protocol_tertiary");
                }
                if (recommendedProtocol == null) {
                    this.secondaryProtocol = null;
                    this.tertiaryProtocol = null;
                    recommendedProtocol = getRecommendedProtocolForDefaultPolicy();
                }
                this.isRecommendedProtocolEnabled = true;
                this.isProtocolSwitchEnabled = true;
            }
            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidRecommendedProtocol(recommendedProtocol, "protocol", 5118);
            this.protocol = Preconditions.Conditions.checkValidProtocol(recommendedProtocol, "protocol", 5036);
            this.city = null;
            this.channel = null;
            this.dedicatedHostName = "";
        }

        /**
         * Validates the city and resolves the protocol like the country builder. build() then
         * takes the city branch, and the location constructor gives connectionType CITY with
         * mCountry null.
         */
        public Builder(com.lorrovia.core.models.City city, Protocol recommendedProtocol) throws AtomValidationException {
            this.city = Preconditions.Conditions.checkNotNull(city, "city", 5089);
            this.city = Preconditions.Conditions.checkValidCity(city, "city", 5089);

            this.isRecommendedProtocolEnabled = false;
            try {
                this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            } catch (Exception e) {
                if (AtomManager.getInstance() != null) {
                    Map<String, Protocol> recommendedProtocols = AtomManager.getInstance().getRecommendedProtocolsFromPolicy();
                    recommendedProtocol = recommendedProtocols.get("key_recommended_protocol_primary");
                    this.secondaryProtocol = recommendedProtocols.get("key_recommended_protocol_secondary");
                    this.tertiaryProtocol = recommendedProtocols.get("key_recommended_protocol_tertiary");
                }
                if (recommendedProtocol == null) {
                    this.secondaryProtocol = null;
                    this.tertiaryProtocol = null;
                    recommendedProtocol = getRecommendedProtocolForDefaultPolicy();
                }
                this.isRecommendedProtocolEnabled = true;
                this.isProtocolSwitchEnabled = true;
            }
            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidRecommendedProtocol(recommendedProtocol, "protocol", 5118);
            this.protocol = Preconditions.Conditions.checkValidProtocol(recommendedProtocol, "protocol", 5036);
            this.country = null;
            this.channel = null;
            this.dedicatedHostName = "";
        }

        /**
         * The list itself must not be null, and each host name must be non-null and non-empty. An
         * empty list passes. Protocol stays null, so build() takes the DNS constructor that
         * carries a primary protocol only, and that primary stays null.
         */
        public Builder(List<DedicatedDNS> dedicatedHosts) throws AtomValidationException {
            this.dedicatedHosts = Preconditions.Conditions.checkNotNull(dedicatedHosts, "dedicatedHosts", 5138);
            for (DedicatedDNS host : dedicatedHosts) {
                Preconditions.Conditions.checkNotNull(host.getDedicatedHostName(), "dedicatedHostName", 5138);
                Preconditions.Conditions.checkNotEmpty(host.getDedicatedHostName(), "dedicatedHostName", 5138);
            }
            this.dedicatedHosts = dedicatedHosts;
            this.protocol = null;
            this.dedicatedHostName = null;
            this.country = null;
            this.channel = null;
            this.city = null;
        }

        /**
         * Resolves the protocol with the same policy fallback as the location builders. build()
         * then takes the DNS constructor that carries secondary and tertiary protocols as well.
         */
        public Builder(List<DedicatedDNS> dedicatedHosts, Protocol recommendedProtocol) throws AtomValidationException {
            this.dedicatedHosts = Preconditions.Conditions.checkNotNull(dedicatedHosts, "dedicatedHosts", 5138);

            this.isRecommendedProtocolEnabled = false;
            try {
                this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            } catch (Exception e) {
                if (AtomManager.getInstance() != null) {
                    Map<String, Protocol> recommendedProtocols = AtomManager.getInstance().getRecommendedProtocolsFromPolicy();
                    recommendedProtocol = recommendedProtocols.get("key_recommended_protocol_primary");
                    this.secondaryProtocol = recommendedProtocols.get("key_recommended_protocol_secondary");
                    this.tertiaryProtocol = recommendedProtocols.get("key_recommended_protocol_tertiary");
                }
                if (recommendedProtocol == null) {
                    this.secondaryProtocol = null;
                    this.tertiaryProtocol = null;
                    recommendedProtocol = getRecommendedProtocolForDefaultPolicy();
                }
                this.isRecommendedProtocolEnabled = true;
                this.isProtocolSwitchEnabled = true;
            }
            this.protocol = Preconditions.Conditions.checkNotNull(recommendedProtocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidRecommendedProtocol(recommendedProtocol, "protocol", 5118);
            this.dedicatedHosts = dedicatedHosts;
            this.dedicatedHostName = null;
            this.country = null;
            this.channel = null;
            this.city = null;
        }

        /**
         * Stores the protocol and tags and marks the dial as smart connect. build() uses that flag
         * to choose the SMART_CONNECT constructor once the manual and DNS branches are ruled out.
         */
        @Deprecated(forRemoval = true, since = "6.0.0")
        public Builder(Protocol protocol, List<SmartConnectTag> smartConnectTags) throws AtomValidationException {
            this.protocol = Preconditions.Conditions.checkNotNull(protocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidProtocol(protocol, "protocol", 5036);
            this.smartConnectTags = smartConnectTags;

            this.isDialingThroughSmartConnect = true;
            this.country = null;
            this.channel = null;
            this.city = null;
            this.dedicatedHostName = "";
        }

        /**
         * The host name is checked only for null here, but build() needs it non-empty to take a
         * manual branch. With an IKEV protocol the configuration is replaced by "", so build()
         * uses the MANUAL constructor instead of MANUAL_WITH_CONFIG. Other protocols need a
         * configuration that passes checkValidOVPNConfiguration.
         */
        public Builder(String dedicatedHostName, Protocol protocol, String configuration) throws AtomValidationException {
            this.protocol = Preconditions.Conditions.checkNotNull(protocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidProtocol(protocol, "protocol", 5036);
            this.dedicatedHostName = Preconditions.Conditions.checkNotNull(dedicatedHostName, "dedicatedHostName", 5070);

            if (protocol.getProtocol().equals("IKEV")) {
                this.configuration = "";
            } else {
                this.configuration = Preconditions.Conditions.checkNotNull(configuration, "configuration", 5084);
                this.configuration = Preconditions.Conditions.checkNotEmpty(configuration, "configuration", 5084);
                this.configuration = Preconditions.Conditions.checkValidOVPNConfiguration(dedicatedHostName, configuration, 5086);
            }
            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            this.isRecommendedProtocolEnabled = false;
            this.country = null;
            this.channel = null;
            this.city = null;
        }

        /**
         * Validates the VPS's protocol, host name and configuration and stores the VPS. build()
         * tests dedicatedVPS first, so a builder made here always takes the VPS constructor once
         * the protocol check passes.
         */
        public Builder(DedicatedVPS dedicatedVPS) throws AtomValidationException {
            this.protocol = Preconditions.Conditions.checkNotNull(dedicatedVPS.getProtocol(), "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidProtocol(dedicatedVPS.getProtocol(), "protocol", 5036);

            this.dedicatedHostName = Preconditions.Conditions.checkNotNull(dedicatedVPS.getDedicatedHostName(), "dedicatedHostName", 5070);
            if (protocol.getProtocol().equals("IKEV")) {
                this.configuration = "";
            } else {
                this.configuration = Preconditions.Conditions.checkNotNull(dedicatedVPS.getConfiguration(), "configuration", 5084);
                this.configuration = Preconditions.Conditions.checkNotEmpty(dedicatedVPS.getConfiguration(), "configuration", 5084);
                this.configuration = Preconditions.Conditions.checkValidOVPNConfiguration(dedicatedVPS.getDedicatedHostName(), dedicatedVPS.getConfiguration(), 5086);
            }
            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            this.dedicatedVPS = dedicatedVPS;
            this.isRecommendedProtocolEnabled = false;
            this.country = null;
            this.channel = null;
            this.city = null;
        }

        /**
         * Sets configuration to "", so build() always chooses the MANUAL constructor for this
         * builder. An IKEV protocol also sets the server type to "linux".
         */
        public Builder(String dedicatedHostName, Protocol protocol) throws AtomValidationException {
            this.protocol = Preconditions.Conditions.checkNotNull(protocol, "protocol", 5036);
            this.protocol = Preconditions.Conditions.checkValidProtocol(protocol, "protocol", 5036);
            this.dedicatedHostName = Preconditions.Conditions.checkNotNull(dedicatedHostName, "dedicatedHostName", 5070);
            this.dedicatedHostName = Preconditions.Conditions.checkNotEmpty(dedicatedHostName, "dedicatedHostName", 5070);

            if (this.dedicatedHosts != null) {
                this.dedicatedHosts.clear();
            }
            this.configuration = "";
            if (protocol.getProtocol().equals("IKEV")) {
                this.serverType = "linux";
            }
            this.isRecommendedProtocolEnabled = false;

            this.country = null;
            this.channel = null;
            this.city = null;
        }

        private Builder withDataCenters(int[] dataCenters) {
            this.mDataCenters = dataCenters;
            return this;
        }

        /**
         * Optimization and smart dialing exclude each other: each turns the other off, so the
         * later call wins. Example: withSmartDialing() then withOptimization() leaves only
         * optimization on.
         */
        public Builder withOptimization() {
            this.useOptimization = true;
            this.useSmartDialing = false;
            return this;
        }

        private Builder withFreeUser() {
            this.isFreeUser = true;
            return this;
        }

        private Builder withCityId(int cityId) {
            this.cityId = cityId;
            return this;
        }

        /**
         * Enables split tunneling only when at least one usable package name remains. Example: {"
         * com.a ", null, "  "} is cleaned to {"com.a"}, so split is on and reverse is off. An
         * array of only blanks stores the cleaned empty result and turns both modes off.
         */
        public Builder withSplitTunneling(String[] applicationPackages) {
            this.sApplicationPackages = applicationPackages;
            if (applicationPackages != null && applicationPackages.length > 0) {
                this.sApplicationPackages = Common.arrayListToArray(cleanApplicationPackageName(applicationPackages));
                if (this.sApplicationPackages != null && this.sApplicationPackages.length > 0) {
                    this.isSplitTunnelingEnabled = true;
                    this.isReverseSplitTunnelingEnabled = false;
                } else {
                    this.isSplitTunnelingEnabled = false;
                    this.isReverseSplitTunnelingEnabled = false;
                }
            } else {
                this.isSplitTunnelingEnabled = false;
                this.isReverseSplitTunnelingEnabled = false;
            }
            return this;
        }

        /**
         * Mirror of withSplitTunneling for reverse mode. Calling both methods leaves only the
         * later one's mode on, together with the later call's packages.
         */
        public Builder withReverseSplitTunneling(String[] applicationPackages) {

            this.sApplicationPackages = applicationPackages;
            if (applicationPackages != null && applicationPackages.length > 0) {
                this.sApplicationPackages = Common.arrayListToArray(cleanApplicationPackageName(applicationPackages));
                if (this.sApplicationPackages != null && this.sApplicationPackages.length > 0) {
                    this.isSplitTunnelingEnabled = false;
                    this.isReverseSplitTunnelingEnabled = true;
                } else {
                    this.isSplitTunnelingEnabled = false;
                    this.isReverseSplitTunnelingEnabled = false;
                }
            } else {
                this.isSplitTunnelingEnabled = false;
                this.isReverseSplitTunnelingEnabled = false;
            }
            return this;
        }

        /**
         * Drops null and whitespace-only entries and trims the rest. Order and duplicates are
         * kept, so {"a", " a "} gives ["a", "a"].
         */
        private List<String> cleanApplicationPackageName(String[] packageNames) {
            List<String> names = new ArrayList<>(packageNames.length);
            for (String name : packageNames) {
                if (name != null) {
                    String trimmedName = name.trim();
                    if (!trimmedName.isEmpty()) names.add(trimmedName);
                }
            }
            return names;
        }

        public Builder doCheckInternetConnectivity(boolean value) {
            this.doCheckInternetConnectivity = value;
            return this;
        }

        /**
         * Turns multi-port on with automatic selection and zeroes any manual port set earlier. A
         * later withManualPort call turns automatic selection off again.
         */
        public Builder withAutomaticPort() {
            this.isAutomaticMultiPortEnabled = true;
            this.manualPortNumber = 0;
            this.isMultiPortEnabled = true;
            return this;
        }

        /**
         * A positive port enables multi-port with that port. Zero or a negative value turns
         * multi-port off entirely, which also undoes an earlier withAutomaticPort. Example:
         * withManualPort(-1) leaves port 0 and both flags false.
         */
        public Builder withManualPort(int manualPortNumber) {

            if (manualPortNumber > 0) {
                this.manualPortNumber = manualPortNumber;
                this.isMultiPortEnabled = true;
                this.isAutomaticMultiPortEnabled = false;
            } else {
                this.manualPortNumber = 0;
                this.isAutomaticMultiPortEnabled = false;
                this.isMultiPortEnabled = false;
            }
            return this;
        }

        public Builder withIPTranslation(IPTranslation ipTranslation) {
            this.ipTranslation = ipTranslation;
            return this;
        }

        public Builder withPreferredLFO(IPTranslation prefferedLFO) {
            this.prefferedLFO = prefferedLFO;
            return this;
        }

        public Builder withSmartDialing() {
            this.useSmartDialing = true;
            useOptimization = false;
            return this;
        }

        /**
         * Only the location and channel constructors keep these filters; every other path discards
         * them.
         */
        public Builder withServerFilter(List<ServerFilter> serverFilters) {
            this.serverFilters = serverFilters;
            return this;
        }

        /**
         * Overwrites a secondary protocol filled from the policy, because with* calls run after
         * the constructor. The MANUAL, configuration, VPS and primary-only DNS constructors ignore
         * it.
         */
        public Builder withSecondaryProtocol(Protocol secondaryProtocol) {
            this.secondaryProtocol = secondaryProtocol;
            return this;
        }

        public Builder withTertiaryProtocol(Protocol tertiaryProtocol) {
            this.tertiaryProtocol = tertiaryProtocol;
            return this;
        }

        public Builder withUseFailoverEnabled(boolean isUseFailoverEnabled) {
            this.isUseFailoverEnabled = isUseFailoverEnabled;
            return this;
        }

        /**
         * Has no effect after a policy-filled protocol: isRecommendedProtocolEnabled is then true,
         * and switching stays on whatever is passed.
         */
        public Builder enableProtocolSwitch(boolean enable) {
            if (isRecommendedProtocolEnabled) {
                isProtocolSwitchEnabled = true;
            } else {
                isProtocolSwitchEnabled = enable;
            }
            return this;
        }

        /**
         * Takes effect only in the location and channel constructors, and only when
         * isRecommendedProtocolEnabled is also true. That happens when the builder received a null
         * protocol and resolved one from the policy.
         */
        public Builder useLastSuccessfulDialedProtocol(boolean value) {
            this.useLastSuccessfulDialedProtocol = value;
            return this;
        }

        public Builder withIKSEnabled() {
            this.enableIKS = true;
            return this;
        }


        public Builder withAutoRedialOnConnectionDropEnabled(boolean autoReDial) {
            this.autoRedialOnConnectionDrop = autoReDial;
            return this;
        }

        public Builder withDialingType(DialingType dialingType) {
            this.dialingType = dialingType;
            return this;
        }

        public Builder withQuantumResistantServer() {
            this.dialWithQuantumResistantServer = true;
            return this;
        }

        public Builder enableUTBTelemetry() {
            this.enableUTBTelemetry = true;
            return this;
        }

        public Builder enableUTBDetection() {
            this.enableUTBDetection = true;
            return this;
        }

        public Builder withExperimentProperties(ExperimentProperties experimentProperties) {
            this.experimentProperties = experimentProperties;
            return this;
        }

        public Builder isTriggeredFromBackground(boolean value) {
            isTriggeredFromBackground = value;
            return this;
        }

        public Builder allowLocalNetworkTraffic() {
            this.allowLocalNetworkTraffic = true;
            return this;
        }

        public Builder withVpnRemoteIdentifier(String value) {
            this.vpnRemoteIdentifier = value;
            return this;
        }

        public Builder withAtomShield(List<AtomShieldFeature> atomShieldFeatureList) {
            this.atomShieldFeatureList = atomShieldFeatureList;
            return this;
        }

        /**
         * Used only when no protocol has been set yet. It reads the protocol names of the offline
         * default policy's first country and maps up to three of them, ignoring case, onto the
         * manager's protocol list. Example: names ["a", "b", "c", "d"] become primary, secondary
         * and tertiary, and "d" is ignored. A name with no match leaves null in its slot.
         */
        private Protocol getRecommendedProtocolForDefaultPolicy() {
            /* Default policy condition handling */
            try {
                if (this.protocol == null && (AtomManager.getInstance() != null) && (AtomManager.getInstance().offlineInventoryProvider != null)) {
                    // Reads the local inventory file and its default policy. Any exception on the
                    // way, such as an empty country list failing get(0), is swallowed, and
                    // whatever protocol is set at that point is returned.
                    List<Country> countries = AtomManager.getInstance().offlineInventoryProvider.getDefaultPolicy(AtomManager.getInstance().offlineInventoryProvider.getLocalFileData()).getCountry();
                    List<String> defaultPolicyProtocol = countries.get(0).getProtocol();

                    if (defaultPolicyProtocol != null && !defaultPolicyProtocol.isEmpty() && AtomManager.getInstance().mProtocolList != null) {
                        for (int loop = 0; loop < defaultPolicyProtocol.size(); loop++) {
                            String value = defaultPolicyProtocol.get(loop);
                            // The match ignores case and takes the first protocol in the manager's
                            // list with that name.
                            Protocol protocolObj = Linq.stream(AtomManager.getInstance().mProtocolList).where(protocol -> protocol.getProtocol().equalsIgnoreCase(value)).firstOrNull();
                            // List positions 0, 1 and 2 fill primary, secondary and tertiary;
                            // positions beyond 2 match no case and are skipped.
                            switch (loop) {
                                case 0:
                                    this.protocol = protocolObj;
                                    break;

                                case 1:
                                    this.secondaryProtocol = protocolObj;
                                    break;

                                case 2:
                                    this.tertiaryProtocol = protocolObj;
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // May still be null when no manager, provider or default policy exists. Callers pass
            // it to checkNotNull, which then throws.
            return this.protocol;
        }

        /**
         * Chooses a constructor by testing the fields in a fixed order: dedicated VPS, then host
         * name (with or without configuration), DNS hosts with a protocol, DNS hosts without one,
         * smart connect, channel, city, country and PSK. Each try/catch branch moves to the next
         * target when a check, or the constructor itself, throws.
         */
        public VPNProperties build() {
            try {
                // A builder without a VPS, or with no protocol, makes one of these checks throw.
                // The empty catch then moves on to the manual branches.
                Preconditions.Conditions.checkNotNull(this.dedicatedVPS, "dedicatedVPS", 5089);
                Preconditions.Conditions.checkNotNull(this.protocol, "protocol", 5036);
                return new VPNProperties(
                        dedicatedVPS,
                        isSplitTunnelingEnabled,
                        isReverseSplitTunnelingEnabled,
                        sApplicationPackages,
                        isMultiPortEnabled,
                        isAutomaticMultiPortEnabled,
                        manualPortNumber, doCheckInternetConnectivity,
                        isProtocolSwitchEnabled,
                        enableIKS,
                        autoRedialOnConnectionDrop,
                        enableUTBDetection,
                        enableUTBTelemetry,
                        vpnRemoteIdentifier,
                        this.ipTranslation,
                        this.prefferedLFO,
                        this.allowLocalNetworkTraffic,
                        this.dialWithQuantumResistantServer,
                        this.atomShieldFeatureList
                );
            } catch (Exception e) {
                // try to build the object as per requirements.
            }

            // The manual branches need both a protocol and a non-empty host name. Builders that
            // set the host name to "" or null, such as the location, channel, DNS and PSK
            // builders, skip them.
            if (this.protocol != null && !TextUtils.isEmpty(this.dedicatedHostName)) {
                if (!TextUtils.isEmpty(this.configuration)) {
                    // A positive manual port selects the fixed-port configuration constructor.
                    // Example: withManualPort(8443) goes there, while withAutomaticPort() leaves
                    // port 0 and goes to the multi-port variant.
                    if (this.manualPortNumber > 0) {
                        return new VPNProperties(
                                this.protocol,
                                this.dedicatedHostName,
                                this.serverType, this.isFreeUser,
                                this.isSplitTunnelingEnabled,
                                this.isReverseSplitTunnelingEnabled,
                                this.sApplicationPackages,
                                this.manualPortNumber,
                                this.configuration,
                                this.doCheckInternetConnectivity,
                                this.isProtocolSwitchEnabled,
                                this.enableIKS,
                                this.autoRedialOnConnectionDrop,
                                enableUTBDetection,
                                enableUTBTelemetry,
                                vpnRemoteIdentifier,
                                this.ipTranslation,
                                this.prefferedLFO,
                                this.allowLocalNetworkTraffic,
                                this.dialWithQuantumResistantServer,
                                this.atomShieldFeatureList
                        );
                    } else {
                        return new VPNProperties(
                                this.protocol,
                                this.dedicatedHostName,
                                this.serverType,
                                this.isFreeUser,
                                this.isSplitTunnelingEnabled,
                                this.isReverseSplitTunnelingEnabled,
                                this.sApplicationPackages,
                                this.isMultiPortEnabled,
                                this.isAutomaticMultiPortEnabled,
                                this.manualPortNumber,
                                this.configuration,
                                this.doCheckInternetConnectivity,
                                this.isProtocolSwitchEnabled,
                                this.enableIKS,
                                this.autoRedialOnConnectionDrop,
                                enableUTBDetection,
                                enableUTBTelemetry,
                                vpnRemoteIdentifier,
                                this.ipTranslation,
                                this.prefferedLFO,
                                this.allowLocalNetworkTraffic,
                                this.dialWithQuantumResistantServer,
                                this.atomShieldFeatureList
                        );
                    }
                } else {
                    return new VPNProperties(
                            this.protocol,
                            this.dedicatedHostName,
                            this.serverType,
                            this.isFreeUser,
                            this.isSplitTunnelingEnabled,
                            this.isReverseSplitTunnelingEnabled,
                            this.sApplicationPackages,
                            this.isMultiPortEnabled,
                            this.isAutomaticMultiPortEnabled,
                            this.manualPortNumber,
                            this.doCheckInternetConnectivity,
                            this.isProtocolSwitchEnabled,
                            this.enableIKS,
                            this.autoRedialOnConnectionDrop,
                            enableUTBDetection,
                            enableUTBTelemetry,
                            vpnRemoteIdentifier,
                            this.ipTranslation,
                            this.prefferedLFO,
                            this.allowLocalNetworkTraffic,
                            this.dialWithQuantumResistantServer,
                            this.atomShieldFeatureList
                    );
                }
            } else {
                // With dedicated hosts and a protocol, the DNS constructor that carries secondary
                // and tertiary protocols is used.
                if (this.protocol != null && this.dedicatedHosts != null) {
                    return new VPNProperties(
                            this.dedicatedHosts,
                            this.protocol,
                            this.secondaryProtocol,
                            this.tertiaryProtocol,
                            this.isSplitTunnelingEnabled,
                            this.isReverseSplitTunnelingEnabled,
                            this.sApplicationPackages,
                            this.isMultiPortEnabled,
                            this.isAutomaticMultiPortEnabled, this.manualPortNumber,
                            this.doCheckInternetConnectivity,
                            this.isRecommendedProtocolEnabled,
                            this.isProtocolSwitchEnabled,
                            this.enableIKS,
                            this.autoRedialOnConnectionDrop,
                            enableUTBDetection,
                            enableUTBTelemetry,
                            vpnRemoteIdentifier,
                            this.ipTranslation,
                            this.prefferedLFO,
                            this.allowLocalNetworkTraffic,
                            this.dialWithQuantumResistantServer,
                            this.atomShieldFeatureList
                    );
                } else {
                    // Dedicated hosts without a protocol reach this branch, which keeps only a
                    // possibly null primary protocol.
                    if (this.dedicatedHosts != null) {
                        return new VPNProperties(
                                this.dedicatedHosts,
                                this.protocol,
                                this.isSplitTunnelingEnabled,
                                this.isReverseSplitTunnelingEnabled,
                                this.sApplicationPackages,
                                this.isMultiPortEnabled,
                                this.isAutomaticMultiPortEnabled,
                                this.manualPortNumber,
                                this.doCheckInternetConnectivity,
                                this.isRecommendedProtocolEnabled,
                                this.isProtocolSwitchEnabled,
                                this.enableIKS,
                                this.autoRedialOnConnectionDrop,
                                enableUTBDetection,
                                enableUTBTelemetry,
                                vpnRemoteIdentifier,
                                this.ipTranslation,
                                this.prefferedLFO,
                                this.allowLocalNetworkTraffic,
                                this.dialWithQuantumResistantServer,
                                this.atomShieldFeatureList
                        );
                    } else {
                        // Smart connect needs both the tag builder's flag and a protocol;
                        // otherwise the location and PSK attempts follow.
                        if (this.protocol != null && this.isDialingThroughSmartConnect) {
                            return new VPNProperties(
                                    this.protocol,
                                    this.secondaryProtocol,
                                    this.tertiaryProtocol,
                                    this.smartConnectTags,
                                    this.serverType,
                                    this.isFreeUser,
                                    this.isSplitTunnelingEnabled,
                                    this.isReverseSplitTunnelingEnabled,
                                    this.sApplicationPackages,
                                    this.manualPortNumber,
                                    this.doCheckInternetConnectivity,
                                    this.isProtocolSwitchEnabled,
                                    this.enableIKS,
                                    this.autoRedialOnConnectionDrop,
                                    enableUTBDetection,
                                    enableUTBTelemetry,
                                    vpnRemoteIdentifier,
                                    this.ipTranslation,
                                    this.prefferedLFO,
                                    this.allowLocalNetworkTraffic,
                                    this.dialWithQuantumResistantServer,
                                    this.atomShieldFeatureList
                            );
                        } else {

                            try {
                                // A null channel makes this check throw, and control falls to the
                                // city attempt. The channel constructor itself swallows exceptions
                                // from the last-successful check, so that check does not cause a
                                // fall-through.
                                Preconditions.Conditions.checkNotNull(channel, "channel", 5088);
                                Preconditions.Conditions.checkNotNull(this.protocol, "protocol", 5036);
                                return new VPNProperties(
                                        channel,
                                        this.protocol,
                                        this.secondaryProtocol,
                                        this.tertiaryProtocol,
                                        this.isFreeUser,
                                        this.isSplitTunnelingEnabled,
                                        this.isReverseSplitTunnelingEnabled,
                                        this.sApplicationPackages,
                                        this.isMultiPortEnabled,
                                        this.isAutomaticMultiPortEnabled,
                                        this.manualPortNumber,
                                        this.useSmartDialing,
                                        this.doCheckInternetConnectivity,
                                        this.isRecommendedProtocolEnabled,
                                        this.isProtocolSwitchEnabled,
                                        this.serverFilters,
                                        this.isUseFailoverEnabled,
                                        this.useLastSuccessfulDialedProtocol,
                                        this.enableIKS,
                                        this.autoRedialOnConnectionDrop,
                                        this.dialingType,
                                        this.experimentProperties,
                                        this.enableUTBDetection,
                                        this.enableUTBTelemetry,
                                        vpnRemoteIdentifier,
                                        this.ipTranslation,
                                        this.prefferedLFO,
                                        this.allowLocalNetworkTraffic,
                                        this.dialWithQuantumResistantServer,
                                        this.atomShieldFeatureList
                                );
                            } catch (Exception e1) {
                                try {
                                    // A null city makes this check throw, and control falls to the
                                    // country attempt. A country left in the builder is passed
                                    // along but ignored, because the city wins in the location
                                    // constructor.
                                    Preconditions.Conditions.checkNotNull(city, "city", 5089);
                                    Preconditions.Conditions.checkNotNull(this.protocol, "protocol", 5036);
                                    return new VPNProperties(
                                            country,
                                            city,
                                            this.protocol,
                                            this.secondaryProtocol,
                                            this.tertiaryProtocol,
                                            mDataCenters,
                                            useOptimization,
                                            isFreeUser,
                                            isSplitTunnelingEnabled,
                                            isReverseSplitTunnelingEnabled,
                                            sApplicationPackages,
                                            isMultiPortEnabled,
                                            isAutomaticMultiPortEnabled,
                                            manualPortNumber,
                                            useSmartDialing,
                                            doCheckInternetConnectivity,
                                            isRecommendedProtocolEnabled,
                                            isProtocolSwitchEnabled,
                                            serverFilters,
                                            isUseFailoverEnabled,
                                            useLastSuccessfulDialedProtocol,
                                            enableIKS,
                                            autoRedialOnConnectionDrop,
                                            dialingType,
                                            experimentProperties,
                                            isTriggeredFromBackground,
                                            enableUTBDetection,
                                            enableUTBTelemetry,
                                            vpnRemoteIdentifier,
                                            ipTranslation,
                                            prefferedLFO,
                                            allowLocalNetworkTraffic,
                                            dialWithQuantumResistantServer,
                                            atomShieldFeatureList
                                    );
                                } catch (Exception e2) {
                                    try {
                                        // The country is required unless the SDK user is freemium
                                        // or no manager exists. That lets the protocol-only
                                        // builder build COUNTRY properties with a null country.
                                        if (AtomManager.getInstance() != null && AtomManager.getInstance().getAtomConfiguration().getSDKUserType() != UserType.FREEMIUM) {
                                            Preconditions.Conditions.checkNotNull(country, "country", 5035);
                                        }
                                        Preconditions.Conditions.checkNotNull(this.protocol, "protocol", 5036);
                                        return new VPNProperties(
                                                country,
                                                city,
                                                this.protocol,
                                                this.secondaryProtocol,
                                                this.tertiaryProtocol,
                                                mDataCenters,
                                                useOptimization,
                                                isFreeUser,
                                                isSplitTunnelingEnabled,
                                                isReverseSplitTunnelingEnabled,
                                                sApplicationPackages,
                                                isMultiPortEnabled,
                                                isAutomaticMultiPortEnabled,
                                                manualPortNumber,
                                                useSmartDialing,
                                                doCheckInternetConnectivity,
                                                isRecommendedProtocolEnabled,
                                                isProtocolSwitchEnabled,
                                                serverFilters,
                                                isUseFailoverEnabled,
                                                useLastSuccessfulDialedProtocol,
                                                enableIKS,
                                                autoRedialOnConnectionDrop,
                                                dialingType,
                                                experimentProperties,
                                                isTriggeredFromBackground,
                                                enableUTBDetection,
                                                enableUTBTelemetry,
                                                vpnRemoteIdentifier,
                                                ipTranslation,
                                                prefferedLFO,
                                                allowLocalNetworkTraffic,
                                                dialWithQuantumResistantServer,
                                                atomShieldFeatureList
                                        );
                                    } catch (Exception ignore) {
                                        // Reached only when every earlier attempt threw. mPSK
                                        // holds a value only for the PSK builder; for other
                                        // builders this gives PSK-type properties with a null key,
                                        // and strategy() then picks SpeedTestParams.
                                        return new VPNProperties(
                                                mPSK,
                                                isFreeUser,
                                                isSplitTunnelingEnabled,
                                                isReverseSplitTunnelingEnabled,
                                                sApplicationPackages,
                                                isMultiPortEnabled,
                                                isAutomaticMultiPortEnabled,
                                                manualPortNumber,
                                                doCheckInternetConnectivity,
                                                isUseFailoverEnabled,
                                                enableIKS,
                                                autoRedialOnConnectionDrop,
                                                enableUTBDetection,
                                                enableUTBTelemetry,
                                                vpnRemoteIdentifier,
                                                ipTranslation,
                                                prefferedLFO,
                                                allowLocalNetworkTraffic,
                                                dialWithQuantumResistantServer,
                                                atomShieldFeatureList
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
