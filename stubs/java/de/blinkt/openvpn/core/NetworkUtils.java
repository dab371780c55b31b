/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the device's local networks (address/prefix of
 * each interface that is up), as the profile excludes them when local traffic may bypass the VPN. Only the members
 * the SDK calls.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import java.net.Inet4Address;
import java.util.Vector;

public class NetworkUtils {
    public static Vector<String> getLocalNetworks(Context context, boolean ipv6) {
        Vector<String> nets = new Vector<>();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return nets;
        for (Network network : manager.getAllNetworks()) {
            LinkProperties properties = manager.getLinkProperties(network);
            if (properties == null) continue;
            for (LinkAddress address : properties.getLinkAddresses()) {
                boolean v4 = address.getAddress() instanceof Inet4Address;
                if (v4 != ipv6)
                    nets.add(address.getAddress().getHostAddress() + "/" + address.getPrefixLength());
            }
        }
        return nets;
    }
}
