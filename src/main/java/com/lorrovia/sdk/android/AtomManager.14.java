package com.lorrovia.sdk.android;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.AtomValidations;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.delegete.AtomCallback;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.multiport.portmanager.PortManager;
import com.lorrovia.sdk.android.multiport.portmanager.PortSearchInterface;
import com.lorrovia.sdk.android.state.PauseVPNServiceState;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener,
        InternetConnectivityListener, WireguardStateChangeListener {

    private static EventListener eventListener;
    public Context mContext;
    private static final List<VPNStateListener> mVpnStateListeners = new ArrayList<>();
    private String initiatingCOCTime;
    public VPNProperties vpnProperties;
    private String internetCheckTime;
    private boolean mIsCancel;

    private String vpnType;
    Queue<Server> mServerQueue;
    private VPNCredentials vpnCredentials;

    List<InventoryProtocol> mProtocolInventoryList;
    private boolean isLastConnectionWasUTB;

    private VpnStateService mIkevStateService;
    private IOpenVPNServiceInternal mOVpnService;
    private de.blinkt.openvpn.VpnProfile ovpnProfile;
    private boolean isUserGenerationNeeded;
    boolean isPortScanFailed;
    private PauseVPNTimer pauseTimer;
    private final AtomCallback<PauseVPNServiceState> mPauseVPNServiceCallback;
    private ApiUrls mApiUrls;
    private IP2LocationResponse sourceCountry;

    private CountDownTimer iKEVConnectionTimer;

    protected TimeTaken timeTaken;
    OfflineInventoryProvider offlineInventoryProvider;

    private void setupPropertiesToVpnProfileWithMultiPort(Context mContext, Server mServer, de.blinkt.openvpn.VpnProfile mSelectedProfile, boolean isPortSelectedBySdk, int dialedPort) {

        if (mServer != null) {
            setConnectionDetails(mServer, vpnProperties);
            if (mProtocolInventoryList != null) {

                InventoryProtocol mInventoryProtocol =
                        Linq.stream(mProtocolInventoryList)
                                .where(v -> v.getProtocol().equals(mServer.getProtocol()))
                                .firstOrNull();

                    if (mInventoryProtocol != null) {
                        try {
                        // Scan for an open port unless a specific port was given.
                        if ((dialedPort==0&&!isPortSelectedBySdk)||isPortSelectedBySdk) {
                            if (!mIsCancel) {
                                // Reset before each scan so that onScanFail falls back to the
                                // default port only once per scan, even if failure is reported
                                // more than once.
                                isPortScanFailed = false;
                                String portScanStartTime = Common.getCurrentTime(Calendar.getInstance());
                                new PortManager(mContext, mServer.getAcknowledgementServer(), mServer.getHost(), mInventoryProtocol, mSelectedProfile, new PortSearchInterface() {
                                    @Override
                                    public void onScanSuccess(int port) {

                                        AtomManager.this.timeTaken.setTimeTakenToMultiPortScan(Common.getTimesDifferenceInDouble(portScanStartTime, Common.getCurrentTime(Calendar.getInstance())));

                                        // After a successful scan the chosen port is read from the
                                        // last connection entry of the profile. An empty port
                                        // string leaves the server's current port in place.
                                        Connection[] connections = mSelectedProfile.mConnections;
                                        if (!TextUtils.isEmpty(connections[connections.length - 1].mServerPort)) {
                                            mServer.setPortNumber(connections[connections.length - 1].mServerPort);
                                        }

                                        // Cancel is checked again here because the scan runs
                                        // asynchronously and the user may cancel before it reports
                                        // back.
                                        if (!mIsCancel) {
                                            setupPropertiesToVpnProfile(mContext, mServer);
                                        }
                                    }

                                    @Override
                                    public void onScanFail() {
                                        // Only the first failure callback acts. Later ones are
                                        // ignored until the next scan clears the flag.
                                        if (!isPortScanFailed) {
                                            isPortScanFailed = true;
                                            AtomManager.this.timeTaken.setTimeTakenToMultiPortScan(Common.getTimesDifferenceInDouble(portScanStartTime, Common.getCurrentTime(Calendar.getInstance())));
                                            if (!mIsCancel) {
                                                if (mInventoryProtocol != null) {
                                                    mServer.setPortNumber(String.valueOf(getDefaultPorNumber(mInventoryProtocol)));
                                                    setupPropertiesToVpnProfile(mContext, mServer);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // If the given port cannot be applied, both the connection details and
                            // the server fall back to the protocol's default port.
                            try {
                                ConnectionDetails.getConnectionDetails().setDialedPort(dialedPort);
                                mServer.setPortNumber(String.valueOf(dialedPort));
                            } catch (Exception ex) {
                                ConnectionDetails.getConnectionDetails().setDialedPort(getDefaultPorNumber(mInventoryProtocol));
                                mServer.setPortNumber(String.valueOf(getDefaultPorNumber(mInventoryProtocol)));
                            }
                            setupPropertiesToVpnProfile(mContext, mServer);
                        }
                        } catch (Exception exception) {
                            ConnectionDetails mConnectionDetails = ConnectionDetails.getConnectionDetails();
                            AtomException exception2 = new AtomException(5040, Errors.getErrorMessage(5040), new AtomException(0, "Exception while port scanning!"));
                            onDialError(exception2, mConnectionDetails, "Disconnected");
                        }
                    } else {
                        // The server's protocol has no inventory entry, so no port can be chosen.
                        // This is reported as 5040 wrapping 5036.
                        ConnectionDetails mConnectionDetails = ConnectionDetails.getConnectionDetails();
                        AtomException pre5046Error = new AtomException(5036, Errors.getErrorMessage(5036));
                        AtomException exception = new AtomException(5040, Errors.getErrorMessage(5040), pre5046Error);
                        onDialError(exception, mConnectionDetails, "Disconnected");
                    }

                }
            }
    }

    // =============================================================================================
    //  PRIVATE METHODS
    // =============================================================================================
    
    private boolean shouldProceedToLFODialing(int errorCode) {
        // LFO dialing goes ahead only for error codes that are not API errors, and only when some
        // configured protocol is not WireGuard.
        return !isApiErrorCodeMatches(errorCode) && Common.isAnyProtocolOtherThanWireGuard(getVPNProperties());
    }

    private List<MultipleDedicatedDNS> sortMultiDedicatedDNS(List<MultipleDedicatedDNS> servers) {
        // The LinkedHashSet drops duplicates and keeps first-seen order. Collections.sort is
        // stable, so servers with equal priority stay in input order.
        LinkedHashSet<MultipleDedicatedDNS> hashSet = new LinkedHashSet<>(servers);
        ArrayList<MultipleDedicatedDNS> arrayList = new ArrayList<>(hashSet);
        // With protocol switching, every server is kept and ordered by its rank against the
        // primary, secondary and tertiary protocols. Without it, only servers whose protocol
        // matches the primary protocol name are kept, and null entries or null protocols are
        // dropped.
        if (getVPNProperties().isProtocolSwitchEnabled) {
            Collections.sort(arrayList, (o1, o2) -> Integer.compare(getPriority(o1.getProtocol(), getVPNProperties().getProtocol(), getVPNProperties().getSecondaryProtocol(), getVPNProperties().getTertiaryProtocol()), getPriority(o2.getProtocol(), getVPNProperties().getProtocol(), getVPNProperties().getSecondaryProtocol(), getVPNProperties().getTertiaryProtocol())));
        } else {
            return Linq.stream(arrayList).where(v -> (
                    v != null) && (v.getProtocol() != null) &&
                    (v.getProtocol().equalsIgnoreCase(
                    getVPNProperties().getProtocol().getProtocol()))
                   ).toList();
        }

        return arrayList;
    }

    private void startConnect(VPNProperties properties, Context context) {
        // COC time is measured from initiatingCOCTime. Otherwise 0.0 is recorded so that no
        // earlier value carries over into this attempt.
        if (properties!=null&&properties.isConnectionOverConnection) {
            Double connectionOverConnectionTimeTaken = Common.getTimesDifferenceInDouble(initiatingCOCTime, Common.getCurrentTime(Calendar.getInstance()));
            AtomManager.this.timeTaken.setTimeTakenToInitiateCOC(connectionOverConnectionTimeTaken);
            Common.printTestLog("Total time taken to Initiate COC: " + connectionOverConnectionTimeTaken);
        } else {
            AtomManager.this.timeTaken.setTimeTakenToInitiateCOC(0.0);
        }
        onStateChange("Connecting");

        // Listeners are iterated under the list's lock because the list is static and shared
        // across instances.
        synchronized (mVpnStateListeners) {
            for (VPNStateListener vpnStateListener : mVpnStateListeners) {
                vpnStateListener.onConnecting(properties, getAtomConfiguration());
            }
        }
        isLastConnectionWasUTB = false;
        // Clearing the flag starts a fresh attempt. Every asynchronous step below checks it and
        // stops once a cancel sets it again.
        mIsCancel = false;

        // A protocol that cannot be mapped, or that is missing and throws, falls back to OpenVPN
        // handling.
        try {
            this.vpnType = getVPNType(properties.getProtocol().getProtocol());
        }catch (Exception e){
            this.vpnType = "OPEN_VPN";
        }

        Common.saveData(context, "start_time", Common.getCurrentTime(Calendar.getInstance()));
        Common.saveBoolean(mContext, "isReconnectingCalled", false);
        // The start time is taken before the check so the callback can record how long the check
        // took.
        internetCheckTime = Common.getCurrentTime(Calendar.getInstance());
        if (properties.doCheckInternetConnectivity) {
            if (!mIsCancel) {
                onStateChange(mContext.getString(de.blinkt.openvpn.R.string.state_nonetwork));

                // If no internet is found, dialing ends with error 5041 and "Disconnected" instead
                // of a connect attempt.
                Common.internetConnectivityAvailable(mContext, 4000, AtomManager.getInstance().mApiUrls, properties, internetAvailable -> {
                        if (!mIsCancel) {
                            AtomManager.this.timeTaken.setTimeTakenToCheckInternet(Common.getTimesDifferenceInDouble(internetCheckTime, Common.getCurrentTime(Calendar.getInstance())));

                            if (internetAvailable) {
                                connectVPN(mContext, properties);
                            } else {
                                AtomManager.this.timeTaken.setTimeTakenToCheckInternet(Common.getTimesDifferenceInDouble(internetCheckTime, Common.getCurrentTime(Calendar.getInstance())));

                                ConnectException cause = new ConnectException(Errors.getErrorMessage(5041));
                                AtomValidationException exception = new AtomValidationException(5041, Errors.getErrorMessage(5041), cause);
                                ConnectionDetails connectionDetails = ConnectionDetails.getConnectionDetails();
                                onDialError(exception, connectionDetails, "Disconnected");
                            }
                        }
                });
            }
        } else {
            // With the check turned off, its time is recorded as 0.0.
            AtomManager.this.timeTaken.setTimeTakenToCheckInternet(0.0);
            if (!mIsCancel) {
                connectVPN(mContext, properties);
            }
        }
    }

    private void startDialing(Context context){
        if(!this.mIsCancel) {
            Intent intent = new Intent(context, LaunchVPN.class);
            intent.setAction(Intent.ACTION_MAIN);
            // LaunchVPN looks the profile up by this UUID string, so ovpnProfile must already be
            // set. NEW_TASK is needed because the context may not be an Activity.
            intent.putExtra(LaunchVPN.EXTRA_KEY, ovpnProfile.getUUID().toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void startIKEVConnectionTimer() {
        // Only one timer runs at a time. A call while one is active does nothing.
        if (this.iKEVConnectionTimer == null) {
            // The default is 15000 ms. The remote config is given in seconds, so a value of 20
            // becomes 20000 ms. The timer ticks once per second.
            int time = 15000;
            if (offlineInventoryProvider != null && offlineInventoryProvider.getRemoteConfig() != null) {
                time = offlineInventoryProvider.getRemoteConfig().getTimeoutForIKEVInSeconds() * 1000;
            }
            this.iKEVConnectionTimer = new CountDownTimer((long)time, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The timer stops early as soon as a tick sees the IKEv2 service connected.
                    if (mIkevStateService != null && mIkevStateService.getState() == VpnStateService.State.CONNECTED) {
                        stopIKEVConnectionTimer();
                    }
                }

                public void onFinish() {
                    // If the timeout expires without a connection, the next server is tried with
                    // error 5132.
                    if (mIkevStateService != null && mIkevStateService.getState() != VpnStateService.State.CONNECTED) {
                        stopIKEVConnectionTimer();
                        tryRedialing(mContext,new AtomException(5132, Errors.getErrorMessage(5132)), ConnectionDetails.getConnectionDetails());
                    }
                }
            }.start();
        }
    }

    private void startPauseVPNTimerService() {
        // The callback and the last properties are handed over before the service starts, so they
        // are in place when it begins the pause.
        PauseVPNTimerService.Companion.setCallback(mPauseVPNServiceCallback);
        PauseVPNTimerService.Companion.keepLastVpnProperties(vpnProperties);
        Intent serviceIntent = new Intent(mContext, PauseVPNTimerService.class);
        serviceIntent.setAction("com.lorrovia.sdk.android.PAUSE_VPN");
        serviceIntent.putExtra("com.lorrovia.sdk.android.PAUSE_VPN_DURATION", pauseTimer.getTimeInMinutes());
        ContextCompat.startForegroundService(mContext, serviceIntent);
    }

    private void stopIKEVConnectionTimer() {
        if (this.iKEVConnectionTimer != null) {
            this.iKEVConnectionTimer.cancel();
            // Nulling the field lets startIKEVConnectionTimer create a new timer on the next
            // attempt.
            this.iKEVConnectionTimer = null;
        }

    }

    private void trackVpnConnectEvent() {
        eventListener.onAnalyticsEvent("AnalyticsConnectEvent", null, ConnectionDetails.getConnectionDetails());
    }

    private void trackVpnResumeEvent(boolean isAutoResume) {
        if (ConnectionDetails.getConnectionDetails() != null) {
            ConnectionDetails.getConnectionDetails().setPauseVPNTimer(pauseTimer);
            ConnectionDetails.getConnectionDetails().setIsVPNAutoResume(isAutoResume);
            eventListener.onAnalyticsEvent("AnalyticsResumeEvent", null, ConnectionDetails.getConnectionDetails());
        }
    }

    private void tryDialingUsingDefaultCredentials(VPNCredentials vpnCredentials, VPNProperties vpnProperties) {
        // With null credentials nothing happens. Otherwise user generation is flagged and the same
        // properties are dialed again with these credentials.
        if (vpnCredentials != null) {
            this.isUserGenerationNeeded = true;
            this.vpnCredentials = vpnCredentials;
            connectVPN(mContext, vpnProperties);
        }
    }

    private void tryRedialing(Context context, AtomException error, ConnectionDetails connectionDetails) {
        // Retrying ends and disconnects when there is no error, when the error is 5039, or when no
        // servers are left in the queue.
        if (error == null || error.getCode() == 5039
                || mServerQueue == null
                || mServerQueue.isEmpty()) {
            // Trigger disconnect.
            disconnectAndStopRetry(mContext, error, connectionDetails);
        } else {
            // After a UTB connection the OpenVPN stop and the redialing notice are skipped, and
            // the next server is dialed directly.
            if (!connectionDetails.isLastConnectionWasUTB()) {
                if (connectionDetails.getProtocol() != null) {
                    if (connectionDetails.getProtocol().getProtocol().equalsIgnoreCase("UDP") || connectionDetails.getProtocol().getProtocol().equalsIgnoreCase("UDP")) {
                        if (mOVpnService != null) {
                            try {
                                mOVpnService.stopVPN(false);
                                Intent prepare_start = new Intent();
                                prepare_start.setAction("stopService");
                                prepare_start.setClass(mContext, OpenVPNService.class);
                                mContext.startService(prepare_start);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                onRedialing(error, connectionDetails);
            }

            // Each retry consumes one server from the queue, so the queue's length bounds the
            // number of retries.
            Server server = mServerQueue.poll();
            if (server != null) {
                // The attempt counter stops at 6. For example, a value of 6 stays 6 on further
                // retries.
                if (ConnectionDetails.getConnectionDetails().getConnectionAttempts() < 6) {
                    ConnectionDetails.getConnectionDetails().setConnectionAttempts(ConnectionDetails.getConnectionDetails().getConnectionAttempts() + 1);
                }
                setConnectionDetails(server, vpnProperties);
                ConnectionDetails.getConnectionDetails().setDialedWithSmartDialing((!TextUtils.isEmpty(server.getSpeedTestMethod()) && server.getSpeedTestMethod().equalsIgnoreCase("LFO")));

                // WireGuard dials the host as given, with no DNS resolution step.
                if ("WireGuard".equalsIgnoreCase(server.getProtocol())) {
                    ConnectionDetails.getConnectionDetails().setServerIP(server.getHost());
                    ConnectionDetails.getConnectionDetails().setDialedPort(Integer.parseInt(server.getPortNumber()));
                    setServerOnVpnProfile(mContext, server);
                } else {
                    String hostAddress = server.getHost();
                    // IKEV prefers the protocol IP. If that is a valid IPv4 address it is dialed
                    // at once. Otherwise the general path below handles the replaced hostAddress.
                    if ("IKEV".equalsIgnoreCase(server.getProtocol())) {
                        hostAddress = TextUtils.isEmpty(server.getProtocolIP())?server.getHost():server.getProtocolIP();
                        if (Common.validateIPv4Address(hostAddress)) {
                            ConnectionDetails.getConnectionDetails().setServerIP(hostAddress);
                            setServerOnVpnProfile(context, server);
                            return;
                        }
                    }

                    if (Common.validateIPv4Address(hostAddress)) {
                        ConnectionDetails.getConnectionDetails().setServerIP(hostAddress);
                        setServerOnVpnProfile(context, server);
                    } else {
                        // A host that is not IPv4 is resolved in the background. An empty result
                        // keeps the earlier server IP, but dialing still goes ahead.
                        boolean isIp4Supported = Common.isIPv4SupportedDNS(
                                ConnectionDetails.getConnectionDetails().getServerAddress(),
                                offlineInventoryProvider.getRemoteConfig().getIpv4SupportedDNS());

                        AsyncTask<String, String, String> mAsyncTaskGetIp = new GetIPTaskAsyncTask(
                                ConnectionDetails.getConnectionDetails().getServerAddress(),
                                isIp4Supported, resolvedIp -> {
                                if (!TextUtils.isEmpty(resolvedIp)) {
                                    ConnectionDetails.getConnectionDetails().setServerIP(resolvedIp);
                                }
                                setServerOnVpnProfile(context, server);
                        });

                        // If cancelled, the lookup never runs, so this server is never set on a
                        // profile.
                        if (!mIsCancel) {
                            mAsyncTaskGetIp.execute();
                        }
                    }


                }

            }
        }
    }

    private void tryRedialingIfAPIFails(AtomException exception) {
        if (vpnProperties.getProtocol() != null) {
            // The offline fallback needs localdata.json in the app's files directory. Without that
            // file, or without a protocol, the original exception is reported.
            File file = new File(mContext.getFilesDir(), "localdata.json");
            if (offlineInventoryProvider.isLocalFileExistInApp(file)) {
                mServerQueue = new LinkedList<>();

                if (TextUtils.isEmpty(vpnProperties.getPSK())) {
                    String failOverServerQueueTime = Common.getCurrentTime(Calendar.getInstance());
                    // The queue is filled only with failover enabled, preferring channel, then
                    // city, then country. Otherwise dialVpnUsingServers receives an empty queue.
                    if (vpnProperties.isUseFailoverEnabled) {
                        if (vpnProperties.getChannel() != null) {
                            offlineInventoryProvider.populateServersFromLocalChannel(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                        } else if (vpnProperties.getCity() != null) {
                            offlineInventoryProvider.populateServersFromLocalCity(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                        } else if (vpnProperties.getCountry() != null) {
                            offlineInventoryProvider.populateServersFromLocalCountry(vpnProperties, getLocalSecondaryProtocol(), getLocalTertiaryProtocol(), mServerQueue);
                        }
                        AtomManager.this.timeTaken.setTimeTakenToBuildServerQueue(Common.getTimesDifferenceInDouble(failOverServerQueueTime, Common.getCurrentTime(Calendar.getInstance())));
                    }
                    if (!mIsCancel) {
                        dialVpnUsingServers(mContext, mServerQueue);
                    }
                }
            } else {
                onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");
            }
        } else {
            onDialError(exception, ConnectionDetails.getConnectionDetails(), "Disconnected");
        }
    }

    private void updateUserSourceCountry(IP2LocationResponse iP2LocationData) {
        if (iP2LocationData != null) {
            sourceCountry = iP2LocationData;
            String country = iP2LocationData.getCountry();
            if (country != null) {
                // A change of country, compared ignoring case, clears the last successfully dialed
                // protocol, so that choice is remembered per country.
                if (!country.equalsIgnoreCase(AtomPreferences.INSTANCE.getUserLastCountry())) {
                    AtomValidations.INSTANCE.clearUseLastSuccessfulDialedProtocol(mContext);
                    AtomPreferences.INSTANCE.saveUserLastCountry(country);
                }
            }
        }
    }
}
