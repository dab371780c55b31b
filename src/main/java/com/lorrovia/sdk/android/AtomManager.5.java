package com.lorrovia.sdk.android;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AccessToken;
import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.AutomationLogs;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.lorrovia.sdk.android.data.model.user.VpnUserModel;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.StatusListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import org.json.JSONObject;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener,
    InternetConnectivityListener, WireguardStateChangeListener {
  private static final List<VPNStateListener> mVpnStateListeners;
  private static Application appInstance;
  public String vpnState;
  private static AtomConfiguration mAtomConfiguration;
  @Inject
  AtomRepository atomRepository;
  @Inject
  AtomVPNRepository atomVPNRepository;
  OfflineInventoryProvider offlineInventoryProvider;
  List<InventoryCountry> mCountryInventoryList;
  List<InventoryOvpnConfiguration> mOvpnConfigurationList;
  List<InventoryAcknowledgementServer> mAcknowledgementServerInventoryList;
  List<Protocol> mProtocolList;
  private boolean isIKEVDisconnectAndStopRetryCalled;
  private final HashMap<String, VPNCredentials> credentialsHashMap;

  private PingManager mPingManager;
  public Context mContext;
  private boolean isUserGenerationNeeded;
  private int resellerId;
  private String uUID;
  private VpnStateService mIkevStateService;
  private IOpenVPNServiceInternal mOVpnService;
  private boolean isPausingVPN;

  // request place holder to hold on temporary COC vpn connection details
  private VPNProperties cocVpnProperties;

  private VPNCredentials vpnCredentials;
  private String lastMPKey;
  private ApiUrls mApiUrls;

  public VPNProperties vpnProperties;
  private String vpnType;
  boolean isResellerValidatedOnLaunch;

  /**
   * With an error, the stop is reported asynchronously as a dial error, or as a plain disconnect
   * when no state listeners are registered. Without an error, this is an ordinary disconnect.
   */
  private void disconnectAndStopRetry(Context context, AtomException error,
      ConnectionDetails connectionDetails) {
    if (error != null) {
      if (connectionDetails.getProtocol() != null && connectionDetails.getProtocol()
          .getProtocol()
          .equalsIgnoreCase("IKEV")) {
        Common.printTestLog("disconnectAndStopRetry IKEV");
        // The IKEV path acts only once and only while the tunnel is still CONNECTING. The flag is
        // set before disconnecting, so a repeated call during the 250 ms wait does nothing.
        if (!isIKEVDisconnectAndStopRetryCalled &&
            getCurrentVpnStatus(context).equalsIgnoreCase("CONNECTING")) {
          isIKEVDisconnectAndStopRetryCalled = true;
          disconnectIKEV();
          // The delay gives the strongSwan service time to change state before the outcome is
          // reported. The IKEV path waits 250 ms and the other protocols wait 100 ms.
          new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Common.printTestLog(
                "current VPN Status when on DialError: " + getCurrentVpnStatus(context));
            if (mVpnStateListeners.isEmpty()) {
              onDisconnected(false);
            } else {
              onDialError(error, connectionDetails, "Disconnected");
            }
          }, 250);
        }
      } else {
        clearNotificationIfExist(mContext);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
          Common.printTestLog(
              "current VPN Status when on DialError: " + getCurrentVpnStatus(context));
          if (mVpnStateListeners.isEmpty()) {
            onDisconnected(false);
          } else {
            onDialError(error, connectionDetails, "Disconnected");
          }
        }, 100);
      }
    } else {
      disconnectVPN(context);
    }
    // This runs on every path, including the IKEV branch when it skipped the disconnect.
    StatusListener.shouldCallDisconnect = false;
  }

  private void disconnectIKEV() {
    try {
      if (vpnType != null) {
        onStateChange("Disconnecting");
        onDisconnecting();
        switch (vpnType) {
          case "STRONG_SWAN":
            if (mIkevStateService != null) {
              mIkevStateService.disconnect();
            }
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void disconnectVPN(Context context) {
    try {
      if (vpnType != null) {
        // A pause reports "Pausing" and skips onDisconnecting, so listeners do not see a user
        // disconnect.
        if (isPausingVPN) {
          onStateChange("Pausing");
        } else {
          onStateChange("Disconnecting");
          onDisconnecting();
        }
        switch (vpnType) {
          case "STRONG_SWAN":
            if (mIkevStateService != null){
              mIkevStateService.disconnect();
            }
            break;
          case "OPEN_VPN":
            if (mOVpnService != null) {
              // If stopVPN reports failure, it is retried after 200 ms, then after a further 100
              // ms, then up to 3 more times in a row. That makes at most 5 calls. Each step stops
              // early once vpnState is already "Disconnected".
              if (!mOVpnService.stopVPN(false)) {
                // A Handler built without a looper binds to the calling thread's looper. A thread
                // without one throws here, and the outer catch absorbs it.
                new Handler().postDelayed(() -> {
                  if (vpnState.equals("Disconnected")) {
                    return;
                  }
                  try {
                    if (!mOVpnService.stopVPN(false)) {
                      new Handler().postDelayed(() -> {
                        if (vpnState.equals("Disconnected")) {
                          return;
                        }
                        try {
                          // retry stopping a few more times before treating it as disconnected
                          boolean isDisconnected = false;
                          for (int i = 0; i < 3; ++i) {
                            if (vpnState.equals("Disconnected")) {
                              return;
                            }
                            if (isDisconnected) {
                              vpnState = "Disconnected";
                              return;
                            }
                            isDisconnected = mOVpnService.stopVPN(false);
                          }
                          // After the retries, the state is marked "Disconnected" even if every
                          // stopVPN call returned false.
                          vpnState = "Disconnected";
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }, 100);
                    } else {
                      vpnState = "Disconnected";
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }, 200);
              } else {
                vpnState = "Disconnected";
              }
            } else {
              // Without a bound OpenVPN service, the DisconnectVPN activity handles the stop.
              // NEW_TASK is required because the context may not be an Activity.
              Intent discon = new Intent(context, DisconnectVPN.class);
              discon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(discon);
            }
            break;
          case "WIRE_GUARD":
            disconnectWireGuard(false);
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      String message = e.getLocalizedMessage();
      String msg = e.getMessage();
    }
  }

  /**
   * This runs only when there is a username, a WireGuard public key and a dialed server. The
   * result is ignored because every callback is empty.
   */
  private void disconnectWireGuardApi() {

    String serverLocation = ConnectionDetails.getConnectionDetails().getDialedServer();
    if (vpnCredentials != null
        && !vpnCredentials.getUsername().isEmpty()
        && vpnProperties.getWireguardPublicKey() != null
        && !TextUtils.isEmpty(serverLocation)) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sUsername", vpnCredentials.getUsername());
        jsonObject.put("sKey", vpnProperties.getWireguardPublicKey());
        jsonObject.put("sHost", ConnectionDetails.getConnectionDetails().getDialedServer());
        atomRepository.disconnectWireGuardAPI(mApiUrls.getDelete_speedtest_wireguard_configuration(),
            mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), jsonObject,
            new Callback<Object>() {
              @Override
              public void onSuccess(Object value) {

              }

              @Override
              public void onError(AtomException error) {

              }

              @Override
              public void onNetworkError(AtomException error) {

              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Connection-over-connection reconnects with the pending properties 250 ms after the old tunnel
   * drops. The flag is set before startConnect, so the new attempt is tagged as COC.
   */
  private void disconnectedOnConnectionOverConnection() {
    Common.printTestLog("******************************");
    Common.printTestLog("Connection Disconnected Successfully Due to COC");
    Common.printTestLog("******************************");
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        if (cocVpnProperties != null) {
          ConnectionDetails.getConnectionDetails().setConnectionOverConnection(true);
          vpnProperties = cocVpnProperties;
          startConnect(vpnProperties, getContext());
          // The pending properties are cleared after use, so a later disconnect does not reconnect
          // again.
          cocVpnProperties = null;
        } else {
          Common.printTestLog("VPN Properties null in COC");
        }
      }
    }, 250);
  }

  /**
   * Data centres are gathered from the given countries and keyed by id, so a duplicate id keeps
   * the last one. Pinging runs over mCountryInventoryList. A ping error calls neither onSuccess
   * nor onError on the callback.
   */
  private void doPingProcess(List<InventoryCountry> countryInventoryList,
      CollectionCallback<com.lorrovia.core.models.Country> callback) {
    HashMap<Integer, InventoryDataCenter> dataCenterInventoryList = new HashMap<>();
    for (InventoryCountry inventoryCountry : countryInventoryList) {
      List<InventoryDataCenter> inventoryDataCenterList = offlineInventoryProvider.getDataCentersByCountrySlug(
          inventoryCountry.getCountry());
      if (inventoryDataCenterList != null) {
        for (InventoryDataCenter dataCenterModel : inventoryDataCenterList) {
          dataCenterInventoryList.put(dataCenterModel.getId(), dataCenterModel);
        }
      }
    }
    if (mCountryInventoryList != null) {
      // A fresh PingManager is created on every call. getAllDataCentersWithPing reuses the
      // existing one instead.
      mPingManager = new PingManager();
      mPingManager.doPingOnAllDataCenters(this, dataCenterInventoryList, mCountryInventoryList,
          new PingContract.AllCountryPing() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> countryList) {

              List<com.lorrovia.core.models.Country> countries = Linq.stream(
              countryList).where(r -> {
                // Only protocols supported on Android are kept, and countries left with none are
                // dropped. For example, a country with [IKEV, X], where X is unsupported, keeps
                // [IKEV]. A country with only [X] is removed.
                List<Protocol> protocols = Linq.stream(r.getProtocols()).where(s -> isAndroidSupportedProtocol(s.getProtocol())).toList();
                if (protocols != null) {
                  r.setProtocols(protocols);
                }
                return r.getProtocols() != null && !r.getProtocols()
                    .isEmpty();
              }).toList();

              ArrayList<com.lorrovia.core.models.Country> res =
                  new ArrayList<>(countries);
              callback.onSuccess(res);
            }

            @Override
            public void onPingError(String error) {
            }
          });
    } else {
      // 5069 is returned when the country inventory has not been loaded.
      callback.onError(new AtomException(5069, Errors.getErrorMessage(5069)));
    }
  }

  /**
   * The response list is rewritten in place. It keeps only entries that match a request by host
   * and protocol, ignoring case, and takes the request's port. Entries follow request order and
   * unmatched responses are dropped. On null or empty input, the list is left unchanged.
   */
  private void fillPortNumberMultiDedicateDNS(
      MultipleDedicatedDNSRequest multipleDedicatedRequst,
      List<MultipleDedicatedDNS> multipleDedicatedDNSList) {
    if (multipleDedicatedRequst == null
        || multipleDedicatedRequst.getHosts() == null
        || multipleDedicatedRequst.getHosts().isEmpty()
        || multipleDedicatedDNSList == null
        || multipleDedicatedDNSList.isEmpty()) {
      return;
    }

    List<MultipleDedicatedDNSRequest.DedicatedDNSRequest> dedicatedDNSRequestList =
        multipleDedicatedRequst.getHosts();
    List<MultipleDedicatedDNS> finalList = new ArrayList<>();
    for (MultipleDedicatedDNSRequest.DedicatedDNSRequest request :
        dedicatedDNSRequestList) {
      String host = request.getHost();
      String protocol = request.getProtocol();
      if (host == null || protocol == null) {
        continue;
      }

      for (Iterator<MultipleDedicatedDNS> iter = multipleDedicatedDNSList.iterator();
          iter.hasNext();) {
        MultipleDedicatedDNS multipleDedicatedDNS = iter.next();
        String hostFromResponse = multipleDedicatedDNS.getHost();
        String protocolFromResponse = multipleDedicatedDNS.getProtocol();
        if (host.equalsIgnoreCase(hostFromResponse)
            && protocol.equalsIgnoreCase(protocolFromResponse)) {
          multipleDedicatedDNS.setPortNumber(request.getPortNumber());
          finalList.add(multipleDedicatedDNS);
          // Each response entry is removed once matched, so it can serve only one request. For
          // example, requests [a/TCP, a/TCP] against response [A/tcp, b/udp] give [A/tcp] carrying
          // the first request's port.
          iter.remove();
          break;
        }
      }
    }

    multipleDedicatedDNSList.clear();
    multipleDedicatedDNSList.addAll(finalList);
  }

  /**
   * Matching ignores case and returns the first match. A null name or no match gives null.
   */
  private Protocol findProtocol(String protocolName) {
    if (protocolName != null) {
      return Linq.stream(mProtocolList)
          .where(r -> r.getProtocol().equalsIgnoreCase(protocolName))
          .firstOrNull();
    }
    return null;
  }

  @Deprecated(since = "6.0.0", forRemoval = true)
  private void generateUserFromUUID() {
    if (isUserGenerationNeeded) {
      // The start time is taken before the request so the recorded generation time covers the
      // network round trip.
      final String vpnUserGenerationStartTime = Common.getCurrentTime(Calendar.getInstance());
      atomRepository.generateUser(mApiUrls.getVam_generate(),
          mApiUrls.getAuthAccessToken(), getDecAtomSecretKey(), uUID, new Callback<VpnUserModel>() {
            @Override
            public void onSuccess(VpnUserModel value) {
              String endTime = Common.getCurrentTime(Calendar.getInstance());
              double timeToGenerateUser = Common.getTimesDifferenceInDouble(vpnUserGenerationStartTime,
                  endTime);
              ConnectionDetails.getConnectionDetails().setTimeTakenToGenerateUser(timeToGenerateUser);
              credentialsHashMap.put(uUID, new VPNCredentials(value.getVpnUsername(),
                  value.getVpnPassword()));
              // The flag is cleared only on success, so a failed generation is attempted again on
              // the next call.
              isUserGenerationNeeded = false;
            }

            @Override
            public void onError(AtomException error) {
              ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
              onDialError(error, connectionDetails, false);
            }

            @Override
            public void onNetworkError(AtomException error) {
              ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
              onDialError(error, connectionDetails, false);
            }
          });
    }
  }

  private void getAccessToken(String apiKey) {
    atomRepository.getAccessToken(mApiUrls.getAuthAccessToken(), apiKey,
        new Callback<AccessToken>() {
          @Override
          public void onSuccess(AccessToken accessToken) {
            if (accessToken.getResellerId() != null) {
              try {
                // getSourceCountry runs before the reseller id is parsed. A non-numeric id throws
                // into the ignored catch and leaves resellerId unchanged.
                getSourceCountry();
                resellerId = Integer.parseInt(accessToken.getResellerId());
                ConnectionDetails.getConnectionDetails().setResellerId(resellerId);
                AutomationLogs.INSTANCE.printResellerID(resellerId);
                // The remote data, config and policy are fetched from S3 only when the reseller
                // was not already validated at launch.
                if (!isResellerValidatedOnLaunch) {
                  getLocalDataFromS3Url(resellerId);
                  getRemoteConfigFromS3(resellerId);
                  getPolicyJson(resellerId);
                }
              } catch (Exception ignored) {
              }
            }
          }

          @Override
          public void onError(AtomException error) {
          }

          @Override
          public void onNetworkError(AtomException error) {
          }
        });
  }

  private void getAcknowledgementServers(
      CollectionCallback<InventoryAcknowledgementServer> callback) {
    // A cached list is returned directly. Otherwise it is fetched, and if the repository has not
    // been injected yet, one retry runs after 2 s.
    if (mAcknowledgementServerInventoryList == null) {
      if (atomRepository != null) {
        getRemoteAcknowledgmentServers(callback);
      } else {
        try {
          new Handler().postDelayed(() -> getRemoteAcknowledgmentServers(callback), 2000);
        } catch (Exception ignore) {
        }
      }
    } else {
      callback.onSuccess(mAcknowledgementServerInventoryList);
    }
  }

  private void getAllConfigurations(CollectionCallback<InventoryOvpnConfiguration> callback) {
    // A cached list is returned directly. Otherwise it is fetched, and if the repository has not
    // been injected yet, one retry runs after 2 s.
    if (mOvpnConfigurationList == null) {
      if (atomRepository != null) {
        getRemoteConfigurations(callback);
      } else {
        try {
          new Handler().postDelayed(() -> getRemoteConfigurations(callback), 2000);
        } catch (Exception ignore) {
        }
      }
    } else {
      callback.onSuccess(mOvpnConfigurationList);
    }
  }

  private void getAllDataCentersWithPing(List<InventoryCountry> countryInventoryList,
      CollectionCallback<com.lorrovia.core.models.Country> callback) {
    HashMap<Integer, InventoryDataCenter> dataCenterInventoryList = new HashMap<>();
    for (InventoryCountry inventoryCountry : countryInventoryList) {
      List<InventoryDataCenter> inventoryDataCenterList = offlineInventoryProvider.getDataCentersByCountrySlug(
          inventoryCountry.getCountry());
      if (inventoryDataCenterList != null) {
        for (InventoryDataCenter dataCenterModel : inventoryDataCenterList) {
          dataCenterInventoryList.put(dataCenterModel.getId(), dataCenterModel);
        }
      }
    }
    if (mCountryInventoryList != null) {
      if (mPingManager == null) {
        mPingManager = new PingManager();
      }
      mPingManager.doPingOnAllDataCenters(this, dataCenterInventoryList, mCountryInventoryList,
          new PingContract.AllCountryPing() {
            @Override
            public void onSuccess(List<com.lorrovia.core.models.Country> countryList) {

              List<com.lorrovia.core.models.Country> countries = Linq.stream(
                  countryList).where(r -> {
                List<Protocol> protocols = Linq.stream(r.getProtocols()).where(s -> isAndroidSupportedProtocol(s.getProtocol())).toList();
                if (protocols != null) {
                  r.setProtocols(protocols);
                }
                return r.getProtocols() != null && !r.getProtocols()
                    .isEmpty();
              }).toList();

              ArrayList<com.lorrovia.core.models.Country> res =
                  new ArrayList<>(countries);
              callback.onSuccess(res);
            }

            @Override
            public void onPingError(String error) {
            }
          });
    } else {
      callback.onError(new AtomException(5069, Errors.getErrorMessage(5069)));
    }
  }

  private void getApiUrlsFromS3Url(Application application) {
    if (atomVPNRepository != null) {
      atomVPNRepository.getApiUrls(new Callback<ApiUrls>() {
        @Override
        public void onSuccess(ApiUrls apiUrls) {
          if (apiUrls != null) {
            // The URLs are stored both globally and on this manager before reconfiguring, so later
            // API calls use the new endpoints.
            ApiUrls.setInstance(application, apiUrls);
            mApiUrls = apiUrls;
            setAtomConfiguration(mAtomConfiguration, apiUrls);
            if (mAtomConfiguration.isAnalyticsEnabled()) {
              // The analytics instance is rebuilt only when the key changes, compared without
              // regard to case.
              if (lastMPKey == null || !lastMPKey.equalsIgnoreCase(getMPKey())) {
                lastMPKey = getMPKey();
                MixpanelAPI analyticsInstance = MixpanelAPI.getInstance(mContext,
                    getDecryptedMPKey(lastMPKey), false);
                MPAnalyticsManager.setInstance(analyticsInstance);
              }
            }
          }
        }

        @Override
        public void onError(AtomException error) {
        }

        @Override
        public void onNetworkError(AtomException error) {
        }
      });
    }
  }

  public static Application getAppInstance ( ) {
    return appInstance;
  }
}
