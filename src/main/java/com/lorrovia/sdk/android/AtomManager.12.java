package com.lorrovia.sdk.android;
import android.content.Context;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.Manager;
import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.lorrovia.sdk.android.internetavailabilitychecker.InternetConnectivityListener;
import com.lorrovia.sdk.android.wireguard.WireguardStateChangeListener;
import java.util.List;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService;

public class AtomManager extends Manager implements VpnStateService.VpnStateListener, InternetConnectivityListener, WireguardStateChangeListener {

    List<com.lorrovia.core.models.City> mCityList;
    List<com.lorrovia.core.models.Country> mCountryList;
    List<Channel> mChannelList;
    private String mLastDialedHost;
    private String mLastDialedHostMethod;
    private String mLastDialedHostServerType;
    private Protocol mLastDialedProtocol;
    private de.blinkt.openvpn.VpnProfile ovpnProfile;

    private String vpnType;
    public VPNProperties vpnProperties;

    private int updScannedPort;


    /**
     * For a dedicated IP, the host and server type are set even without a protocol, and the method
     * is cleared to empty. vpnType keeps its previous value when the protocol has no slug.
     */
    private void setupPropertiesForDedicatedIp() {
        if (vpnProperties.getProtocol() != null) {
            ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());
            ConnectionDetails.getConnectionDetails().setSelectedProtocolName(vpnProperties.getProtocol().getName());
            if (vpnProperties.getProtocol().getProtocol() != null)
                vpnType = getVPNType(vpnProperties.getProtocol().getProtocol());
            setLastDialedProtocol(vpnProperties.getProtocol());
        }
        mLastDialedHostServerType = vpnProperties.getServerType();
        mLastDialedHost = vpnProperties.getDedicatedHostName();
        mLastDialedHostMethod = "";
    }

    /**
     * Order matters here. Country, then city, then channel each overwrite the recommended protocol
     * and its match flag, so the most specific match found wins. Lookups run against the cached
     * lists, and a miss leaves earlier values in place.
     */
    private void setCountryCityChannelProtocolNameToConnectionDetails(VPNProperties vpnProperties) {

        if (vpnProperties.getCountry() != null) {

            ConnectionDetails.getConnectionDetails().setCountry(vpnProperties.getCountry().getName());
            com.lorrovia.core.models.Country country = Linq.stream(mCountryList).
                    where(item -> item.getCountry().equalsIgnoreCase(vpnProperties.getCountry().getCountry())).firstOrNull();
            if (country != null) {
                if (country.getRecommendedProtocol() != null) {
                    ConnectionDetails.getConnectionDetails().setRecommendedProtocol(country.getRecommendedProtocol());
                    ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(country.getRecommendedProtocol().getProtocol().equals(vpnProperties.getProtocol().getProtocol()));
                }
            }
        }

        if (vpnProperties.getCity() != null) {
            ConnectionDetails.getConnectionDetails().setCity(vpnProperties.getCity());
            com.lorrovia.core.models.City city = Linq.stream(mCityList).
                    where(item -> item.getId() == vpnProperties.getCity().getId()).firstOrNull();
            if (city != null) {
                if (city.getRecommendedProtocol() != null) {
                    ConnectionDetails.getConnectionDetails().setRecommendedProtocol(city.getRecommendedProtocol());
                    ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(city.getRecommendedProtocol().getProtocol().equals(vpnProperties.getProtocol().getProtocol()));
                }
            }
            // The city's own country name replaces the one set from the country selection, but
            // only when the lookup finds a country with a non-empty name.
            if (vpnProperties.getCity().getCountry() != null) {
                com.lorrovia.core.models.Country country2 = Linq.stream(mCountryList).
                        where(county -> {
                            if (county != null && vpnProperties.getCity().getCountry() != null)
                                return county.getCountry().equals(vpnProperties.getCity().getCountry());
                            return false;
                        }).firstOrNull();
                if (country2 != null && !TextUtils.isEmpty(country2.getName())) {
                    ConnectionDetails.getConnectionDetails().setCountry(country2.getName());
                }
            }
        }

        if (vpnProperties.getChannel() != null) {
            ConnectionDetails.getConnectionDetails().setChannel(vpnProperties.getChannel());
            Channel channel = Linq.stream(mChannelList).
                    where(item -> item.getId() == vpnProperties.getChannel().getId()).firstOrNull();
            if (channel != null) {
                if (channel.getRecommendedProtocol() != null) {
                    ConnectionDetails.getConnectionDetails().setRecommendedProtocol(channel.getRecommendedProtocol());
                    ConnectionDetails.getConnectionDetails().setDialedWithRecommendedProtocol(channel.getRecommendedProtocol().getProtocol().equals(vpnProperties.getProtocol().getProtocol()));
                }
            }
        }

        if (vpnProperties.getProtocol() != null) {
            ConnectionDetails.getConnectionDetails().setSelectedProtocolName(vpnProperties.getProtocol().getName());
            ConnectionDetails.getConnectionDetails().setProtocol(vpnProperties.getProtocol());
            // This is true only when the last dialed slug equals the selected slug and
            // recommended-protocol mode is on. Any mismatch resets it to false.
            if (!TextUtils.isEmpty(ConnectionDetails.getConnectionDetails().getLastDialedProtocolSlug())
                    && vpnProperties.getProtocol() != null
                    && ConnectionDetails.getConnectionDetails().getLastDialedProtocolSlug()
                    .equals(vpnProperties.getProtocol().getProtocol())) {

                ConnectionDetails.getConnectionDetails().setDialedWithLastDialedProtocol(vpnProperties.isRecommendedProtocolEnabled);

            } else {
                ConnectionDetails.getConnectionDetails().setDialedWithLastDialedProtocol(false);
            }
        }
    }

    private void setLastDialedProtocol(Protocol protocol) {
        mLastDialedProtocol = protocol;
    }



    private void setServerOnVpnProfile(Context context, Server server) {
        // The multiport path needs multiPort equal to 1 and an OpenVPN protocol. Everything else
        // dials a single port.
        if(server.getMultiPort()==1 && isOVPNProtocol(server)){
            ConnectionDetails.getConnectionDetails().setDialedWithMultiport(true);

            if(ConnectionDetails.getConnectionDetails().getConnectionAttempts()==1){// only on the first connection attempt
                trackVpnConnectEvent();
            }
            // A manual port has priority over any scanned port.
            if(vpnProperties.manualPortNumber>0){
                setupPropertiesToVpnProfileWithMultiPort(context, server, ovpnProfile,vpnProperties.isAutomaticPortEnabled,vpnProperties.manualPortNumber);
            }else{
                // A scanned port is used only when it is positive and the server protocol is UDP,
                // in any letter case.
                if(updScannedPort>0&& server.getProtocol().equalsIgnoreCase("UDP")){
                    // An existing server port is kept, and the scanned port only fills an empty
                    // one. The dialed port is still recorded as the scanned port either way.
                    if(TextUtils.isEmpty(server.getPortNumber()))
                    {
                        server.setPortNumber(String.valueOf(updScannedPort));
                    }
                    if (!TextUtils.isEmpty(server.getPortNumber())) {
                        ConnectionDetails.getConnectionDetails().setDialedPort(updScannedPort);
                    }
                    setupPropertiesToVpnProfile(context, server);
                }else{
                    // This is reached with manualPortNumber at zero or below, so the
                    // automatic-port flag drives the port choice.
                    setupPropertiesToVpnProfileWithMultiPort(context, server, ovpnProfile,vpnProperties.isAutomaticPortEnabled,vpnProperties.manualPortNumber);
                }
            }
        }else{

            ConnectionDetails.getConnectionDetails().setDialedWithMultiport(false);
            if (!TextUtils.isEmpty(server.getPortNumber())) {
                // The port string must be numeric, otherwise parseInt throws
                // NumberFormatException.
                ConnectionDetails.getConnectionDetails().setDialedPort(Integer.parseInt(server.getPortNumber()));
            }
            if (server.getProtocol() != null) {
                // This match is case-sensitive. IKEV records port 0, overriding any port parsed
                // above.
                if (server.getProtocol().equals("IKEV")) {
                    ConnectionDetails.getConnectionDetails().setDialedPort(0);
                }
            }

            if(ConnectionDetails.getConnectionDetails().getConnectionAttempts()==1){// only on the first connection attempt
                trackVpnConnectEvent();
            }

            setupPropertiesToVpnProfile(context, server);
        }
    }



}
