package com.lorrovia.sdk.android;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.models.Feature;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.UserType;
import com.lorrovia.sdk.android.common.AndroidUtils;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.connection.speedTest.SpeedTestStrategy;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.ErrorMask;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.model.speedtest.SpeedTestBody;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.wireguard.crypto.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import kotlin.Pair;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.utils.Utils;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener,
        InternetConnectivityListener, WireguardStateChangeListener  {

    /**
     * Static, so every instance reads the same configuration.
     */
    private static AtomConfiguration mAtomConfiguration;
    private ApiUrls mApiUrls;
    /**
     * Replaced on each successful server lookup, not appended to.
     */
    Queue<Server> mServerQueue;
    private String mSecretKey;
    /**
     * Checked in every server-lookup callback. When set, results are dropped.
     */
    private boolean mIsCancel;
    private String getServerRequestTime;
    public Context mContext;
    public VPNProperties vpnProperties;

    @Inject
    AtomRepository atomRepository;

    private String vpnType;
    private VPNCredentials vpnCredentials;

    protected TimeTaken timeTaken;
    List<com.lorrovia.core.models.Country> mCountryList;
    List<com.lorrovia.core.models.City> mCityList;
    List<Protocol> mProtocolList;
    List<DataCenter> mDataCenterList;
    List<InventoryDataCenter> mInventoryDataCenterList;

    OfflineInventoryProvider offlineInventoryProvider;
    KeyPair wireGuardKeyPair;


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
}
