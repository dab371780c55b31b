package com.lorrovia.sdk.android;
import android.content.Context;
import android.text.TextUtils;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.data.model.verifyhost.VerifyHost;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import org.strongswan.android.logic.VpnStateService;

/**
 * Manager that listens for strongSwan, WireGuard and internet-connectivity state. The inventory
 * lists below are the local data used to resolve a dedicated hostname without a network call.
 */
public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    List<InventoryCity> mCityInventoryList = null;

    List<InventoryChannel> mChannelInventoryList = null;

    List<InventoryCountry> mCountryInventoryList = null;

    List<InventorySmartConnect> mSmartConnectInventoryList = null;

    List<InventoryOvpnConfiguration> mOvpnConfigurationList = null;

    /**
     * Replaced by each connect attempt, including from inside asynchronous validation callbacks,
     * so it holds the queue of the most recent attempt that assigned it.
     */
    Queue<Server> mServerQueue;

    protected TimeTaken timeTaken;

    OfflineInventoryProvider offlineInventoryProvider;

    /**
     * Connects to a single dedicated hostname. The state change is reported before the null check,
     * so a null vpnProperties still reports "Connecting dedicated hostname" but dials nothing.
     * Address, server type and finding method are written to the shared ConnectionDetails before
     * any protocol branch runs.
     */
    private void connectDedicatedHost(Context context, VPNProperties vpnProperties) {

        onStateChange("Connecting dedicated hostname");

        if (vpnProperties != null) {

            ConnectionDetails.getConnectionDetails().setServerAddress(vpnProperties.getDedicatedHostName());

            ConnectionDetails.getConnectionDetails().setServerType(vpnProperties.getServerType());

            ConnectionDetails.getConnectionDetails().setFastestServerFindingMethod("DedicatedIP");

            // Exact string match: only "IKEV" takes this branch, and every other protocol string
            // goes to the OpenVPN path. getProtocol() must be non-null here.
            if (vpnProperties.getProtocol().getProtocol().equals("IKEV")) {

                ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());

                // IKEv uses no OpenVPN configuration, so the recorded configuration version is
                // cleared.
                ConnectionDetails.getConnectionDetails().setOVPNConfigVersion("");

                trackVpnConnectEvent();

                // A host already present in local inventory is dialed at once, with no remote
                // validation call.
                boolean isDNSExistLocal = offlineInventoryProvider.isIkevDNSExistInLocalData(vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                if (isDNSExistLocal) {

                    dialIkevVPN(context, vpnProperties);

                } else {

                    // The start time is taken before the request. Every callback records the
                    // elapsed time first, so the validation time is set whether the call succeeds
                    // or fails.
                    String verifyStartTime = Common.getCurrentTime(Calendar.getInstance());

                    remoteValidationForDedicatedIp(new Callback<VerifyHost>() {
                        @Override
                        public void onSuccess(VerifyHost verifyHost) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (verifyHost != null) {

                                dialIkevVPN(context, vpnProperties);

                            } else {

                                onDialError(new AtomException(5085, Errors.getErrorMessage(5085)), ConnectionDetails.getConnectionDetails(), "Disconnected");

                            }

                        }

                        @Override
                        public void onError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                // Only these four codes end the attempt. Any other error still
                                // dials the hostname, so a failed validation call does not by
                                // itself block an IKEv connection.
                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    dialIkevVPN(context, vpnProperties);

                                }

                            }

                        }

                        @Override
                        public void onNetworkError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    dialIkevVPN(context, vpnProperties);

                                }

                            }

                        }

                    });

                }


            } else { // OpenVPN protocol

                Server server = new Server();

                if (!TextUtils.isEmpty(vpnProperties.getConfiguration())) {

                    // Plain substring check: the trimmed hostname must appear somewhere in the
                    // supplied configuration text. Otherwise error 5086 is reported and nothing is
                    // dialed.
                    String hostFromConfiguration = vpnProperties.getDedicatedHostName().trim();

                    if (vpnProperties.getConfiguration().contains(hostFromConfiguration)) {

                        server.setConfiguration(vpnProperties.getConfiguration());

                        server.setConfigurationVersion("");

                        server.setHost(vpnProperties.getDedicatedHostName());

                        server.setProtocol(vpnProperties.getProtocol().getProtocol());

                        server.setSpeedTestMethod("DedicatedIP");

                        // Built by string concatenation from the protocol's default port, e.g.
                        // 1194 becomes "1194".
                        String port = ""+vpnProperties.getProtocol().getDefaultPortNumber();

                        server.setPortNumber(port);

                        setupPropertiesForDedicatedIp();

                        trackVpnConnectEvent();

                        setupPropertiesToVpnProfile(context, server);

                    } else {

                        // The validation error wraps an IllegalArgumentException that carries the
                        // same 5086 message.
                        onDialError(new AtomValidationException(5086, Errors.getErrorMessage(5086),
                                new IllegalArgumentException(Errors.getErrorMessage(5086))), ConnectionDetails.getConnectionDetails(), "Disconnected");

                    }

                } else {

                    // Each fallback below overwrites the configuration version even when its
                    // lookup finds nothing. If smart connect and country both fail but city
                    // matches, the city version is kept and the channel lookup is skipped. If all
                    // four fail, the channel version is the one left.
                    String configurationVersion = offlineInventoryProvider.getConfigurationVersionFromSmartConnect(mSmartConnectInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                    server.setConfigurationVersion(configurationVersion);

                    server.setSpeedTestMethod("DedicatedIP");

                    server.setHost(vpnProperties.getDedicatedHostName());

                    server.setProtocol(vpnProperties.getProtocol().getProtocol());

                    // configuration is looked up by smart connect version first, then by country, city and channel DNS

                    String configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configurationVersion, vpnProperties.getProtocol());

                    server.setConfiguration(configuration);

                    if (TextUtils.isEmpty(configuration)) {

                        String configVersionCountryList = offlineInventoryProvider.getConfigurationVersionFromCountryDNS(mCountryInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                        server.setConfigurationVersion(configVersionCountryList);

                        configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configVersionCountryList, vpnProperties.getProtocol());

                        if (!TextUtils.isEmpty(configuration))
                            server.setConfiguration(configuration);

                    }
                    if (TextUtils.isEmpty(configuration)) {

                        String configVersionCityList = offlineInventoryProvider.getConfigurationVersionFromCityDNS(mCityInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                        server.setConfigurationVersion(configVersionCityList);

                        configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configVersionCityList, vpnProperties.getProtocol());

                        if (!TextUtils.isEmpty(configuration))
                            server.setConfiguration(configuration);

                    }
                    if (TextUtils.isEmpty(configuration)) {

                        String configVersionChannelList = offlineInventoryProvider.getConfigurationVersionFromChannelDNS(mChannelInventoryList, vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                        server.setConfigurationVersion(configVersionChannelList);

                        configuration = offlineInventoryProvider.getOvpnConfigurationFromLocal(mOvpnConfigurationList, configVersionChannelList, vpnProperties.getProtocol());

                        if (!TextUtils.isEmpty(configuration))
                            server.setConfiguration(configuration);

                    }

                    // A queue is built only when one of the lookups produced a configuration.
                    if (!TextUtils.isEmpty(server.getConfiguration())) {

                        mServerQueue = buildDedicatedServerQueue(server);

                    }

                    // With a local configuration, dialing starts here and the method returns.
                    // Remote validation below runs only when the local lookups did not lead to a
                    // dial.
                    if (mServerQueue != null && !mServerQueue.isEmpty()) {

                        dialOVPNFromQueue(context, mServerQueue);

                        return;

                    }

                    String verifyStartTime = Common.getCurrentTime(Calendar.getInstance());

                    remoteValidationForDedicatedIp(new Callback<VerifyHost>() {
                        @Override
                        public void onSuccess(VerifyHost verifyHost) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (verifyHost != null) {

                                mServerQueue = new LinkedList<>();

                                mServerQueue = buildServerQueueFromDedicatedHostApi(verifyHost, vpnProperties);

                                if (mServerQueue != null && !mServerQueue.isEmpty()) {

                                    dialOVPNFromQueue(context, mServerQueue);

                                } else {

                                    // An empty queue built from a successful API answer is
                                    // reported as 5014, with 5206 as its cause.
                                    AtomException atomException = new AtomException(5014, Errors.getErrorMessage(5014),
                                            new AtomException(5206, Errors.getErrorMessage(5206)));
                                    onDialError(atomException, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                }

                            }

                        }

                        @Override
                        public void onError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    // For errors other than the four fatal codes, the queue is
                                    // rebuilt from local data for the hostname. If that is also
                                    // empty, the original exception is reported.
                                    mServerQueue = buildServerQueueForDedicatedHost(vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                                    if (mServerQueue != null && !mServerQueue.isEmpty()) {

                                        dialOVPNFromQueue(context, mServerQueue);

                                    } else {

                                        onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                    }
                                }

                            }

                        }

                        @Override
                        public void onNetworkError(AtomException exception) {

                            timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (exception != null) {

                                if (exception.getCode() == 5085 ||
                                        exception.getCode() == 5059 ||
                                        exception.getCode() == 5060 ||
                                        exception.getCode() == 5029) {

                                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                } else {

                                    mServerQueue = buildServerQueueForDedicatedHost(vpnProperties.dedicatedHostName, vpnProperties.getProtocol());

                                    if (mServerQueue != null && !mServerQueue.isEmpty()) {

                                        dialOVPNFromQueue(context, mServerQueue);

                                    } else {

                                        onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                                    }
                                }

                            }

                        }

                    });

                }

            }
        }

    }

    /**
     * Connects to several dedicated hostnames. Unlike the single-host path, validation is always
     * remote, and any error or network error ends the attempt with no local fallback.
     */
    private void connectMultipleDedicatedHost(Context context, VPNProperties vpnProperties, MultipleDedicatedDNSRequest multipleDedicatedDNSBody) {

        onStateChange("Connecting dedicated hostname");

        if (vpnProperties != null) {

            ConnectionDetails.getConnectionDetails().setFastestServerFindingMethod("DedicatedIP");

            ConnectionDetails.getConnectionDetails().setOVPNConfigVersion("");

            String verifyStartTime = Common.getCurrentTime(Calendar.getInstance());

            trackVpnConnectEvent();

            remoteValidationForMultipleDedicatedDNS(multipleDedicatedDNSBody, new CollectionCallback<MultipleDedicatedDNS>() {
                @Override
                public void onSuccess(List<MultipleDedicatedDNS> dedicatedDNSList) {

                    timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                    if (dedicatedDNSList != null && dedicatedDNSList.size() > 0) {

                        // The raw API list is stored in ConnectionDetails before ports are filled
                        // and the list is sorted.
                        ConnectionDetails.getConnectionDetails().setMultipleDedicatedHostListFromApi(dedicatedDNSList);

                        // Ports are filled in from the request body before sorting, and the queue
                        // is built from the sorted list, so dialing order follows
                        // sortMultiDedicatedDNS.
                        fillPortNumberMultiDedicateDNS(multipleDedicatedDNSBody, dedicatedDNSList);

                        List<MultipleDedicatedDNS> sortedDedicatedDNSList = sortMultiDedicatedDNS(dedicatedDNSList);

                        mServerQueue = buildServerQueueForMultiDedicatedDNS(sortedDedicatedDNSList);

                        if (!mServerQueue.isEmpty()) {

                            dialVpnUsingServers(context, mServerQueue);

                        } else {

                            // A non-empty API answer that still yields an empty queue is reported
                            // as 5085.
                            AtomException exception = new AtomException(5085, Errors.getErrorMessage(5085));

                            onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                        }

                    }


                }

                @Override
                public void onError(AtomException exception) {

                    timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                }

                @Override
                public void onNetworkError(AtomException exception) {

                    timeTaken.setTimeTakenToValidateHost(Common.getTimesDifferenceInDouble(verifyStartTime, Common.getCurrentTime(Calendar.getInstance())));

                    onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");

                }
            });
        }
    }

}
