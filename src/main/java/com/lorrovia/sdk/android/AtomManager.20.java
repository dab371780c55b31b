package com.lorrovia.sdk.android;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.City;
import com.lorrovia.core.models.Country;
import com.lorrovia.core.models.FilterLocation;
import com.lorrovia.core.models.UserType;
import com.lorrovia.sdk.android.common.AutomationLogs;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.Preconditions;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.utb.UtbManager;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.VpnPermission;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    List<Country> mCountryList;
    List<City> mCityList;
    List<Channel> mChannelList;
    private static EventListener eventListener;
    private final static List<VPNStateListener> mVpnStateListeners;

    private static AtomManager sInstance;

    public VPNProperties vpnProperties;

    private de.blinkt.openvpn.VpnProfile ovpnProfile;
    private VPNCredentials vpnCredentials;

    @Inject
    AtomRepository atomRepository;
    private String vpnType;
    private static AtomConfiguration mAtomConfiguration;
    public Context mContext;
    private VpnStateService mIkevStateService;
    private ApiUrls mApiUrls;

    public interface InitializeCallback {
        void onInitialized(AtomManager atomManager);
    }

    /**
     * The cached list is handed out as a copy, so callers cannot change mChannelList through it.
     */
    public void getChannels(CollectionCallback<Channel> callback) {
        if (mChannelList == null) {
            // When injection has not happened yet, the remote fetch is retried once after 2000 ms.
            if (atomRepository == null) {
                try {
                    // new Handler() needs a Looper on the calling thread. Without one it throws,
                    // the exception is swallowed here, and no retry is scheduled.
                    new Handler().postDelayed(
                            () -> getRemoteChannels(callback), 2000);
                } catch (Exception ignored) {
                    //no exception need to handle
                }
            } else {
                getRemoteChannels(callback);
            }

        } else {
            callback.onSuccess(new ArrayList<>(mChannelList));
        }
    }

    @Deprecated
    public String getConnectedIp(Context context) {
        if (vpnType == null) {
            return "";
        }
        if (vpnType.equals("STRONG_SWAN")) {
            if (mIkevStateService != null && mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                return parsedIpFromLogIKev();
            }
        } else if (vpnType.equals("OPEN_VPN")) {
            String currentInfo = VpnStatus.getLastCleanLogMessage(context);
            if (currentInfo != null && !TextUtils.isEmpty(currentInfo)) {
                String[] infoList = currentInfo.split(":");
                if (infoList.length > 1) {
                    String[] ipInfo = infoList[1].split(",");
                    if (ipInfo.length > 1) {
                        return ipInfo[1]; // it will return ip address
                    } else {
                        return Common.getIPAddress(true);
                    }
                }
            }
        }
        return "";
    }

    public void getRecommendedLocation(FilterLocation filterLocation, Callback<com.lorrovia.core.models.Location> callback) {
        // Returns without calling the callback at all when the repository is not injected.
        if (atomRepository == null) {
            return;
        }
        // A recommendation is only computed while disconnected. Any other state reports error
        // 5113.
        if (!this.getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED")) {
            callback.onError(new AtomValidationException(5113,
                    Errors.getErrorMessage(5113),
                    new IllegalStateException(Errors.getErrorMessage(5113))));
            return;
        }

        // API and network failures are never passed on. Both fall back to a default location
        // reported through onSuccess, with the event flag false.
        atomRepository.getLocationFromIP(mApiUrls.getIpmanagement_ip2location(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), new Callback<IP2LocationResponse>() {
            @Override
            public void onError(AtomException e) {
                com.lorrovia.core.models.Location location = new com.lorrovia.core.models.Location();

                if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                    location = getDefaultRecommendedLocationForFreemium();
                } else
                    location = getDefaultRecommendedLocation();


                callback.onSuccess(location);

                sendRecommendedLocationEvent(null, location, false);
            }

            @Override
            public void onNetworkError(AtomException e) {
                com.lorrovia.core.models.Location location = new com.lorrovia.core.models.Location();

                if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                    location = getDefaultRecommendedLocationForFreemium();
                } else
                    location = getDefaultRecommendedLocation();


                callback.onSuccess(location);

                sendRecommendedLocationEvent(null, location, false);
            }

            @Override
            public void onSuccess(IP2LocationResponse response) {
                // The user's source country is updated before any fallback, so even an
                // empty-coordinate response updates it.
                updateUserSourceCountry(response);

                com.lorrovia.core.models.Location location;
                Country finalCountry = null;
                City finalCity = null;
                if (response != null && mCountryList != null) {
                    if (mCityList == null) {
                        // Gives the Linq queries below an empty list to stream over instead of
                        // null.
                        mCityList = new ArrayList<>();
                    }
                    location = new com.lorrovia.core.models.Location();

                    // The distance search parses these strings, so empty coordinates must
                    // short-circuit to the default first.
                    if (response.getLatitude().isEmpty() || response.getLongitude().isEmpty()) {
                        if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                            location = getDefaultRecommendedLocationForFreemium();
                        } else
                            location = getDefaultRecommendedLocation();


                        callback.onSuccess(location);

                        sendRecommendedLocationEvent(response, location, true);
                        return;
                    }

                    // FREEMIUM users are limited to countries and cities marked isFreemium when a
                    // filter names them.
                    if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                        if (filterLocation.getCountry() != null) {
                            finalCountry = Linq.stream(mCountryList).where(x -> x.getCountry().equalsIgnoreCase(filterLocation.getCountry().getIsoCode()) && x.isFreemium()).firstOrNull();
                        } else {
                            finalCountry = getClosestCountry(response, filterLocation.getProtocol());
                        }
                    } else {
                        if (filterLocation.getCountry() != null) {
                            finalCountry = Linq.stream(mCountryList).where(x -> x.getCountry().equalsIgnoreCase(filterLocation.getCountry().getIsoCode())).firstOrNull();
                        } else {
                            finalCountry = getClosestCountry(response, filterLocation.getProtocol());
                        }
                    }

                    if (finalCountry != null) {
                        // Country-only requests return here with no city set.
                        if (filterLocation.getCheckForCountryOnly()) {
                            location.setCountry(finalCountry);

                            callback.onSuccess(location);
                            sendRecommendedLocationEvent(response, location, true);
                            return;
                        }
                        if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                            if (filterLocation.getCity() == null) {
                                finalCity = getClosestCity(response, finalCountry, filterLocation.getProtocol());
                            } else {
                                // City lookup by name searches all of mCityList, not just cities
                                // of finalCountry.
                                finalCity = Linq.stream(mCityList).where(x -> x.getName() != null && x.getName().equalsIgnoreCase(filterLocation.getCity().getName()) && x.isFreemium()).firstOrNull();
                            }
                        } else {
                            if (filterLocation.getCity() == null) {
                                finalCity = getClosestCity(response, finalCountry, filterLocation.getProtocol());
                            } else {
                                finalCity = Linq.stream(mCityList).where(x -> x.getName() != null && x.getName().equalsIgnoreCase(filterLocation.getCity().getName())).firstOrNull();
                            }
                        }

                        if (finalCity == null) {
                            if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                                location = getDefaultRecommendedLocationForFreemium();
                            } else
                                location = getDefaultRecommendedLocation();


                            callback.onSuccess(location);

                            sendRecommendedLocationEvent(response, location, false);
                            return;
                        }

                        location.setCity(finalCity);
                        location.setCountry(finalCountry);

                        callback.onSuccess(location);
                    } else {
                        if (mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                            location = getDefaultRecommendedLocationForFreemium();
                        } else
                            location = getDefaultRecommendedLocation();


                        callback.onSuccess(location);

                        sendRecommendedLocationEvent(response, location, false);
                        return;
                    }

                } else {
                    if (AtomManager.mAtomConfiguration.getSDKUserType() == UserType.FREEMIUM) {
                        location = getDefaultRecommendedLocationForFreemium();
                    } else
                        location = getDefaultRecommendedLocation();


                    callback.onSuccess(location);
                }

                // Reached both after a city match and after the null-response fallback, so both
                // report true.
                sendRecommendedLocationEvent(response, location, true);
            }
        });
    }

    /**
     * Picks the country whose centre is nearest the coordinates in the response. Latitude and
     * longitude must be non-empty numeric strings, because Double.parseDouble throws on anything
     * else. Null and virtual countries never compete.
     */
    Country getClosestCountry(IP2LocationResponse response) {
        Map<String, Float> hashMapSource = new HashMap<String, Float>();
        Location startPoint = new Location(response.getIso2());
        startPoint.setLatitude(Double.parseDouble(response.getLatitude()));
        startPoint.setLongitude(Double.parseDouble(response.getLongitude()));
        if (mCountryList != null && !mCountryList.isEmpty()) {
            for (int i = 0; i < mCountryList.size(); i++) {
                Country country = mCountryList.get(i);
                if (country == null || country.isVirtual()) {
                    continue;
                }
                Location endPoint = new Location(country.getIsoCode());
                endPoint.setLatitude(country.getLatitude());
                endPoint.setLongitude(country.getLongitude());
                float finalDist = startPoint.distanceTo(endPoint);
                // Distances are in metres and keyed by country name, so two entries with the same
                // name keep only the last distance.
                hashMapSource.put(country.getCountry(), finalDist);
            }
        }
        // Takes the first entry of the map sorted by distance, then looks the country up again by
        // that name.
        Map.Entry<String, Float> countryName = Common.sortHasMapByValue(hashMapSource).entrySet().iterator().next();
        return Linq.stream(mCountryList).where(x -> x.getCountry().equals(countryName.getKey())).firstOrNull();
    }

    /**
     * Same nearest-point search as getClosestCountry, but over cities. Returns null when mCityList
     * is null or no city belongs to a country from getPhysicalCountryList.
     */
    City getClosestCity(IP2LocationResponse response) {
        Map<String, Float> hashMapSource = new HashMap<String, Float>();
        // the city name is used as the provider label when the response has one, otherwise the country
        String startName = response.getCity().isEmpty() ? response.getCountry() : response.getCity();
        Location startPoint = new Location(startName);
        startPoint.setLatitude(Double.parseDouble(response.getLatitude()));
        startPoint.setLongitude(Double.parseDouble(response.getLongitude()));
        if (mCityList != null) {
            List<City> physicalCities = new ArrayList<>();
            for (Country country : getPhysicalCountryList(mCountryList)) {
                if (country != null && mCityList != null) {
                    // Matches on the country field of each city against the country's name, not
                    // its ISO code.
                    List<City> countryCities = Linq.stream(mCityList)
                            .where(x -> x.getCountry() != null && x.getCountry().equals(country.getCountry()))
                            .toList();
                    if (countryCities != null && !countryCities.isEmpty()) {
                        physicalCities.addAll(countryCities);
                    }
                }
            }
            if (!physicalCities.isEmpty()) {
                for (int i = 0; i < physicalCities.size(); i++) {
                    City city = physicalCities.get(i);
                    if (city == null) {
                        continue;
                    }
                    Location endPoint = new Location(city.getName());
                    endPoint.setLatitude(city.getLatitude());
                    endPoint.setLongitude(city.getLongitude());
                    float finalDist = startPoint.distanceTo(endPoint);
                    // Keyed by city name, so cities sharing a name keep only the last distance.
                    // The lookup below then returns the first city in mCityList with that name,
                    // whichever country it is in.
                    hashMapSource.put(city.getName(), finalDist);
                }
                Map.Entry<String, Float> cityName = Common.sortHasMapByValue(hashMapSource).entrySet().iterator().next();
                return Linq.stream(mCityList).where(x -> x.getName() != null && x.getName().equals(cityName.getKey())).firstOrNull();
            }
        }
        return null;
    }


    private void configureProfile(Context context, String connectionDetails, Server connectionServer) {
        try {

            // Uses the platform default charset. The profile is added to the ProfileManager before
            // credentials are stored in it.
            ByteArrayInputStream conf = new ByteArrayInputStream(connectionServer.getConfiguration().getBytes());
            ConfigParser cp = new ConfigParser();
            InputStreamReader isr = new InputStreamReader(conf);
            cp.parseConfig(isr);
            ovpnProfile = cp.convertProfile();
            ovpnProfile.mName = connectionDetails;
            ProfileManager profileManger = getVpnProfileManger(context);
            profileManger.addProfile(ovpnProfile);

            ovpnProfile = saveUserCredentialsInVPNProfile(context, ovpnProfile, vpnCredentials);

            // Port and protocol settings apply only to the last connection entry of the parsed
            // profile.
            Connection c = ovpnProfile.mConnections[ovpnProfile.mConnections.length - 1];
            c.mUseUdp = connectionServer.getProtocol().equals("UDP");
            ovpnProfile.mUseUdp = c.mUseUdp;
            if (connectionServer.getMultiPort() == 1
                    && !TextUtils.isEmpty(connectionServer.getPortNumber())) { //multi port open
                if (!TextUtils.isEmpty(connectionServer.getPortNumber())) {
                    applyDefaultPortsForOBF(connectionServer);
                    try {
                        int i = Integer.parseInt(connectionServer.getPortNumber());
                        // On this multi-port path a non-positive or unparsable port falls back to
                        // 53 for UDP and 80 for TCP.
                        if (i > 0) {
                            c.mServerPort = connectionServer.getPortNumber();
                        } else {
                            if (c.mUseUdp) {
                                c.mServerPort = "53";
                            } else {
                                c.mServerPort = "80";
                            }
                        }
                    } catch (Exception e) {
                        if (c.mUseUdp) {
                            c.mServerPort = "53";
                        } else {
                            c.mServerPort = "80";
                        }
                    }
                }

            } else {
                applyDefaultPortsForOBF(connectionServer);
                try {
                    int i = Integer.parseInt(connectionServer.getPortNumber());
                    // Here a non-positive port keeps the port from the configuration. Only a parse
                    // failure falls back to 53 or 80.
                    if (i > 0) {
                        c.mServerPort = connectionServer.getPortNumber();
                    }
                } catch (Exception e) {

                    if (c.mUseUdp) {
                        c.mServerPort = "53";
                    } else {
                        c.mServerPort = "80";
                    }
                }
            }

            if (vpnProperties != null) {
                // With split tunneling off, the flag is true and the list is cleared below, so no
                // app is excluded. Reverse split tunneling always forces the disallow mode.
                ovpnProfile.mAllowedAppsVpnAreDisallowed = !vpnProperties.isSplitTunnelingEnabled;
                if (vpnProperties.isReverseSplitTunnelingEnabled) {
                    ovpnProfile.mAllowedAppsVpnAreDisallowed = true;
                }

                if (vpnProperties.isSplitTunnelingEnabled || vpnProperties.isReverseSplitTunnelingEnabled) {
                    Common.saveBoolean(context, "atom_split_tunneling_enabled", true);
                    processSplitTunnelingApplications(context, vpnProperties.isReverseSplitTunnelingEnabled);
                } else {
                    ovpnProfile.mAllowedAppsVpn.clear();
                }
            }

            if (!TextUtils.isEmpty(connectionServer.getHost())) {
                c.mServerName = connectionServer.getHost();
                ovpnProfile.mServerName = connectionServer.getHost();
                ConnectionDetails.getConnectionDetails().setDialedServer(ovpnProfile.mServerName);
            }

            if (!TextUtils.isEmpty(connectionServer.getPortNumber())) {
                ovpnProfile.mServerPort = c.mServerPort;
                // parseInt throws on a non-numeric port. The outer catch only prints it, so the
                // profile is then never saved.
                ConnectionDetails.getConnectionDetails().setDialedPort(Integer.parseInt(ovpnProfile.mServerPort));
            }

            applyByPassLocalLANOnOVPN();

            // The profile is saved before the profile list so the list refers to a stored profile.
            ProfileManager.saveProfile(context, ovpnProfile);
            profileManger.saveProfileList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onDialError(AtomException exception, ConnectionDetails connectionDetails, boolean isInternetAvailable) {
        synchronized (mVpnStateListeners) {
            for (VPNStateListener listener : mVpnStateListeners) {
                // The analytics event is sent once per registered listener, so with no listeners
                // none is sent.
                if (exception.getApiError()) {
                    eventListener.onAnalyticsEvent("AnalyticsApiErrorEvent", exception, ConnectionDetails.getConnectionDetails());
                } else {
                    eventListener.onAnalyticsEvent("AnalyticsUnableToConnectEvent", exception, ConnectionDetails.getConnectionDetails());
                }
                // Listeners hear about the dial error only when the internet is available.
                // Analytics is sent either way.
                if (isInternetAvailable)
                    listener.onDialError(exception, connectionDetails);
            }
        }
        AutomationLogs.INSTANCE.printDialError(exception.getErrorMessage(), exception.getCode());
    }

    public void getCountries(final CollectionCallback<Country> callback, DialingType protocol) {
        // Only DialingType.VPN is served. Any other value returns without calling the callback.
        if (protocol == DialingType.VPN)
            getCountries(callback);
    }

    public void getVPNServicePermission(Fragment fragment) {
        Intent intentVpnPermission = new Intent(getContext(), VpnPermission.class);
        // The permission result comes back to this fragment's onActivityResult with request code
        // 1001.
        fragment.startActivityForResult(intentVpnPermission, 1001);
    }

    public static synchronized void initialize(Application application, String secretKey, InitializeCallback callback) throws AtomValidationException {
        Preconditions.Conditions.checkNotNull(application, "application", 5073);
        Preconditions.Conditions.checkNotEmpty(secretKey, "secretKey", 5001);
        // The native library is loaded on every call, before the existing-instance check.
        loadNativeLib();
        // Later calls reuse the first instance and ignore the new secret key. The lock on the
        // class keeps concurrent calls from both reaching the constructor.
        if (!(sInstance == null)) {
            if (callback != null) {
                callback.onInitialized(sInstance);
            }
            return;
        }
        AtomConfiguration atomConfiguration = new AtomConfiguration.Builder(secretKey).build();
        new AtomManager(application, atomConfiguration, callback);
    }

    public static synchronized void initialize(Application application, AtomConfiguration atomConfiguration, InitializeCallback callback) throws AtomValidationException {
        Preconditions.Conditions.checkNotNull(application, "application", 5073);
        Preconditions.Conditions.checkNotNull(atomConfiguration, "atomConfig", 5067);
        Preconditions.Conditions.checkNotEmpty(atomConfiguration.getSecretKey(), "secretKey", 5001);
        loadNativeLib();

        if (!(sInstance == null)) {
            if (callback != null) {
                callback.onInitialized(sInstance);
            }
            return;
        }

        // Only this overload initializes UtbManager. The secret-key overload skips it.
        UtbManager.initialize();
        new AtomManager(application, atomConfiguration, callback);
    }
}
