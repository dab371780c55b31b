/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): an OpenVPN profile, with the fields the SDK
 * sets before dialing. Only the members the SDK calls.
 */
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

public class VpnProfile implements Serializable {
    public String mName;
    public Connection[] mConnections = new Connection[]{new Connection()};
    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public String mUsername = "";
    public String mPassword = "";
    public String mCaFilename;
    public boolean mUseCustomConfig = false;
    public String mCustomConfigOptions = "";
    public boolean mAllowLocalLAN;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;
    private UUID mUuid;

    public VpnProfile(String name) {
        mUuid = UUID.randomUUID();
        mName = name;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
