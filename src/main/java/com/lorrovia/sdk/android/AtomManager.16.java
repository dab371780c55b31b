package com.lorrovia.sdk.android;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.netguard.IKSManager;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.shield.AtomShieldManager;
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.wireguard.android.backend.Tunnel;
import de.blinkt.openvpn.core.VpnStatus;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {
    public String vpnState;
    public VPNProperties vpnProperties;
    public Context mContext;
    private VpnStateService mIkevStateService;
    private String vpnType;
    private static AtomConfiguration mAtomConfiguration;
    List<com.lorrovia.core.models.Country> mCountryList;
    private List<com.lorrovia.core.models.Country> mCountriesForSmartDialingList;
    List<com.lorrovia.core.models.City> mCityList;
    List<Channel> mChannelList;
    private boolean mIsCancel;
    private String mLastConnectedTime;

    @Inject
    AtomRepository atomRepository;

    @Inject
    AtomVPNRepository atomVPNRepository;

    @Inject
    public
    WireGuardVPNConfiguration wireGuardVPNConfiguration;

    OfflineInventoryProvider offlineInventoryProvider;
    private PolicyJsonResponse policyJson;
    private IP2LocationResponse sourceCountry;
    private boolean isPausingVPN;
    @Inject
    AtomShieldManager atomShieldManager;

    void disconnectAtomShield() {
        try {
            if (atomShieldManager != null) {
                if (atomShieldManager.getAtomShieldStatus() != null
                        && (atomShieldManager.getAtomShieldStatus() instanceof AtomShieldStatus.Establishing
                        || atomShieldManager.getAtomShieldStatus() instanceof AtomShieldStatus.Established)) {
                    UtilsKt.logD("disconnectAtomShield AtomManager disconnect called", "TBlocker");
                    atomShieldManager.stopConnection();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * used to disconnect the active WireGuard connection
     *
     * @param isUserDisconnected - used  to determine user performed manual action to disconnect
     */

    public void disconnectWireGuard(boolean isUserDisconnected) {
        try {
            Common.printTestLog("AtomManager.disconnectWireguard called");
            disconnectAtomShield();
            wireGuardVPNConfiguration.updateNotification("DISCONNECTING");
            if (isUserDisconnected && !isPausingVPN) {
                vpnState = "Disconnecting";
                onStateChange("Disconnecting");
                onDisconnecting();
            }
            ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(isUserDisconnected);
            if (wireGuardVPNConfiguration != null && wireGuardVPNConfiguration.getTunnel() != null) {
                if (wireGuardVPNConfiguration.getTunnel().getState() == Tunnel.State.UP
                        && ConnectionDetails.getConnectionDetails().getConnectionType()
                        != ConnectionType.MANUAL_WITH_DEDICATED_VPS) {
                    disconnectWireGuardApi();
                }
                wireGuardVPNConfiguration.stopWireGuard();
                if (mIsCancel)
                    onWireGuardDisconnected();

            } else {
                onWireGuardDisconnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check if IKS is enabled and also if it is required.
     * It is not required after a manual disconnection of type COCDisconnected.
     *
     * @return true if IKS was enabled
     */
    public boolean enableIks() {

        if (ConnectionDetails.getConnectionDetails().getDisconnectionMethodType() == DisconnectionMethodType.COCDisconnected && ConnectionDetails.getConnectionDetails().isDisconnectedManually()) {
            return false;
        }

        if (vpnProperties != null && vpnProperties.enableIKS) { // if isEnableIKS is true then call IKS
            return IKSManager.getInstance(getContext()).enableIks();
        } else {// do nothing if flag is not enabled.
            return false;
        }
    }

    /**
     * Method used to Encrypt the Parameter and Return the Encrypted value
     *
     * @param payload - parameter need to be encrypted  .
     * @return - the encrypted payload, or the payload unchanged if encryption fails
     */
    public String encrypt(String payload) {
        try {
            return CryptoHelper.encrypt(payload, Xyz.getDC());
        } catch (Exception e) {
            e.printStackTrace();
            return payload;
        }

    }

    /**
     * this method builds the special tag filters for manual connection.
     *
     * @return the tags (TAG_OVPN_OBF and/or TAG_QR)
     */

    public List<String> getATagsFilter() {
        List<String> filter = new ArrayList<>();
        Protocol protocol = getVPNProperties().getProtocol();
        Protocol secondaryProtocol = getVPNProperties().getSecondaryProtocol();
        Protocol tertiaryProtocol = getVPNProperties().getTertiaryProtocol();
        if (isObfuscatedServerRequired() && (isOpenVpnProtocols(protocol) || (secondaryProtocol != null && isOpenVpnProtocols(secondaryProtocol))
                || (tertiaryProtocol != null && isOpenVpnProtocols(tertiaryProtocol)))) {
            ConnectionDetails.getConnectionDetails().setOVPNObfuscatedSupported(true);
            filter.add("TAG_OVPN_OBF");
        }
        if (getVPNProperties() != null) {
            if (getVPNProperties().dialWithQuantumResistantServer()) {
                filter.add("TAG_QR");

            }
        }
        return filter;
    }

    public AtomConfiguration getAtomConfiguration() {
        if (mAtomConfiguration == null) {
            mAtomConfiguration = new AtomConfiguration.Builder(getDecAtomSecretKey()).build();
        }

        return mAtomConfiguration;
    }

    public double getBaseSpeedFromPolicy() {
        double baseSpeed = 0;
        try {
            if (offlineInventoryProvider != null) {
                if (policyJson == null)
                    policyJson = offlineInventoryProvider.getPolicyJsonFromLocal(mContext, "policy.json");
            }
            if (sourceCountry != null && sourceCountry.getCity() != null && policyJson != null) {
                City city = (City) Linq.stream(policyJson.getCity())
                        .where(Match -> Match.getName() != null && Match.getName().equals(sourceCountry.getCity()))
                        .firstOrNull();
                baseSpeed = city.getBaseSpeed();
            }
            if (sourceCountry != null && sourceCountry.getCountry() != null) {
                if (policyJson != null && baseSpeed == 0) {
                    Country country = (Country) Linq.stream(policyJson.getCountry())
                            .where(Match -> Match.getIsoCode() != null && Match.getIsoCode().equals(sourceCountry.getIso2()))
                            .firstOrNull();
                    baseSpeed = country.getBaseSpeed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseSpeed;
    }

    public void getChannels(CollectionCallback<Channel> callback, DialingType dialingType) {
        if (dialingType == DialingType.VPN) {
            getChannels(callback);
        }
    }

    List<Channel> getChannelsList() {
        return mChannelList;
    }

    public void getCities(CollectionCallback<com.lorrovia.core.models.City> callback) {
        if (mCityList == null) {
            if (atomRepository != null)
                getRemoteCities(callback);
            else {
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> getRemoteCities(callback), 2000);
                } catch (Exception ignored) {

                }
            }

            return;
        }

        callback.onSuccess(new ArrayList<>(mCityList));
    }

    List<com.lorrovia.core.models.City> getCitiesList() {
        return mCityList;
    }

    /**
     * Deprecated
     * to get the ip of the connected server, read from the active IKEv2 or OpenVPN connection.
     *
     * @return connected server ip
     */

    @Deprecated
    public String getConnectedIp() {
        if (vpnType == null) {
            return "";
        }

        if (vpnType.equals("STRONG_SWAN")) {
            if (mIkevStateService != null && mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                return parsedIpFromLogIKev();
            }
        } else if (vpnType.equals("OPEN_VPN")) {
            String ipLog = VpnStatus.getLastCleanLogMessage(mContext);
            if (ipLog != null && !TextUtils.isEmpty(ipLog) && ipLog.split(":").length > 1) {
                String ti[] = ipLog.split(":");
                if (ti[1].split(",").length > 1) {
                    return ti[1].split(",")[1];
                } else {
                    return Common.getIPAddress(true);
                }
            }
        }

        return "";
    }

    /**
     * To get the client's current location with city and country name.
     */
    public void getConnectedLocation(Callback<com.lorrovia.core.models.Location> callback) {
        if (!"CONNECTED".equalsIgnoreCase(getCurrentVpnStatus(mContext))) {

            callback.onError(new AtomValidationException(5102, Errors.getErrorMessage(5102), new IllegalStateException(Errors.getErrorMessage(5102))));
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if ("CONNECTED".equalsIgnoreCase(getCurrentVpnStatus(mContext))) {
                if (atomVPNRepository != null)

                    atomVPNRepository.getConnectedLocationInfo(new Callback<LocationResponse>() {
                        @Override
                        public void onSuccess(LocationResponse locationResponse) {
                            if (locationResponse != null && mCountryList != null) {
                                com.lorrovia.core.models.Location location = new com.lorrovia.core.models.Location();
                                if (locationResponse.getIp() != null) {
                                    location.setIp(locationResponse.getIp().getClientIP());
                                }
                                if (locationResponse.getCountry() != null) {
                                    com.lorrovia.core.models.Country country = (com.lorrovia.core.models.Country) Linq.stream(mCountryList)
                                            .where(Match -> Match.getCountry().equalsIgnoreCase(locationResponse.getCountry().getCountry()))
                                            .firstOrNull();
                                    if (country != null) {
                                        location.setCountry(country);
                                    }
                                }
                                if (locationResponse.getCity() != null) {
                                    com.lorrovia.core.models.City city = (com.lorrovia.core.models.City) Linq.stream(mCityList)
                                            .where(Match -> Match.getId() == locationResponse.getCity().getId())
                                            .firstOrNull();
                                    if (city != null) {
                                        location.setCity(city);
                                    }
                                }
                                if (locationResponse.getServer() != null) {
                                    location.setServer(locationResponse.getServer());
                                }
                                callback.onSuccess(location);
                            }
                        }

                        @Override
                        public void onError(AtomException error) {
                            callback.onError(error);
                        }

                        @Override
                        public void onNetworkError(AtomException error) {
                            callback.onNetworkError(error);
                        }
                    });
            }
        }, 3000);
    }

    /**
     * used to get the local time(time when the vpn changes status to connected) in the device for manual dialing or smart dialing
     *
     * @param context Context
     * @return Connected time
     */

    public Date getConnectedTime(Context context) {
        Date date = null;
        final DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        if (getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTED")) {
            mLastConnectedTime = de.blinkt.openvpn.core.StatusListener.mLastConnectedTime;
            if (TextUtils.isEmpty(mLastConnectedTime)) {
                final SharedPreferences prefs = de.blinkt.openvpn.core.Preferences.getDefaultSharedPreferences(context);
                mLastConnectedTime = prefs.getString("lastConnectedTime", "");
            }
            if (!TextUtils.isEmpty(mLastConnectedTime)) {
                try {
                    date = utcFormat.parse(mLastConnectedTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    mLastConnectedTime = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    mLastConnectedTime = "";
                }
            }
        } else {
            mLastConnectedTime = "";
        }
        return date;
    }

    /**
     * get the vpn info that was used to connect
     */
    public ConnectionDetails getConnectionDetails() {
        if (atomConfig != null && atomConfig.isPersistVPNDetails()) {
            ConnectionDetails connectionDetails = AtomPreferences.INSTANCE.getConnectionDetails();
            if (connectionDetails != null) {
                ConnectionDetails.setConnectionDetails(connectionDetails);
            }
        }
        return ConnectionDetails.getConnectionDetails();
    }

    Context getContext() {
        return mContext;
    }

    public void getCountries(CollectionCallback<com.lorrovia.core.models.Country> collectionCallback) {
        if (mCountryList == null) {
            if (atomRepository != null)
                getRemoteCountries(collectionCallback);
            else {
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> getRemoteCountries(collectionCallback), 2000);
                } catch (Exception ignored) {

                }
            }
            return;
        }

        collectionCallback.onSuccess(new ArrayList<>(mCountryList));
    }

    /**
     * used to get the countries available for smart dialing
     *
     * @param callback CollectionCallback<Country>
     */

    public void getCountriesForSmartDialing(CollectionCallback<com.lorrovia.core.models.Country> callback) {
        if (mCountriesForSmartDialingList == null || mCountriesForSmartDialingList.isEmpty()) {
            if (mCountryList == null) {
                if (atomRepository != null) {
                    getRemoteCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {


                        @Override
                        public void onSuccess(List<com.lorrovia.core.models.Country> collection) {
                            mCountriesForSmartDialingList = getSmartCountriesListFromCountryWithDataCenter(mCountryList);
                            if (mCountriesForSmartDialingList == null || mCountriesForSmartDialingList.isEmpty())
                                callback.onError(new com.lorrovia.core.exceptions.AtomException(5056, Errors.getErrorMessage(5056)));
                            else {
                                ArrayList<com.lorrovia.core.models.Country> countries = new ArrayList<>(mCountriesForSmartDialingList);
                                callback.onSuccess(countries);
                            }
                        }


                        @Override
                        public void onError(AtomException error) {
                            callback.onError(error);
                        }

                        @Override
                        public void onNetworkError(AtomException error) {
                            callback.onError(error);
                        }
                    });
                } else {

                    try {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> getCountries(callback), 2000);
                    } catch (Exception ignored) {

                    }
                }
                return;
            }
            // to keep only the countries that have a data center
            mCountriesForSmartDialingList = getSmartCountriesListFromCountryWithDataCenter(mCountryList);

            if (mCountriesForSmartDialingList == null)
                callback.onError(new com.lorrovia.core.exceptions.AtomException(5056, Errors.getErrorMessage(5056)));
            else {
                ArrayList<com.lorrovia.core.models.Country> countries = new ArrayList<>(mCountriesForSmartDialingList);
                callback.onSuccess(countries);
            }

        } else {
            ArrayList<com.lorrovia.core.models.Country> countries = new ArrayList<>(mCountriesForSmartDialingList);
            callback.onSuccess(countries);
        }
    }

    List<com.lorrovia.core.models.Country> getCountryList() {
        return mCountryList;
    }

}
