package com.lorrovia.sdk.android;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.Feature;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.di.AtomController;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetAvailabilityChecker;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.multiport.portmanager.PortManager;
import com.lorrovia.sdk.android.multiport.portmanager.PortSearchInterface;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.google.gson.internal.LinkedTreeMap;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.silencedut.taskscheduler.Task;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;
import org.strongswan.android.logic.VpnStateService;

/**
 * Central SDK manager that also receives strongSwan VPN state, internet connectivity and WireGuard
 * state callbacks. Inventory lists below are replaced as remote or local data arrives, so any of
 * them may still be null.
 */
public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    private static AtomManager sInstance;
    public Context mContext;
    @Inject
    AtomRepository atomRepository;
    @Inject
    AtomVPNRepository atomVPNRepository;
    OfflineInventoryProvider offlineInventoryProvider;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    List<Protocol> mProtocolList;
    List<InventoryProtocol> mProtocolInventoryList;
    List<Channel> mChannelList;
    List<InventoryChannel> mChannelInventoryList;
    List<InventoryAcknowledgementServer> mAcknowledgementServerInventoryList;
    List<com.lorrovia.core.models.Country> mCountryList;
    List<InventoryCountry> mCountryInventoryList;
    private List<com.lorrovia.core.models.Country> mCountriesForSmartDialingList;
    List<com.lorrovia.core.models.City> mCityList;
    List<InventoryCity> mCityInventoryList;
    Queue<Server> mServerQueue;
    /**
     * Static, so the configuration is shared by every AtomManager instance rather than held per
     * object.
     */
    private static AtomConfiguration mAtomConfiguration;
    private PolicyJsonResponse policyJson;
    List<String> mpEventsList;
    private ApiUrls mApiUrls;
    /**
     * Last port found by a successful UDP scan; stays 0 until a scan succeeds, and a failed scan
     * leaves the previous value.
     */
    private int updScannedPort;
    /**
     * Telemetry key the current Mixpanel instance was built with; used to skip rebuilding it when
     * the key has not changed.
     */
    private String lastMPKey;
    /**
     * While false, each successful local inventory load pings all data centers again and registers
     * for connectivity changes.
     */
    private boolean isPingOptimizationSuccessful;
    @SuppressWarnings("unused")
    private Protocol secondaryProtocol, tertiaryProtocol;

    /**
     * Uses the policy default country only if mCountryList has a freemium country with that code
     * (case-insensitive). Otherwise it builds a fixed US freemium country, so this never returns
     * null.
     */
    @SuppressWarnings("unchecked")
    private com.lorrovia.core.models.Location getDefaultRecommendedLocationForFreemium() {
        com.lorrovia.core.models.Location freemiumLocation = null;
        if (offlineInventoryProvider.getDefaultCountryFromPolicy() != null && mCountryList != null) {
            com.lorrovia.core.models.Country selectedFreemiumCountry = Linq.stream(mCountryList)
                    .where(country -> country.getCountry().equalsIgnoreCase(offlineInventoryProvider.getDefaultCountry().getCountry())
                            && country.isFreemium())
                    .firstOrNull();
            if (selectedFreemiumCountry != null) {
                freemiumLocation = new com.lorrovia.core.models.Location();
                freemiumLocation.setCountry(selectedFreemiumCountry);
            }
        }

        if (freemiumLocation == null) {
            freemiumLocation = new com.lorrovia.core.models.Location();
            com.lorrovia.core.models.Country selectedFreemiumCountry = new com.lorrovia.core.models.Country();
            selectedFreemiumCountry.setCountry("US");
            selectedFreemiumCountry.setName("United States");
            selectedFreemiumCountry.setIsoCode("US");
            selectedFreemiumCountry.setLatitude(37.09024);
            selectedFreemiumCountry.setLongitude(-95.712891);
            selectedFreemiumCountry.setFreemium(true);
            // Wrapped in an ArrayList so the feature list stays mutable. Each code below becomes
            // an active feature of type "network".
            selectedFreemiumCountry.setSupportedFeatures(new ArrayList<>(Arrays.asList("PF", "OVPN_OBF", "QR", "TAG_FREEMIUM")));

            if(!selectedFreemiumCountry.getSupportedFeatures().isEmpty()) {
                List<Feature> tempFeatureList = new ArrayList<>();
                for(int k = 0; k < selectedFreemiumCountry.getSupportedFeatures().size(); k++){
                    Feature feature = new Feature();
                    feature.setName(selectedFreemiumCountry.getSupportedFeatures().get(k));
                    feature.setType("network");
                    feature.setActive(true);
                    tempFeatureList.add(feature);
                }
                selectedFreemiumCountry.setFeatures(tempFeatureList);
            }

            // When inventory protocols are loaded, the fallback country shares that same list. UDP
            // becomes the recommended protocol only if it is in the list; otherwise none is set.
            if(mProtocolList!=null) {
                selectedFreemiumCountry.setProtocols(mProtocolList);
                Protocol tempProtocol = Linq.stream(mProtocolList).where(
                                protocol -> protocol.getProtocol().equalsIgnoreCase("UDP"))
                    .firstOrNull();
                if(tempProtocol!=null) {
                    selectedFreemiumCountry.setRecommendedProtocol(tempProtocol);
                }
            } else {
                // Built-in protocol set used before any protocol inventory exists. UDP (port 1210)
                // and TCP (port 80) allow multiport ranges; IKEV and WireGuard have port 0 and no
                // range. UDP is always the recommended protocol here.
                List<Protocol> tempProtocolList = (List<Protocol>) new ArrayList();
                Protocol UDPProtocol = new Protocol();
                UDPProtocol.setName("UDP");
                UDPProtocol.setDefaultPortNumber(1210);
                UDPProtocol.setProtocol("UDP");
                UDPProtocol.setMultiport(true);
                UDPProtocol.setMultiportRange("53, 5500-30000");
                tempProtocolList.add(UDPProtocol);

                Protocol TCPProtocol = new Protocol();
                TCPProtocol.setName("TCP");
                TCPProtocol.setDefaultPortNumber(80);
                TCPProtocol.setProtocol("TCP");
                TCPProtocol.setMultiport(true);
                TCPProtocol.setMultiportRange("80, 5500-30000");
                tempProtocolList.add(TCPProtocol);

                Protocol IKEVProtocol = new Protocol();
                IKEVProtocol.setName("IKEV");
                IKEVProtocol.setDefaultPortNumber(0);
                IKEVProtocol.setProtocol("IKEV");
                tempProtocolList.add(IKEVProtocol);

                Protocol WireGuardProtocol = new Protocol();
                WireGuardProtocol.setName("WireGuard");
                WireGuardProtocol.setDefaultPortNumber(0);
                WireGuardProtocol.setProtocol("WireGuard");
                tempProtocolList.add(WireGuardProtocol);
                selectedFreemiumCountry.setProtocols(tempProtocolList);
                selectedFreemiumCountry.setRecommendedProtocol(UDPProtocol);
            }

            freemiumLocation.setCountry(selectedFreemiumCountry);
        }

        return freemiumLocation;
    }

    /**
     * If atomRepository is null, the callback is never invoked, so callers must not wait for it.
     */
    private void getMPEvents(CollectionCallback<String> mpEventsCollectionCallback) {
        if (atomRepository != null) {
            getRemoteMPAnalyticsEvents(mpEventsCollectionCallback);
        }
    }

    private String getDeviceType(Context context) {
        if (runningOnAndroidTV(context)) {
            return "androidtv";
        } else {
            return "android";
        }
    }

    /**
     * Returns null until sInstance has been assigned.
     */
    public static AtomManager getInstance() {
        if (sInstance == null) return null;
        return sInstance;
    }

    /**
     * Consumes the queue: every non-linux server polled before the match is discarded, and the
     * match itself is removed. For example, [windows, linuxA, linuxB] returns linuxA and leaves
     * [linuxB]. Returns null once the queue is exhausted.
     */
    private Server getLinuxServer() {
        if (mServerQueue != null && !mServerQueue.isEmpty()) {
            while (!mServerQueue.isEmpty()) {
                Server server = mServerQueue.poll();
                if (server != null
                        && !TextUtils.isEmpty(server.getServerType()) && server.getServerType().equalsIgnoreCase("linux")) {
                    return server;
                }
            }
        }
        return null;
    }

    /**
     * Both error paths still fetch the analytics event list so the validator is configured without
     * local data. On success, an inventory with a valid reseller id is stored and reloaded. Any
     * other result, or any exception while parsing, falls back to the API inventory.
     */
    private void getLocalDataFromS3Url(int maxRetries) {
        if (atomVPNRepository != null) {
            atomVPNRepository.getLocaldataJson(maxRetries, new Callback() {

                @Override
                public void onNetworkError(AtomException networkError) {
                    // Events are saved and the validator rebuilt only for a non-null list; errors
                    // leave the current events in place.
                    getMPEvents(new CollectionCallback<String>() {

                        @Override
                        public void onSuccess(List<String> mpEvents) {
                            if (mpEvents != null) {
                                mpEventsList = mpEvents;
                                MPValidator.saveMPEvents(mContext, mpEventsList);
                                MPValidator.build(mContext);
                            }
                        }

                        @Override
                        public void onNetworkError(AtomException networkError) {

                        }

                        @Override
                        public void onError(AtomException error) {

                        }
                    });
                }

                @Override
                public void onError(AtomException error) {
                    getMPEvents(new CollectionCallback<String>() {

                        @Override
                        public void onSuccess(List<String> mpEvents) {
                            if (mpEvents != null) {
                                mpEventsList = mpEvents;
                                MPValidator.saveMPEvents(mContext, mpEventsList);
                                MPValidator.build(mContext);
                            }
                        }

                        @Override
                        public void onNetworkError(AtomException networkError) {

                        }

                        @Override
                        public void onError(AtomException error) {

                        }
                    });
                }

                @Override
                public void onSuccess(Object object) {
                    try {
                        if (object != null) {
                            final InventoryResponse response = Common.getObjectFromGSON(Common.getJSON(object, LinkedTreeMap.class),
                                    InventoryResponse.class);
                            if (isValidResellerId(response)) {
                                // The file write runs off the main thread. A null result means the
                                // save failed, and then nothing below runs, so the in-memory
                                // inventory stays unchanged.
                                AsyncTask.execute(new Task() {
                                    @Override
                                    public Object doInBackground() {
                                        try {
                                            offlineInventoryProvider.saveContentToLocalAppFile(mContext, Common.getJSON(response), "localdata.json");
                                            return "success";
                                        } catch (Exception e) {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (result != null) {
                                            // Reloads from the stored file rather than the
                                            // response object, so in-memory inventory matches what
                                            // was written to localdata.json.
                                            offlineInventoryProvider.populateInventoryFromLocal(offlineInventoryProvider.getLocalFileData());
                                            if (!isPingOptimizationSuccessful) {
                                                pingAllDataCenters();
                                                mInternetAvailabilityChecker.addInternetConnectivityListener(sInstance);
                                            }
                                            // Port scanning only starts while disconnected and
                                            // both inventories are present. It uses the DNS of the
                                            // first acknowledgement server, so that list must be
                                            // non-empty.
                                            if (getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED")
                                                    && mProtocolInventoryList != null && mAcknowledgementServerInventoryList != null) {
                                                // Scan for a usable UDP port, then ping the data centers again
                                                InventoryProtocol protocol = Linq.stream(mProtocolInventoryList)
                                                        .where(protocol1 -> protocol1.getProtocol().equalsIgnoreCase("UDP")).firstOrNull();
                                                if (protocol != null) {
                                                    new PortManager(mContext, mAcknowledgementServerInventoryList.get(0).getDns(), protocol, new PortSearchInterface() {
                                                        @Override
                                                        public void onScanSuccess(int port) {
                                                            // The port is stored before the second ping so the
                                                            // new value is already set when pinging starts.
                                                            updScannedPort = port;
                                                            pingAllDataCenters();
                                                        }

                                                        @Override
                                                        public void onScanFail() {
                                                        }
                                                    });
                                                }
                                            }

                                            // The Mixpanel instance is recreated only when the key
                                            // differs from the last one (case-insensitive), not on
                                            // every inventory refresh.
                                            if (mAtomConfiguration != null && mAtomConfiguration.isAnalyticsEnabled()) {
                                                if (lastMPKey == null || !lastMPKey.equalsIgnoreCase(getMPKey())) {
                                                    lastMPKey = getMPKey();
                                                    MPAnalyticsManager.setInstance(MixpanelAPI.getInstance(mContext, getDecryptedMPKey(lastMPKey), false));
                                                }
                                                if (mpEventsList != null) {
                                                    MPValidator.saveMPEvents(mContext, mpEventsList);
                                                    MPValidator.build(mContext);
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                populateInventoryFromAPI();
                            }
                        }
                    } catch (Exception e) {
                        populateInventoryFromAPI();
                    }
                }
            });
        }
    }

    /**
     * A staging local inventory switches to Xyz.getAS(). Any exception while checking the local
     * data is ignored and the telemetry key from ApiUrls is used instead.
     */
    private String getMPKey() {
        try {
            if (offlineInventoryProvider != null && offlineInventoryProvider.getLocalFileData() != null
                    && offlineInventoryProvider.getLocalFileData().getBody() != null && offlineInventoryProvider.getLocalFileData().getBody().isStaging()) {
                return Xyz.getAS();
            }
        } catch (Exception ignore) {
        }
        return ApiUrls.getInstance(mContext).getTelemetry_key();
    }

    private Protocol getLocalSecondaryProtocol() {
        return secondaryProtocol;
    }

    private Protocol getLocalTertiaryProtocol() {
        return tertiaryProtocol;
    }

    @SuppressWarnings("unchecked")
    private void getPolicyJson(int maxRetries) {
        if (atomVPNRepository != null) {
            atomVPNRepository.getPolicyJson(maxRetries, new Callback<PolicyJsonResponse>() {

                @Override
                public void onNetworkError(final AtomException networkError) {
                    networkError.getMessage();
                }

                @Override
                public void onError(final AtomException error) {
                    error.getMessage();
                }

                @Override
                public void onSuccess(final PolicyJsonResponse policyJsonResponse) {
                    if (policyJsonResponse != null && mContext != null) {
                        policyJson = policyJsonResponse;
                        offlineInventoryProvider.savePolicyJsonToLocal(mContext, "policy.json", policyJson);
                    }
                }
            });
        }
    }

    /**
     * Lower value means higher preference, from 0 to 3, using exact case-sensitive matching; null
     * slots are skipped. With first=UDP and secondary=TCP, "TCP" gives 1 and "IKEV" gives 3. If a
     * protocol fills several slots, the earliest slot wins.
     */
    private int getPriority(String protocolString, Protocol firstProtocol, Protocol secondaryProtocol, Protocol tertiaryProtocol) {
        if (firstProtocol != null && firstProtocol.getProtocol().equals(protocolString)) {
            return 0;
        }
        if (secondaryProtocol != null && secondaryProtocol.getProtocol().equals(protocolString)) {
            return 1;
        }
        if (tertiaryProtocol != null && tertiaryProtocol.getProtocol().equals(protocolString)) {
            return 2;
        }
        return 3;
    }

    @SuppressWarnings("unchecked")
    private void getRemoteAcknowledgmentServers(CollectionCallback<InventoryAcknowledgementServer> inventoryAcknowledgementCallback) {
        if (atomRepository != null) {
            // Every remote inventory request passes the endpoint URL, access token, decrypted
            // secret key and the "android" platform tag. A null body never reaches the callback.
            atomRepository.getAcknowledgementServers(mApiUrls.getInventory_getAcknowledgementServer(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    inventoryAcknowledgementCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    inventoryAcknowledgementCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        // The field is updated before the caller is notified, so the callback
                        // already sees the new list through the manager.
                        mAcknowledgementServerInventoryList = offlineInventoryProvider.getInventoryAcknowledgmentServersFromInventory(body);
                        inventoryAcknowledgementCallback.onSuccess(mAcknowledgementServerInventoryList);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteChannels(CollectionCallback<Channel> channelsCollectionCallback) {
        if (atomRepository != null) {
            atomRepository.getChannels(mApiUrls.getInventory_getChannels(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {

                @Override
                public void onNetworkError(final AtomException networkError) {
                    channelsCollectionCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    channelsCollectionCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        // Both the inventory form and the model form of the channels are replaced
                        // from the same body.
                        mChannelInventoryList = offlineInventoryProvider.getInventoryChannelsFromInventory(body);
                        mChannelList = offlineInventoryProvider.getChannelsFromInventory(body);
                        // Shallow copy: the caller can add or remove entries without changing
                        // mChannelList, but the Channel objects are shared.
                        List<Channel> clonedChannels = new ArrayList<>(mChannelList);
                        channelsCollectionCallback.onSuccess(clonedChannels);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteCities(CollectionCallback<com.lorrovia.core.models.City> citiesCollectionCallback) {
        if (atomRepository != null) {
            atomRepository.getCities(mApiUrls.getInventory_getCities(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    citiesCollectionCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    citiesCollectionCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        mCityInventoryList = offlineInventoryProvider.getInventoryCitiesFromInventory(body);
                        mCityList = offlineInventoryProvider.getCitiesFromInventory(body);
                        // Data centers are mapped before the copy is made, so the caller receives
                        // cities that already have the mapping.
                        mapDataCentersToCities();
                        List<com.lorrovia.core.models.City> clonedCities = new ArrayList<>(mCityList);
                        citiesCollectionCallback.onSuccess(clonedCities);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteConfigFromS3(int maxRetries) {
        if (atomVPNRepository != null) {
            atomVPNRepository.getRemoteConfigJson(maxRetries, new Callback<Object>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                }

                @Override
                public void onError(final AtomException error) {

                }

                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        final RemoteConfigResponse response = Common.getObjectFromGSON(Common.getJSON(object, LinkedTreeMap.class), RemoteConfigResponse.class);
                        // The remote config is saved only if it deserializes back from its JSON,
                        // so a malformed response never overwrites remoteconfig.json.
                        if (offlineInventoryProvider.isJsonDeSerialized(Common.getJSON(response), "remoteconfig.json")) {
                            AsyncTask.execute(new Task() {
                                @Override
                                public Object doInBackground() {
                                    try {
                                        offlineInventoryProvider.saveContentToLocalAppFile(mContext, Common.getJSON(response), "remoteconfig.json");
                                        return "success";
                                    } catch (Exception e) {
                                        return null;
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    if (result != null) {
                                        // Reloads from the saved file and then publishes the
                                        // result to the shared status object, in that order.
                                        offlineInventoryProvider.populateRemoteConfig(offlineInventoryProvider.getRemoteConfigData());
                                        AtomController.mStatus.setRemoteConfig(offlineInventoryProvider.getRemoteConfig());
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteConfigurations(CollectionCallback<InventoryOvpnConfiguration> configurationCallback) {
        if (atomRepository != null) {
            atomRepository.getAllConfigurations(mApiUrls.getInventory_getConfiguration(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    configurationCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    configurationCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        // Passes the body's configurations straight through without caching them
                        // on the manager.
                        configurationCallback.onSuccess(body.getOvpnConfiguration());
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void getRemoteCountries(CollectionCallback<com.lorrovia.core.models.Country> countriesCollectionCallback) {
        if (atomRepository != null) {
            atomRepository.getCountries(mApiUrls.getInventory_getCountries(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new Callback<InventoryBody>() {
                @Override
                public void onNetworkError(final AtomException networkError) {
                    countriesCollectionCallback.onNetworkError(networkError);
                }

                @Override
                public void onError(final AtomException error) {
                    countriesCollectionCallback.onError(error);
                }

                @Override
                public void onSuccess(InventoryBody body) {
                    if (body != null) {
                        mCountryInventoryList = offlineInventoryProvider.getInventoryCountriesFromInventory(body);
                        List<com.lorrovia.core.models.Country> countries = offlineInventoryProvider.getCountriesFromInventory(body);
                        // This filter changes each country in place. Its protocols are reduced to
                        // Android-supported ones, and countries left with none are dropped from
                        // the filtered list.
                        List<com.lorrovia.core.models.Country> countriesFilteredByProtocol = Linq.stream(countries).where(country -> {
                            country.setProtocols(Linq.stream(country.getProtocols()).where(
                                            protocol -> isAndroidSupportedProtocol(protocol.getProtocol()))
                                    .toList());
                            if (country.getProtocols() != null) {
                                return !country.getProtocols().isEmpty();
                            }
                            return false;
                        }).toList();

                        // Receives the full country list, including countries the filter dropped.
                        // Because the filter has already run, their protocol lists are the reduced
                        // ones.
                        mCountriesForSmartDialingList = getSmartCountriesListFromCountries(countries);
                        // Assigned before mapDataCentersToCountries and before the copy, so both
                        // see the filtered list.
                        mCountryList = countriesFilteredByProtocol;
                        mapDataCentersToCountries();
                        List<com.lorrovia.core.models.Country> clonedCountries = new ArrayList<>(mCountryList);
                        countriesCollectionCallback.onSuccess(clonedCountries);
                    }
                }
            });
        }
    }
}
