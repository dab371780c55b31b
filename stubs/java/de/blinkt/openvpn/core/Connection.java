/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): one remote of a profile. Only the members the
 * SDK calls.
 */
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable, Cloneable {
    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public boolean mEnabled = true;
    public int mConnectTimeout = 0;
    public boolean mUseCustomConfig = false;
    public String mCustomConfiguration = "";
}
