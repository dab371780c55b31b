package com.lorrovia.sdk.android;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.models.FilterLocation;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.user.VpnUserModel;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireguardGlobalController;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.wireguard.android.backend.Tunnel;
import de.blinkt.openvpn.core.StatusListener;
import de.blinkt.openvpn.core.VpnStatus;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener,
        InternetConnectivityListener, WireguardStateChangeListener {
    List<Protocol> mProtocolList;
    List<DataCenter> mDataCenterList;
    private String vpnType;
    @Inject
    AtomRepository atomRepository;
    OfflineInventoryProvider offlineInventoryProvider;

    private ApiUrls mApiUrls;

    List<InventoryCountry> mCountryInventoryList;
    List<InventoryDataCenter> mInventoryDataCenterList;
    @Inject
    public WireGuardVPNConfiguration wireGuardVPNConfiguration;
    private VpnStateService mIkevStateService;
    public Context mContext;
    private String mLastConnectedTime;
    private String mLastDialedHost;
    private String mLastDialedHostMethod;
    private String mLastDialedHostServerType;
    private Protocol mLastDialedProtocol;
    private IP2LocationResponse sourceCountry;
    private String uUID;
    private VPNCredentials vpnCredentials;
    public VPNProperties vpnProperties;
    /**
     * vpnState is free text, matched ignoring case against phase names such as "Validating" or
     * "Pausing".
     */
    public String vpnState;
    private boolean isPausingVPN;

    /**
     * The VPN type is detected only while vpnType is null, in this order: OpenVPN, then a
     * connected strongSwan service, then a WireGuard protocol in vpnProperties. This method never
     * clears vpnType, so once a type is found, later calls keep reading that backend even if
     * another one becomes active.
     */
    public String getCurrentVpnStatus(Context context) {
        if (this.vpnType == null) {
            if (VpnStatus.isVPNActive()) {
                this.vpnType = "OPEN_VPN";
            } else if (mIkevStateService != null && mIkevStateService.getState().equals(VpnStateService.State.CONNECTED)) {
                this.vpnType = "STRONG_SWAN";
            } else if (this.vpnProperties != null && this.vpnProperties.getProtocol() != null
                    && this.vpnProperties.getProtocol().getProtocol().equalsIgnoreCase("WireGuard")) {
                this.vpnType = "WIRE_GUARD";
            } else {
                this.vpnType = null;
            }
        }
        // PAUSING needs both vpnState "Pausing" and isPausingVPN. PAUSED needs only vpnState. Both
        // are checked before any backend state.
        if (this.vpnType == null) {
            return "DISCONNECTED";
        } else if ("Pausing".equalsIgnoreCase(vpnState) && isPausingVPN) {
            return "PAUSING";
        } else if ("Paused".equalsIgnoreCase(vpnState)) {
            return "PAUSED";
        } else {
            String tempStatus;
            switch (vpnType) {
                case "OPEN_VPN":
                    // Only the text before the first ':' of the last log message is compared with
                    // the localized connected string. For example, "Connected: x" gives
                    // "Connected".
                    String status = VpnStatus.getLastCleanLogMessage(context);
                    if (status != null && !TextUtils.isEmpty(status)) {
                        String[] filter = status.split(":");
                        if (filter.length > 0) {
                            tempStatus = filter[0];
                            if (tempStatus != null && tempStatus.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_connected))) {
                                return "CONNECTED";
                            }
                        }
                    }
                    // Assign-IP and add-routes use contains, so extra text around them still
                    // matches. The other phases must match the whole message, ignoring case.
                    if (status != null &&
                            (status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_auth)) ||
                                    status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_get_config)) ||
                                    status.contains(context.getString(de.blinkt.openvpn.R.string.state_assign_ip)) ||
                                    status.contains(context.getString(de.blinkt.openvpn.R.string.state_add_routes)) ||
                                    status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_reconnecting)) ||
                                    status.equalsIgnoreCase("Server replied") || status.equalsIgnoreCase("Waiting for server reply") || status.equalsIgnoreCase("Waiting for usable network"))) {
                        return "CONNECTING";
                    } else if (vpnState != null &&
                            (vpnState.equalsIgnoreCase("Getting fastest server") || vpnState.equalsIgnoreCase("Server replied")
                                    || vpnState.equalsIgnoreCase("Reconnecting") || vpnState.equalsIgnoreCase("Optimizing connection") || vpnState.equalsIgnoreCase("Generating new user") ||
                                    vpnState.equalsIgnoreCase("Validating") || vpnState.equalsIgnoreCase("Connecting dedicated hostname") || vpnState.equalsIgnoreCase("Waiting for server reply") || vpnState.equalsIgnoreCase("Waiting for usable network")
                                    || vpnState.equalsIgnoreCase("CONNECTING"))) {
                        return "CONNECTING";
                    } else if ("DISCONNECTING".equalsIgnoreCase(vpnState) && !status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_noprocess)) && !status.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_noprocess_running))) {
                        return "DISCONNECTING";
                    } else {
                        tempStatus = "DISCONNECTED";
                    }
                    break;
                case "STRONG_SWAN":
                    // Once isIKEVDisconnectAndStopRetryCalled is set, the strongSwan service state
                    // is ignored. Only vpnState and the WireGuard tunnel can decide the result.
                    if (mIkevStateService != null && !isIKEVDisconnectAndStopRetryCalled) {
                        if (mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                            return "CONNECTED";
                        } else if (mIkevStateService.getState() == VpnStateService.State.CONNECTING) {
                            return "CONNECTING";
                        } else if (mIkevStateService.getState() == VpnStateService.State.DISCONNECTING) {
                            return "DISCONNECTING";
                        } else if (mIkevStateService.getState() == VpnStateService.State.DISABLED) {
                            // A DISABLED service while vpnState names a connecting phase is
                            // reported as CONNECTING. This covers the steps done before the tunnel
                            // starts.
                            if (vpnState != null && (vpnState.equalsIgnoreCase("Getting fastest server") || vpnState.equalsIgnoreCase("Server replied")
                                    || vpnState.equalsIgnoreCase("Reconnecting") || vpnState.equalsIgnoreCase("Optimizing connection") || vpnState.equalsIgnoreCase("Generating new user") ||
                                    vpnState.equalsIgnoreCase("Validating") || vpnState.equalsIgnoreCase("Connecting dedicated hostname") || vpnState.equalsIgnoreCase("Waiting for server reply") || vpnState.equalsIgnoreCase("Waiting for usable network")
                                    || vpnState.equalsIgnoreCase("CONNECTING"))) {
                                return "CONNECTING";
                            } else {
                                return "DISCONNECTED";
                            }
                        } else {
                            tempStatus = "DISCONNECTED";
                        }
                    } else {
                        tempStatus = "DISCONNECTED";
                    }
                    // This is reached only when the strongSwan state is not CONNECTED, CONNECTING,
                    // DISCONNECTING or DISABLED, or when the stop flag is set. A connecting phase
                    // in vpnState still wins before the fall-through.
                    if (vpnState != null &&
                            (vpnState.equalsIgnoreCase("Getting fastest server") || vpnState.equalsIgnoreCase("Server replied")
                                    || vpnState.equalsIgnoreCase("Reconnecting") || vpnState.equalsIgnoreCase("Optimizing connection") || vpnState.equalsIgnoreCase("Generating new user") ||
                                    vpnState.equalsIgnoreCase("Validating") || vpnState.equalsIgnoreCase("Connecting dedicated hostname") || vpnState.equalsIgnoreCase("Waiting for server reply") || vpnState.equalsIgnoreCase("Waiting for usable network")
                                    || vpnState.equalsIgnoreCase("CONNECTING"))) {
                        return "CONNECTING";
                    }
                    // falls through to the WireGuard tunnel check
                case "WIRE_GUARD":
                    // Every path below reassigns tempStatus. When strongSwan falls through to
                    // here, its DISCONNECTED result is replaced by the WireGuard tunnel state.
                    if (wireGuardVPNConfiguration != null && wireGuardVPNConfiguration.getTunnel() != null) {
                        switch (wireGuardVPNConfiguration.getTunnel().getState()) {
                            case UP:
                                tempStatus = "CONNECTED";
                                break;
                            // TOGGLE is a transitional tunnel state, so the current state is asked
                            // for again. Anything but UP counts as DISCONNECTED.
                            case TOGGLE: {
                                Tunnel.State state = WireguardGlobalController.getState(wireGuardVPNConfiguration.getTunnel());
                                switch (state) {
                                    case UP:
                                        tempStatus = "CONNECTED";
                                        break;
                                    default:
                                        tempStatus = "DISCONNECTED";
                                        break;
                                }
                                break;
                            }
                            default:
                                tempStatus = "DISCONNECTED";
                                break;
                        }
                    } else {
                        tempStatus = "DISCONNECTED";
                    }
                    // This list of connecting phases differs from the OpenVPN and strongSwan
                    // lists. It adds the OpenVPN "no network" string and lacks "Reconnecting",
                    // "Server replied" and the waiting phases.
                    if (tempStatus.equals("DISCONNECTED") && vpnState != null &&
                            (vpnState.equalsIgnoreCase("Connecting")
                                    || vpnState.equalsIgnoreCase("Getting fastest server")
                                    || vpnState.equalsIgnoreCase("Optimizing connection")
                                    || vpnState.equalsIgnoreCase("Generating new user")
                                    || vpnState.equalsIgnoreCase("Validating")
                                    || vpnState.equalsIgnoreCase("Connecting dedicated hostname")
                                    || vpnState.equalsIgnoreCase(context.getString(de.blinkt.openvpn.R.string.state_nonetwork))
                            )) {
                        return "CONNECTING";
                    }
                    break;
                default:
                    tempStatus = "DISCONNECTED";
                    break;
            }
            return tempStatus;
        }

    }

    /**
     * When true, getCurrentVpnStatus stops trusting the strongSwan service state.
     */
    private boolean isIKEVDisconnectAndStopRetryCalled;

    /**
     * Returns the cached list itself, not a copy, unlike getProtocols.
     */
    List<DataCenter> getDataCenterList() {
        return mDataCenterList;
    }

    List<Channel> getFreeChannelList(List<Channel> allChannels) {
        return Linq.stream(allChannels).where(Channel::isFreemium).toList();
    }

    /**
     * Both an empty channel list and a list with no freemium channel give 5170. Errors from
     * getChannels are passed through unchanged.
     */
    public void getFreeChannels(final CollectionCallback<Channel> callback) {
        getChannels(new CollectionCallback<Channel>() {
            @Override
            public void onSuccess(List<Channel> items) {
                if (items != null && !items.isEmpty()) {
                    List<Channel> freeChannels = getFreeChannelList(items);
                    if (freeChannels != null && !freeChannels.isEmpty()) {
                        callback.onSuccess(freeChannels);
                    } else {
                        callback.onError(new AtomException(5170, Errors.getErrorMessage(5170)));
                    }
                } else {
                    callback.onError(new AtomException(5170, Errors.getErrorMessage(5170)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    /**
     * Empty or freemium-free city lists both give 5169. Other errors pass through unchanged.
     */
    public void getFreeCities(final CollectionCallback<com.lorrovia.core.models.City> callback) {
        getCities(new CollectionCallback<com.lorrovia.core.models.City>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.City> items) {
                if (items != null && !items.isEmpty()) {
                    List<com.lorrovia.core.models.City> freeCities = getFreeCityList(items);
                    if (freeCities != null && !freeCities.isEmpty()) {
                        callback.onSuccess(freeCities);
                    } else {
                        callback.onError(new AtomException(5169, Errors.getErrorMessage(5169)));
                    }
                } else {
                    callback.onError(new AtomException(5169, Errors.getErrorMessage(5169)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    List<com.lorrovia.core.models.City> getFreeCityList(List<com.lorrovia.core.models.City> allCities) {
        return Linq.stream(allCities).where(com.lorrovia.core.models.City::isFreemium).toList();
    }

    /**
     * Empty or freemium-free country lists both give 5168. Other errors pass through unchanged.
     */
    public void getFreeCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback) {
        getCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> items) {
                if (items != null && !items.isEmpty()) {
                    List<com.lorrovia.core.models.Country> freeCountries = getFreeCountryList(items);
                    if (freeCountries != null && !freeCountries.isEmpty()) {
                        callback.onSuccess(freeCountries);
                    } else {
                        callback.onError(new AtomException(5168, Errors.getErrorMessage(5168)));
                    }
                } else {
                    callback.onError(new AtomException(5168, Errors.getErrorMessage(5168)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    List<com.lorrovia.core.models.Country> getFreeCountryList(List<com.lorrovia.core.models.Country> allCountries) {
        return Linq.stream(allCountries).where(com.lorrovia.core.models.Country::isFreemium).toList();
    }

    /**
     * Returns sourceCountry, which is null until it has been set.
     */
    public IP2LocationResponse getIp2LocationResponse() {
        return sourceCountry;
    }

    /**
     * Requires Koin to have been started; otherwise GlobalContext has no instance to return.
     */
    @Override
    public Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    /**
     * The log message only gates the result; the time itself comes from StatusListener. For
     * "Connected: a,b", the part after the first ':' splits on ',' into 2 pieces, so the stored
     * time is returned. Otherwise the cached field is reset to "".
     */
    @Deprecated
    public String getLastConnectedTime() {
        String status = VpnStatus.getLastCleanLogMessage(mContext);

        if (status != null && !TextUtils.isEmpty(status)) {
            String[] filter = status.split(":");
            if (filter.length > 1) {
                String timeConnected = filter[1];
                String[] fils = timeConnected.split(",");
                if (fils.length > 1) {
                    mLastConnectedTime = StatusListener.mLastConnectedTime;
                    return mLastConnectedTime;
                }
            }
        }
        mLastConnectedTime = "";
        return mLastConnectedTime;


    }

    /**
     * There are three paths. With a uUID but no credentials, a user is generated first. With
     * neither, the callback gets 5008. With credentials, they are validated and a validation
     * failure is passed on unchanged.
     */
    public void getLastConnectionDetails(final Callback<ConnectionDetails> callback) {

        if (uUID != null && vpnCredentials == null) {
            if (atomRepository != null) {
                atomRepository.generateUser(mApiUrls.getVam_generate(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), uUID, new Callback<VpnUserModel>() {
                    @Override
                    public void onSuccess(VpnUserModel model) {
                        // The next line reads vpnCredentials, so it relies on setVPNCredentials
                        // having stored the generated user first.
                        setVPNCredentials(new VPNCredentials(model.getVpnUsername(), model.getVpnPassword()));
                        atomRepository.getLastConnectionDetail(mApiUrls.getCa_getLastConnectionDetails(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), vpnCredentials.getUsername(), callback);
                    }

                    @Override
                    public void onError(AtomException error) {
                        // Generate-user failures are wrapped as 5044 and keep the original error
                        // as the cause, for both error and network error.
                        final AtomException exception = new AtomException(5044, Errors.getErrorMessage(5044), error);
                        callback.onError(exception);
                    }

                    @Override
                    public void onNetworkError(AtomException networkError) {
                        final AtomException exception = new AtomException(5044, Errors.getErrorMessage(5044), networkError);
                        callback.onNetworkError(exception);
                    }
                });
            }
        } else if (vpnCredentials == null) {
            callback.onError(new AtomException(5008, Errors.getErrorMessage(5008)));
        } else {
            try {
                vpnCredentials.validate();
                if (atomRepository != null) {
                    atomRepository.getLastConnectionDetail(mApiUrls.getCa_getLastConnectionDetails(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), vpnCredentials.getUsername(), callback);
                }
            } catch (AtomValidationException error) {
                callback.onError(error);
            }
        }
    }

    @Deprecated
    public String getLastDialedHost() {
        return mLastDialedHost;
    }

    @Deprecated
    public String getLastDialedHostMethod() {
        return mLastDialedHostMethod;
    }

    @Deprecated
    public String getLastDialedHostServerType() {
        return mLastDialedHostServerType;
    }

    @Deprecated
    public Protocol getLastDialedProtocol() {
        return mLastDialedProtocol;
    }

    /**
     * Nothing is delivered when mCountryInventoryList is null. Data centers are fetched only on
     * the first call. If that fetch yields null, countries come from the offline inventory without
     * pinging.
     */
    public void getOptimizedCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback) {
        if (mCountryInventoryList != null && mInventoryDataCenterList == null) {
            getDataCenters(new CollectionCallback<InventoryDataCenter>() {
                @Override
                public void onSuccess(List<InventoryDataCenter> items) {
                    mInventoryDataCenterList = items;
                    if (mInventoryDataCenterList != null) {
                        doPingProcess(mCountryInventoryList, callback);

                    } else {
                        List<com.lorrovia.core.models.Country> countryList = offlineInventoryProvider.getCountriesFromInventoryCountries(mCountryInventoryList);
                        List<com.lorrovia.core.models.Country> fastestCountries = new ArrayList<>(countryList);
                        callback.onSuccess(fastestCountries);
                    }
                }

                @Override
                public void onError(AtomException error) {
                    callback.onError(error);
                }

                @Override
                public void onNetworkError(AtomException networkError) {
                    callback.onNetworkError(networkError);
                }
            });
        } else if (mCountryInventoryList != null) {
            doPingProcess(mCountryInventoryList, callback);
        }
    }

    /**
     * Codes differ here: an empty input gives 5056, while a list with no non-virtual country gives
     * 5117.
     */
    public void getPhysicalCountries(final CollectionCallback<com.lorrovia.core.models.Country> callback) {
        getCountries(new CollectionCallback<com.lorrovia.core.models.Country>() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> items) {
                if (items != null && !items.isEmpty()) {
                    List<com.lorrovia.core.models.Country> physicalCountries = getPhysicalCountryList(items);
                    if (physicalCountries != null && !physicalCountries.isEmpty()) {
                        callback.onSuccess(physicalCountries);
                    } else {
                        callback.onError(new AtomException(5117, Errors.getErrorMessage(5117)));
                    }
                } else {
                    callback.onError(new AtomException(5056, Errors.getErrorMessage(5056)));

                }
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    List<com.lorrovia.core.models.Country> getPhysicalCountryList(List<com.lorrovia.core.models.Country> allCountries) {
        return Linq.stream(allCountries).where(country -> !country.isVirtual()).toList();
    }

    /**
     * Returns the live cached list, which is null until protocols are loaded.
     */
    List<Protocol> getProtocolList() {
        return mProtocolList;
    }

    /**
     * A cached list is handed out as a new ArrayList, so callers cannot change mProtocolList.
     */
    public void getProtocols(CollectionCallback<Protocol> callback) {
        if (mProtocolList == null) {
            if (atomRepository != null) {
                getRemoteProtocols(callback);
            } else {
                try {
                    // With no repository yet, the fetch is retried once after 2000 ms. new
                    // Handler() needs a Looper on the calling thread; if it throws, the exception
                    // is swallowed and the callback is never called.
                    new Handler().postDelayed(() -> getRemoteProtocols(callback), 2000);
                } catch (Exception ignored) {

                }
            }
        } else {
            callback.onSuccess(new ArrayList<>(mProtocolList));
        }

    }

    @Deprecated
    public void getRecommendedCountry(final Callback<com.lorrovia.core.models.Country> callback) {
        // A filter with no country, city or protocol is limited to the country, and only the
        // country of the result is returned.
        FilterLocation filterLocation = new FilterLocation(null, null, null);
        filterLocation.setCheckForCountryOnly(true);
        getRecommendedLocation(filterLocation, new Callback<com.lorrovia.core.models.Location>() {
            @Override
            public void onSuccess(com.lorrovia.core.models.Location data) {
                callback.onSuccess(data.getCountry());
            }

            @Override
            public void onError(AtomException error) {
                callback.onError(error);
            }

            @Override
            public void onNetworkError(AtomException networkError) {
                callback.onNetworkError(networkError);
            }
        });
    }

    /**
     * Without a filter, the recommendation is not narrowed by location or protocol.
     */
    public void getRecommendedLocation(Callback<com.lorrovia.core.models.Location> callback) {
        getRecommendedLocation(new FilterLocation(null, null, null), callback);
    }

}
