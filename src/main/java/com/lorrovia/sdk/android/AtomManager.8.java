package com.lorrovia.sdk.android;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;
import br.com.zbra.androidlinq.delegate.Predicate;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.AndroidUtils;
import com.lorrovia.sdk.android.common.Preconditions;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.mixpanel.MPBody;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.delegete.StatusListenerRegistry;
import com.lorrovia.sdk.android.di.AtomController;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.shield.states.AtomShieldFeature;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ProfileManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;
import org.strongswan.android.logic.VpnStateService;

/**
 * Public entry point of the Atom Android SDK.
 * Responsible for initialization, VPN connection handling, server selection,
 * and event listeners.
 */
public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {
    public static String PROFILE_NAME = "Atom";
    List<Channel> mChannelList;
    List<com.lorrovia.core.models.City> mCityList;
    List<Protocol> mProtocolList;
    List<InventoryCountry> mCountryInventoryList;
    List<InventoryCity> mCityInventoryList;
    List<InventoryDataCenter> mInventoryDataCenterList;
    List<com.lorrovia.core.models.Country> mCountryList;
    List<InventorySmartConnect> mSmartConnectInventoryList;
    Queue<Server> mServerQueue;
    List<InventoryProtocol> mProtocolInventoryList;
    OfflineInventoryProvider offlineInventoryProvider;
    @Inject
    AtomRepository atomRepository;
    private ApiUrls mApiUrls;
    private boolean isPausingVPN;
    private AtomController atomController;
    private final StatusListenerRegistry statusListenerRegistry;

    private int resellerId;
    public VPNProperties vpnProperties;
    private PauseVPNTimer pauseTimer;
    private String lastMPKey;

    private static EventListener eventListener;
    private static final List<VPNStateListener> mVpnStateListeners;
    private static final List<ConnectedLocationListener> mConnectedLocationListener;
    public Context mContext;


    /**
     * Initialize the SDK using only a secret key.
     */
    @Deprecated
    public static synchronized AtomManager initialize(Application appInstance, String atomSecretKey) throws AtomException {
        // An empty secret key is rejected with code 5001 before the native library is loaded or
        // any configuration is built.
        Preconditions.Conditions.checkNotEmpty(atomSecretKey, "secretKey", 5001);
        loadNativeLib();
        AtomConfiguration atomConfiguration = new AtomConfiguration.Builder(atomSecretKey).build();
        return new AtomManager(appInstance, atomConfiguration, null);
    }


    private static void loadNativeLib() {
        try {
            System.loadLibrary("Xyz");
        } catch (Exception ignored) {
        }
    }

    private void invokeOnPauseError(int errorCode) {
        // Iterates under the shared listener list's lock, so listeners cannot be added or removed
        // mid-loop. Each listener gets its own exception instance.
        synchronized (AtomManager.mVpnStateListeners) {
            for (VPNStateListener vpnStateListener : AtomManager.mVpnStateListeners) {
                AtomValidationException atomException = new AtomValidationException(errorCode, Errors.getErrorMessage(errorCode), null);
                vpnStateListener.onPaused(atomException, ConnectionDetails.getConnectionDetails());
            }
        }
    }

    private void mapChannelForVPN() {
        try {
            // Matches on slug and country, case-insensitively, and only accepts channels with a
            // positive id. The first match supplies the id and clears the code; any exception
            // leaves vpnProperties unchanged.
            Channel channel = Linq.stream(mChannelList).where(new Predicate<Channel>() {
                @Override
                public boolean apply(Channel value) {
                    return value != null && value.getId() > 0 && value.getSlug() != null && value.getSlug().equalsIgnoreCase(vpnProperties.getChannel().getSlug()) && value.getCountry() != null && value.getCountry().equalsIgnoreCase(vpnProperties.getChannel().getCountry());
                }
            }).firstOrNull();
            if (channel != null) {
                this.vpnProperties.getChannel().setId(channel.getId());
                this.vpnProperties.getChannel().setCode("");
            }
        } catch (Exception ignored) {
        }
    }

    private void mapAndReadyServerQueue() {

        try {
            // Fills the placeholders in each server's configuration with its host, port and
            // protocol. The port placeholder uses braces, unlike the other two. Servers with a
            // null configuration are skipped.
            if (mServerQueue != null && !mServerQueue.isEmpty()) {

                // loop through and add ports and protocol
                for (Server server : mServerQueue) {
                    String serverHostConfiguration = server.getConfiguration();
                    if (serverHostConfiguration != null) {
                        serverHostConfiguration = serverHostConfiguration.replace("$ServerToDial", server.getHost());
                        serverHostConfiguration = serverHostConfiguration.replace("{PortToDial}", server.getPortNumber());
                        serverHostConfiguration = serverHostConfiguration.replace("$ProtocolToDial", server.getProtocol());
                        server.setConfiguration(serverHostConfiguration);
                    }
                }
            }
        } catch (NullPointerException nullPointerException) {

        }

    }

    private void getRemoteProtocols(CollectionCallback<Protocol> callback) {
        if (atomRepository != null) {
            atomRepository.getProtocols(mApiUrls.getInventory_getProtocols(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), "android", new CollectionCallback<InventoryProtocol>() {
                @Override
                public void onError(AtomException atomException) {
                    callback.onError(atomException);
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    // Network errors are reported through onError, not onNetworkError.
                    callback.onError(atomException);
                }

                @Override
                public void onSuccess(List<InventoryProtocol> list) {
                    // Null entries and protocols not supported on Android are dropped before the
                    // list is cached.
                    List<InventoryProtocol> supportedRemoteProtocols = Linq.stream(list)
                            .where(protocol -> protocol != null && isAndroidSupportedProtocol(protocol.getProtocol()))
                            .toList();
                    mProtocolInventoryList = supportedRemoteProtocols;
                    mProtocolList = offlineInventoryProvider.getProtocolFromInventory(supportedRemoteProtocols);
                    // Callers get a copy, so they cannot change mProtocolList.
                    ArrayList<Protocol> _protocolList = new ArrayList<>(mProtocolList);
                    callback.onSuccess(_protocolList);
                }
            });

        }
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    private void getRemoteSmartConnect(CollectionCallback<InventorySmartConnect> callback) {
        if (atomRepository != null) {
            Map<String, String> queries = new HashMap<>();
            queries.put("sDeviceType", "android");
            queries.put("iResellerId", String.valueOf(resellerId));
            atomRepository.getSmartConnect(mApiUrls.getInventory_getSmartConnect(), mApiUrls.getAuthAccessToken(), queries, getDecAtomSecretKey(), new Callback<InventoryBody>() {
                @Override
                public void onSuccess(InventoryBody _smartConnect) {
                    // A null body invokes neither callback.
                    if (_smartConnect != null) {
                        mSmartConnectInventoryList = offlineInventoryProvider.getInventorySmartConnectFromInventory(_smartConnect);
                        ArrayList<InventorySmartConnect> _smartConnectList = new ArrayList<>(mSmartConnectInventoryList);
                        callback.onSuccess(_smartConnectList);
                    }
                }

                @Override
                public void onError(AtomException atomException) {
                    callback.onError(atomException);
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    callback.onNetworkError(atomException);
                }
            });
        }
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    private void getSmartConnect(CollectionCallback<InventorySmartConnect> callback) {
        if (mSmartConnectInventoryList != null) {
            // The cached list is copied so callers cannot change the cache.
            ArrayList<InventorySmartConnect> smartConnectList = new ArrayList<>(mSmartConnectInventoryList);
            callback.onSuccess(smartConnectList);
        } else if (atomRepository != null) {
            // With no repository yet, one retry is scheduled after 2000 ms. new Handler() needs a
            // Looper on the calling thread; if there is none, the exception is swallowed and the
            // callback is never invoked.
            getRemoteSmartConnect(callback);
        } else {
            try {
                new Handler().postDelayed(() -> getRemoteSmartConnect(callback), 2000);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null input returns null here, while the data-center variant below returns an empty list.
     */
    private List<com.lorrovia.core.models.Country> getSmartCountriesListFromCountries(List<com.lorrovia.core.models.Country> targetCountries) {
        if (targetCountries != null) {
            return Linq.stream(targetCountries).where(country -> country.isSmartDialingSupported()).toList();
        } else {
            return null;
        }
    }

    private List<com.lorrovia.core.models.Country> getSmartCountriesListFromCountryWithDataCenter(List<com.lorrovia.core.models.Country> countries) {
        if (countries != null) {
            List<com.lorrovia.core.models.Country> _countries = Linq.stream(countries).where(country -> country.isSmartDialingSupported()).toList();

            // Changes each smart country in place, keeping only protocols supported on Android.
            // Countries left with no protocols are then dropped.
            return Linq.stream(_countries).where(country -> {

                        if (country.getProtocols() != null) {
                            country.setProtocols(Linq.stream(country.getProtocols()).where(protocol -> protocol != null && isAndroidSupportedProtocol(protocol.getProtocol())).toList());
                        }
                        return (country.getProtocols() != null && !country.getProtocols().isEmpty());
                    }
            ).toList();
        } else {
            return new ArrayList<>();
        }
    }

    private void getSourceCountry() {
        // Only runs while disconnected, since with a tunnel up the IP lookup would see the
        // tunnel's address. Errors are dropped and the source country stays unchanged.
        if (getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED") && atomRepository != null) {
            atomRepository.getLocationFromIP(mApiUrls.getIpmanagement_ip2location(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), new Callback<IP2LocationResponse>() {
                @Override
                public void onSuccess(IP2LocationResponse ip2LocationResponse) {
                    updateUserSourceCountry(ip2LocationResponse);
                }

                @Override
                public void onError(AtomException atomException) {
                    atomException.getMessage();
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    atomException.getMessage();
                }
            });
        }

    }

    private static String getVPNType(String connectionProtocol) {
        // A null protocol is treated as "" and falls to OPEN_VPN. Matching is exact and
        // case-sensitive, so "wireguard" also maps to OPEN_VPN.
        switch ( connectionProtocol != null ? connectionProtocol : "" ) {
            case "WireGuard":
                return "WIRE_GUARD";
            case "IKEV":
                return "STRONG_SWAN";
            default:
                return "OPEN_VPN";
        }
    }

    private ProfileManager getVpnProfileManger(Context context) {
        return ProfileManager.getInstance(context);
    }

    /**
     * With always-on VPN active the pause is refused: listeners get error 5196 and the tunnel
     * stays up.
     */
    private void handlePauseFromNotification() {
        boolean alwaysOnActive = AndroidUtils.INSTANCE.isAlwaysOnActive(mContext);
        if (alwaysOnActive) {
            invokeOnPauseError(5196);
        } else {
            // The timer and all disconnection flags are set before disconnect() so they are
            // already in place when it runs.
            pauseTimer = PauseVPNTimer.MINUTES_5;
            isPausingVPN = true;
            ConnectionDetails.getConnectionDetails().setPauseVPNTimer(pauseTimer);
            ConnectionDetails.getConnectionDetails().setCancelled(false);
            ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(true);
            ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
            ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.DisconnectedFromNotification);
            disconnect(mContext);
        }
    }


    private void initAtomController(Application application) {
        atomController = new AtomController(application);
        initAtomControllerListener(application.getBaseContext());
        // Injection comes after the status listeners are wired, and the access token is requested
        // last, once injection has run.
        AtomController.getComponent(application).injectAtom(AtomManager.this);
        AtomController.mStatus.setStatusListenerRegistry(statusListenerRegistry);
        if (offlineInventoryProvider != null) {
            AtomController.mStatus.setRemoteConfig(offlineInventoryProvider.getRemoteConfig());
        }
        initAccessToken(application);
    }

    private void initAtomControllerListener(Context context) {
        AtomController.mStatus.setVPNStateListeners(mVpnStateListeners);
        AtomController.mStatus.setConnectedLocationListeners(mConnectedLocationListener);
        // A failed connection is routed into redialing with the base context captured here, not
        // with mContext.
        AtomController.mStatus.setUnableToConnectListener((atomException, connectionDetails) -> tryRedialing(context, atomException, connectionDetails));
        AtomController.mStatus.setAnalyticsEventListener(eventListener);
    }

    private void initAccessToken(Application application) {
        String applicationPackage = application.getApplicationContext().getPackageName();
        String processName = com.lorrovia.sdk.android.common.Utils.INSTANCE.getCurrentProcessName(application.getApplicationContext());
        // The token is fetched only in the main process, where the process name equals the package
        // name; any other process of the app skips it.
        if (!TextUtils.isEmpty(applicationPackage) && !TextUtils.isEmpty(processName) && applicationPackage.equals(processName)) {
            getAccessToken(getDecAtomSecretKey());
        }
    }

    private boolean isAtomShieldFeatureRequested() {
        boolean isRequestedTracker = isTrackerBlockerRequestedByUser();
        boolean isRequestedAd = isAdBlockerRequestedByUser();
        return isRequestedTracker || isRequestedAd;
    }

    private boolean isVPNAlreadyConnected(Context context) {
        return getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTED");
    }

    private boolean isVPNDisconnecting(Context context) {
        return getCurrentVpnStatus(context).equalsIgnoreCase("DISCONNECTING");
    }

    private boolean isOVPNProtocol(Server vpnServer) {
        if (vpnServer != null) {
            // Exact, case-sensitive match on "UDP"/"TCP", unlike isOpenVpnProtocols, which ignores
            // case. A null server counts as not OpenVPN.
            return (vpnServer.getProtocol().equals("UDP") || vpnServer.getProtocol().equals("TCP"));
        }
        return false;
    }

    private Boolean isOpenVpnProtocols(Protocol protocol) {
        return protocol.getProtocol().equalsIgnoreCase("TCP") || protocol.getProtocol().equalsIgnoreCase("UDP");
    }

    private void launchVPN(de.blinkt.openvpn.VpnProfile profile, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, LaunchVPN.class);
            intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUIDString());
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Any
            // failure to start the activity is swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("de.blinkt.openvpn.showNoLogWindow", true);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }

    }

    public static void longInfo(String TAG, String str) {
        if (str.length() > 4000) {
            str.substring(0, 4000);
            longInfo(TAG, str.substring(4000));
        }
    }

    private void initializeMP(Application application) {
        try {
            // The key is kept in lastMPKey. A failure here is only printed, so initialization
            // continues without analytics.
            lastMPKey = getMPKey();
            MPAnalyticsManager.getInstance(application.getApplicationContext(), getDecryptedMPKey(lastMPKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isProfileSet(Context context) {
        ProfileManager profileManager = getVpnProfileManger(context);
        // Profiles are looked up by PROFILE_NAME, so that name must match the one used when the
        // profile is written.
        return (profileManager.getProfileByName(PROFILE_NAME) != null);
    }

    private void isProfileWriteSuccess(Context context) {
        // Up to three attempts; the loop stops at the first configureProfile that does not throw.
        // If all three throw, nothing is reported.
        int maxAttempts = 3;
        for (int i = 0; i < maxAttempts; i++) {
            try {
                configureProfile(context);  // Try writing the profile
                break;  // Exit loop if success
            } catch (Exception e) {
            }
        }
    }

    private boolean isValidResellerId(InventoryResponse inventoryResponse) {
        // Valid only when the body and reseller id are present and the id is positive.
        return inventoryResponse != null && inventoryResponse.getBody() != null && inventoryResponse.getBody().getResellerId() != null && inventoryResponse.getBody().getResellerId() > 0;
    }

    private boolean isVPNDisconnected() {
        return getCurrentVpnStatus(mContext).equalsIgnoreCase("DISCONNECTED");
    }

    private boolean isVPNPaused() {
        return getCurrentVpnStatus(mContext).equalsIgnoreCase("PAUSED");
    }

    private boolean isApiErrorCodeMatches(int errorCode) {
        // Only set membership is checked; the set is rebuilt on every call.
        List<Integer> errorCodes = Arrays.asList(1002,1003,1004,1005, 1006,1008, 1009, 1012 , 1013 ,1014 , 1016 ,1017 ,1030 ,1031 , 1051 , 11002 , 40019 ,5004 ,70301 ,70302 ,70309 ,60001,60002,5012 , 5013, 5015);
        Set<Integer> errorCodesSet = new HashSet<>(errorCodes);
        return errorCodesSet.contains(errorCode);
    }

    private void mapDataCentersToCities() {
        // Cities and countries are rebuilt only when both the data-center list and the matching
        // inventory list are non-empty. Otherwise the previous list is kept.
        if (mInventoryDataCenterList != null && !mInventoryDataCenterList.isEmpty() && mCityInventoryList != null && !mCityInventoryList.isEmpty()) {
            mCityList = offlineInventoryProvider.getCityFromInventoryCities(mCityInventoryList);
        }
    }

    private void mapDataCentersToCountries() {
        if (mInventoryDataCenterList != null && !mInventoryDataCenterList.isEmpty() && mCountryInventoryList != null && !mCountryInventoryList.isEmpty()) {
            mCountryList = offlineInventoryProvider.getCountriesFromInventoryCountries(mCountryInventoryList);
        }
    }

    private boolean isAdBlockerRequestedByUser() {
        boolean isRequested = false;
        try {
            VPNProperties vpnProperties1 = getVPNProperties();
            // Any failure reading the properties counts as not requested.
            if (vpnProperties1 != null && vpnProperties1.getAtomShieldFeatures() != null && vpnProperties1.getAtomShieldFeatures().contains(AtomShieldFeature.AD_BLOCKER)) {
                isRequested = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UtilsKt.logD("isRequested Ad = " + isRequested, "TBlocker");
        return isRequested;
    }

    private boolean isTrackerBlockerRequestedByUser() {
        boolean isRequested = false;
        try {
            VPNProperties vpnProperties1 = getVPNProperties();
            if (vpnProperties1 != null && vpnProperties1.getAtomShieldFeatures() != null && vpnProperties1.getAtomShieldFeatures().contains(AtomShieldFeature.TRACKER)) {
                isRequested = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UtilsKt.logD("isRequested Tracker = " + isRequested, "TBlocker");
        return isRequested;
    }

    private void getRemoteMPAnalyticsEvents(CollectionCallback<String> callback) {
        if (atomRepository != null) {
            atomRepository.getMPAnalyticsEvents(mApiUrls.getInventory_getResellerMixpanelEvent(), mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), new Callback<MPBody>() {
                @Override
                public void onSuccess(MPBody mpBody) {
                    // The MP event list is forwarded as returned, and network errors also go to
                    // onError.
                    callback.onSuccess(mpBody.getMpEvent());
                }

                @Override
                public void onError(AtomException atomException) {
                    callback.onError(atomException);
                }

                @Override
                public void onNetworkError(AtomException atomException) {
                    callback.onError(atomException);
                }
            });

        }
    }

    private boolean isAtomShieldSupported() {
        boolean isSupported = false;
        try {
            String connectionMethod = ConnectionDetails.getConnectionDetails().getConnectionMethod();
            ConnectionType connectionType = ConnectionDetails.getConnectionDetails().getConnectionType();
            // Supported for the "Params" or "Manual" methods, compared ignoring case, or for a
            // dedicated-VPS manual connection. An exception before this check leaves the result
            // false.
            if ("Params".equalsIgnoreCase(connectionMethod) || "Manual".equalsIgnoreCase(connectionMethod) || connectionType == ConnectionType.MANUAL_WITH_DEDICATED_VPS) {
                isSupported = true;
            }
            UtilsKt.logD("AtomShield supported in " + connectionMethod + "/" + connectionType.name() + ": " + isSupported, "TBlocker");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupported;
    }

}
