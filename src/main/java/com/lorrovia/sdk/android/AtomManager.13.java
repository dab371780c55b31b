package com.lorrovia.sdk.android;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.common.AutomationLogs;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.UtilsKt;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import de.blinkt.openvpn.LaunchVPNService;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.StatusListener;
import java.util.Calendar;
import java.util.List;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {
    public static String PROFILE_NAME = "Atom";

    public VPNProperties vpnProperties;
    private VPNCredentials vpnCredentials;
    private String vpnType;
    public Context mContext;
    private boolean mIsCancel = false;
    int numOfRunningActivities;

    private Server mConnectedServer;

    private String mLastDialedHostMethod;
    private String mLastDialedHost;
    private String mLastDialedHostServerType;

    private VpnProfileDataSource mDataSource;
    private VpnProfile mIkev2Profile;
    List<Protocol> mProtocolList;
    private de.blinkt.openvpn.VpnProfile ovpnProfile;

    private synchronized void setupPropertiesToVpnProfile(Context context, Server server) {
        ConnectionDetails connectionDetails;
        StatusListener.mConnectToServerStartTime = Common.getCurrentTime(Calendar.getInstance());
        connectionDetails = setConnectionDetails(server, vpnProperties);
        setCountryCityChannelProtocolNameToConnectionDetails(vpnProperties);
        mConnectedServer = server;
        if (mConnectedServer != null) {
            UtilsKt.logD("Dialing with: " + mConnectedServer.getProtocol() + " : " + mConnectedServer.getCountry() + " : " + mConnectedServer.getHost() + " : " + mConnectedServer.getProtocolIP(), "Tag");
        }
        mLastDialedHostServerType = mConnectedServer.getServerType();
        mLastDialedHostMethod = mConnectedServer.getSpeedTestMethod();
        mLastDialedHost = mConnectedServer.getHost();
        String host;
        switch(mConnectedServer.getProtocol()) {
            case "IKEV":
                vpnType = "STRONG_SWAN";
                if (TextUtils.isEmpty(mConnectedServer.getProtocolIP())) {
                    host = mConnectedServer.getHost();
                } else {
                    host = mConnectedServer.getProtocolIP();
                }
                ConnectionDetails.getConnectionDetails().setOVPNConfigVersion("");
                ConnectionDetails.getConnectionDetails().setDialedPort(0);
                if (mConnectedServer.getSpeedTestMethod().equalsIgnoreCase("LFO")) {
                    mConnectedServer.setServerType("linux");
                }
                if (!TextUtils.isEmpty(host)) {
                    ConnectionDetails.getConnectionDetails().setDialedServer(host);
                }

                if(mConnectedServer.getServerType()!= null && mConnectedServer.getServerType().equalsIgnoreCase("linux"))
                {
                    try {
                        if (!mIsCancel) {
                            if (mProtocolList != null) {
                                Protocol protocol =
                                        Linq.stream(mProtocolList)
                                                .where(c -> c.getProtocol()
                                                        .equalsIgnoreCase("IKEV"))
                                                .firstOrNull();
                                if (protocol != null) {
                                    ConnectionDetails.getConnectionDetails().setProtocol(protocol);
                                }
                            }

                            AutomationLogs.INSTANCE.printIKEVDialingServer(host);
                            mIkev2Profile.setUsername(vpnCredentials.getUsername());
                            mIkev2Profile.setPassword(vpnCredentials.getPassword());
                            mIkev2Profile.setGateway(host);
                            mIkev2Profile.setSplitTunneling(2);
                            applyByPassLocalLANOnIKEv2();

                            if(!TextUtils.isEmpty(vpnProperties.vpnRemoteIdentifier)){
                                mIkev2Profile.setRemoteId(vpnProperties.vpnRemoteIdentifier);
                            }
                            applySplitTunnelingToVPNProfiles(context);

                            try {
                                try {
                                    mDataSource = new VpnProfileDataSource(context);
                                    mDataSource.open();
                                    mDataSource.updateVpnProfile(mIkev2Profile);

                                    if (!vpnProperties.isTriggeredFromBackground && numOfRunningActivities > 0) {
                                        Intent dialIntent = new Intent(context, LaunchIkevVpn.class);
                                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialIntent);
                                    } else {
                                        ContextCompat.startForegroundService(context, new Intent(context, LaunchIkevVpnService.class));
                                    }

                                    startIKEVConnectionTimer();

                                }catch (Exception e){
                                    onDialError(new AtomException(5057, Errors.getErrorMessage(5057), new AtomException(5191, e.getMessage() == null ? "" : e.getMessage())), connectionDetails, "Disconnected");
                                    stopIKEVConnectionTimer();
                                }
                            }finally {
                                if(mDataSource != null) {
                                    mDataSource.close();
                                }

                            }

                        }
                    } catch (Exception e7) {
                        onDialError(new AtomException(5057, Errors.getErrorMessage(5057), new AtomException(5192, e7.getMessage() == null ? "" : e7.getMessage())), connectionDetails, "Disconnected");
                        return;
                    }
                }
                else
                {
                    Server linuxServer = getLinuxServer();
                    if (linuxServer != null) {
                        this.setupPropertiesToVpnProfile(context, linuxServer);
                    } else {
                        onDialError(new AtomException(5057, Errors.getErrorMessage(5057), new AtomException(5193, "No linux server found")), connectionDetails, "Disconnected");
                    }
                }
                return;

            // TCP and UDP are dialed over OpenVPN below
            case "TCP":
                break;

            case "UDP":
                break;

            case "WireGuard":
                vpnType = "WIRE_GUARD";
                if(mProtocolList != null) {
                    Protocol protocol = Linq.stream(mProtocolList)
                            .where(protocol1 -> protocol1.getProtocol().equalsIgnoreCase("WireGuard"))
                            .firstOrNull();
                    if (protocol != null) {
                        ConnectionDetails.getConnectionDetails().setProtocol(protocol);
                    }
                }

                applySplitTunnelingToVPNProfiles(context);

                connectWireGuard(mConnectedServer);

                return;

            default:
                onDialError(new AtomException(5042, Errors.getErrorMessage(5042)), connectionDetails, "Disconnected");
                return;
        }

        vpnType = "OPEN_VPN";
        applyDefaultPortsForOBF(mConnectedServer);
        if (mConnectedServer.getHost() != null) {
            ConnectionDetails.getConnectionDetails().setDialedServer(mConnectedServer.getHost());
        }

        if (!TextUtils.isEmpty(mConnectedServer.getConfiguration())) {
            vpnProfileSetup(context, PROFILE_NAME, mConnectedServer);
        }
        else {

            Connection connection = ovpnProfile.mConnections[ovpnProfile.mConnections.length - 1];
            String dependedPortNumber;
            connection.mUseUdp = (mConnectedServer.getProtocol().equals("UDP"));
            if (!TextUtils.isEmpty(mConnectedServer.getHost())) {
                connection.mServerName = mConnectedServer.getHost();
            }

            if (mConnectedServer.getMultiPort() == 1 && !TextUtils.isEmpty(mConnectedServer.getPortNumber())) {
                if (!TextUtils.isEmpty(mConnectedServer.getPortNumber())) {
                    try {
                        int portNum = Integer.parseInt(mConnectedServer.getPortNumber());
                        if (portNum > 0) {
                            connection.mServerPort = mConnectedServer.getPortNumber();
                        } else {
                            dependedPortNumber = connection.mUseUdp ? "53" : "80";
                            connection.mServerPort = dependedPortNumber;
                            mConnectedServer.setPortNumber(dependedPortNumber);
                        }
                    } catch (Exception e3) {
                    }
                }
            } else {
                dependedPortNumber = connection.mUseUdp ? "53" : "80";
                connection.mServerPort = dependedPortNumber;
                mConnectedServer.setPortNumber(dependedPortNumber);
            }

            try {
                if (!TextUtils.isEmpty(mConnectedServer.getPortNumber())) {
                    int dialedPort = Integer.parseInt(mConnectedServer.getPortNumber());
                    if (dialedPort > 0) {
                        ConnectionDetails.getConnectionDetails().setDialedPort(dialedPort);
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }

            if (mConnectedServer.getServerType() != null && mConnectedServer.getServerType().equalsIgnoreCase("linux")) {
                ovpnProfile.mCaFilename = "[[INLINE]]-----BEGIN CERTIFICATE-----\nMIIE6DCCA9CgAwIBAgIJAMjXFoeo5uSlMA0GCSqGSIb3DQEBCwUAMIGoMQswCQYD\nVQQGEwJISzEQMA4GA1UECBMHQ2VudHJhbDELMAkGA1UEBxMCSEsxGDAWBgNVBAoT\nD1NlY3VyZS1TZXJ2ZXJDQTELMAkGA1UECxMCSVQxGDAWBgNVBAMTD1NlY3VyZS1T\nZXJ2ZXJDQTEYMBYGA1UEKRMPU2VjdXJlLVNlcnZlckNBMR8wHQYJKoZIhvcNAQkB\nFhBtYWlsQGhvc3QuZG9tYWluMB4XDTE2MDExNTE1MzQwOVoXDTI2MDExMjE1MzQw\nOVowgagxCzAJBgNVBAYTAkhLMRAwDgYDVQQIEwdDZW50cmFsMQswCQYDVQQHEwJI\nSzEYMBYGA1UEChMPU2VjdXJlLVNlcnZlckNBMQswCQYDVQQLEwJJVDEYMBYGA1UE\nAxMPU2VjdXJlLVNlcnZlckNBMRgwFgYDVQQpEw9TZWN1cmUtU2VydmVyQ0ExHzAd\nBgkqhkiG9w0BCQEWEG1haWxAaG9zdC5kb21haW4wggEiMA0GCSqGSIb3DQEBAQUA\nA4IBDwAwggEKAoIBAQDluufhyLlyvXzPUL16kAWAdivl1roQv3QHbuRshyKacf/1\nEr1JqEbtW3Mx9Fvr/u27qU2W8lQI6DaJhU2BfijPe/KHkib55mvHzIVvoexxya26\nnk79F2c+d9PnuuMdThWQO3El5a/i2AASnM7T7piIBT2WRZW2i8RbfJaTT7G7LP7O\npMKIV1qyBg/cWoO7cIWQW4jmzqrNryIkF0AzStLN1DxvnQZwgXBGv0CwuAkfQuNS\nLu0PQgPp0PhdukNZFllv5D29IhPr0Z+kwPtrAgPQo+lHlOBHBMUpDT4XChTPeAvM\naUSBsqmonAE8UUHEabWrqYN/kWNHCNkYXMkiVmK1AgMBAAGjggERMIIBDTAdBgNV\nHQ4EFgQU456ijsFrYnzHBShLAPpOUqQ+Z2cwgd0GA1UdIwSB1TCB0oAU456ijsFr\nYnzHBShLAPpOUqQ+Z2ehga6kgaswgagxCzAJBgNVBAYTAkhLMRAwDgYDVQQIEwdD\nZW50cmFsMQswCQYDVQQHEwJISzEYMBYGA1UEChMPU2VjdXJlLVNlcnZlckNBMQsw\nCQYDVQQLEwJJVDEYMBYGA1UEAxMPU2VjdXJlLVNlcnZlckNBMRgwFgYDVQQpEw9T\nZWN1cmUtU2VydmVyQ0ExHzAdBgkqhkiG9w0BCQEWEG1haWxAaG9zdC5kb21haW6C\nCQDI1xaHqObkpTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQCvga2H\nMwOtUxWH/inL2qk24KX2pxLg939JNhqoyNrUpbDHag5xPQYXUmUpKrNJZ0z+o/Zn\nNUPHydTSXE7Z7E45J0GDN5E7g4pakndKnDLSjp03NgGsCGW+cXnz6UBPM5FStFvG\ndDeModeSUyoS9fjk+mYROvmiy5EiVDP91sKGcPLR7Ym0M7zl2aaqV7bb98HmMoBO\nxpeZQinof67nKrCsgz/xjktWFgcmPl4/PQSsmqQD0fTtWxGuRX+FzwvF2OCMCAJg\np1RqJNlk2g50/kBIoJVPPCfjDFeDU5zGaWGSQ9+z1L6/z7VXdjUiHL0ouOcHwbiS\n4ZjTr9nMn6WdAHU2\n-----END CERTIFICATE-----";
            }
            else {
                ovpnProfile.mCaFilename = "[[INLINE]]-----BEGIN CERTIFICATE-----\nMIIEoTCCA4mgAwIBAgIJANysBdFD6U2oMA0GCSqGSIb3DQEBBQUAMIGRMQswCQYD\nVQQGEwJISzELMAkGA1UECBMCSEsxETAPBgNVBAcTCEhvbmdLb25nMRAwDgYDVQQK\nEwdQdXJlVlBOMQswCQYDVQQLEwJJVDEQMA4GA1UEAxMHUHVyZVZQTjEQMA4GA1UE\nKRMHUHVyZVZQTjEfMB0GCSqGSIb3DQEJARYQbWFpbEBob3N0LmRvbWFpbjAeFw0x\nNDA0MTAwNzI5NDlaFw0yNDA0MDcwNzI5NDlaMIGRMQswCQYDVQQGEwJISzELMAkG\nA1UECBMCSEsxETAPBgNVBAcTCEhvbmdLb25nMRAwDgYDVQQKEwdQdXJlVlBOMQsw\nCQYDVQQLEwJJVDEQMA4GA1UEAxMHUHVyZVZQTjEQMA4GA1UEKRMHUHVyZVZQTjEf\nMB0GCSqGSIb3DQEJARYQbWFpbEBob3N0LmRvbWFpbjCCASIwDQYJKoZIhvcNAQEB\nBQADggEPADCCAQoCggEBAJYqtUkQTlf/pHcGXuuII8S3pfI0fwFbs7l/1RP3nX3n\nv1vyuvLi7h0jWsgJU0XM7LJywiRFJ8zsMLH7KZnIg7bscb50GY75WIq7C2NnWnnS\n7zzyCCm2XD/2xZPym2lVRytpnWJbpemSS6Hdz7xI3q2FmixuBa1t5FeKsXfeaGGg\n+ohwLvamnGHJYUYu3Nu0EWVzzy5wgT0c2C5jleGxl3kxRimD8FpnlAVdqyt0ib/f\nf9XanaotSopIHUZmpYjT+udRC2+harlNKvOXYgDRl1mpimCvlzEWpZAo8dyBCxWl\nxlBIT8OA8rimGi1XviknuOlWu2cGi13Ug8mCG0MjOQ0CAwEAAaOB+TCB9jAdBgNV\nHQ4EFgQUt+1vJ2X2ho12PUDhdo2CsSHYXbYwgcYGA1UdIwSBvjCBu4AUt+1vJ2X2\nho12PUDhdo2CsSHYXbahgZekgZQwgZExCzAJBgNVBAYTAkhLMQswCQYDVQQIEwJI\nSzERMA8GA1UEBxMISG9uZ0tvbmcxEDAOBgNVBAoTB1B1cmVWUE4xCzAJBgNVBAsT\nAklUMRAwDgYDVQQDEwdQdXJlVlBOMRAwDgYDVQQpEwdQdXJlVlBOMR8wHQYJKoZI\nhvcNAQkBFhBtYWlsQGhvc3QuZG9tYWluggkA3KwF0UPpTagwDAYDVR0TBAUwAwEB\n/zANBgkqhkiG9w0BAQUFAAOCAQEAAhLQQmkKWJdyGqgMSKOWXSKN2WXTDjIdb9bK\nQ8uHeq0LYCcPoRh8VYJg2X4UWR/KO9pKaG+iZJw4Jqz4GQJjjJLKHfsWwj790ay0\n7U5KT08qmxFaxZUYn663H9b0+Zud1spTsTJjVe1eoRk6IDbbB4OMUzN9zyWEn6er\nxi6llIAjQX1qtlBQasmTAbRtbSsCsZAxL2kXysULIdLrQP0iTgMQqqkv5zvpdEKN\n3ciKCd8OHEhHOlAwA0/DNy3dg3Et0F2hNMDJhqMpxXsbKtGJ/rzGXQF2geEVzLZA\no42I1wBOSZLTX1fO1gl3gAGS9aYg5o31rrpBKzQewitJgIuc+Q==\n-----END CERTIFICATE-----";
            }
        }

        try {
            if (vpnCredentials != null) {
                if (!TextUtils.isEmpty(vpnCredentials.getUsername()) && !TextUtils.isEmpty(vpnCredentials.getPassword())) {
                    ovpnProfile.mUsername = vpnCredentials.getUsername();
                    ovpnProfile.mPassword = vpnCredentials.getPassword();
                    applySplitTunnelingToVPNProfiles(context);
                    if(mConnectedServer.getConfigurationVersion() != null &&
                            mConnectedServer.getConfigurationVersion().equalsIgnoreCase("1.0")){
                        ovpnProfile.mUseCustomConfig = true;
                        ovpnProfile.mCustomConfigOptions = "tls-cipher DEFAULT:@SECLEVEL=0";
                    }

                    ovpnProfile.mServerName = mConnectedServer.getHost();
                    ovpnProfile.mServerPort = mConnectedServer.getPortNumber();

                    if (mProtocolList != null) {
                        Protocol protocol = Linq.stream(mProtocolList)
                                .where(c1 -> c1.getProtocol().equalsIgnoreCase(mConnectedServer.getProtocol()))
                                .firstOrNull();
                        if (protocol != null) {
                            ConnectionDetails.getConnectionDetails().setProtocol(protocol);
                            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.COUNTRY) {
                                ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(
                                        (protocol.getProtocol() == null || vpnProperties.getCountry() == null || vpnProperties.getCountry().getRecommendedProtocol() == null) ?
                                                false :
                                                protocol.getProtocol().equalsIgnoreCase((vpnProperties.getCountry().getRecommendedProtocol().getProtocol())));
                            }
                            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.CITY) {
                                ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(
                                        (protocol.getProtocol() == null || vpnProperties.getCity() == null || vpnProperties.getCity().getRecommendedProtocol() == null) ?
                                                false :
                                                protocol.getProtocol().equalsIgnoreCase(vpnProperties.getCity().getRecommendedProtocol().getProtocol()));
                            }
                            if (ConnectionDetails.getConnectionDetails().getConnectionType() == ConnectionType.CHANNEL) {
                                ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(
                                        (protocol.getProtocol() == null || vpnProperties.getChannel() == null || vpnProperties.getChannel().getRecommendedProtocol() == null) ?
                                                false :
                                                protocol.getProtocol().equalsIgnoreCase(vpnProperties.getChannel().getRecommendedProtocol().getProtocol()));
                            }
                        }
                    }

                    ovpnProfile.mUseUdp = ConnectionDetails.getConnectionDetails().getProtocol().getName().equalsIgnoreCase("UDP");
                    if (ovpnProfile.mUseUdp) {
                        ovpnProfile.mUseCustomConfig = true;
                        ovpnProfile.mConnections[0].mUseCustomConfig = true;
                        ovpnProfile.mConnections[0].mCustomConfiguration = "explicit-exit-notify 2";
                    } else {
                        ovpnProfile.mCustomConfigOptions = "";
                    }

                    applyByPassLocalLANOnOVPN();
                    getVpnProfileManger(context);
                    ProfileManager.saveProfile(context, ovpnProfile);

                    if (com.lorrovia.sdk.android.common.Utils.INSTANCE.getInternetInfo(mContext).isConnected()) {
                        if (!vpnProperties.isTriggeredFromBackground && numOfRunningActivities > 0) {
                            startDialing(context);
                        } else {
                            Intent intent = new Intent(context, LaunchVPNService.class);
                            intent.setAction("android.intent.action.MAIN");
                            intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", ovpnProfile.getUUID().toString());
                            ContextCompat.startForegroundService(context, intent);

                        }
                        return;
                    }
                    onDialError(new AtomException(5041, Errors.getErrorMessage(5041)), connectionDetails, "Disconnected");
                    return;
                }
            }
            onDialError(new AtomException(5034, Errors.getErrorMessage(5034)), connectionDetails, "Disconnected");
        } catch (Exception e6) {
            e6.printStackTrace();
            onDialError(new AtomException(5040, Errors.getErrorMessage(5040),
                    new AtomException(5087, Errors.getErrorMessage(5087))), connectionDetails,
                    "Disconnected");
        }
    }
}
