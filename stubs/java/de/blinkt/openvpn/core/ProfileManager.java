/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the saved OpenVPN profiles, one serialized
 * file each beside the list of their ids, as ics-openvpn keeps them. Only the members the SDK calls.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ProfileManager {
    private static final String PREFS_NAME = "VPNList";
    private static final String LAST_CONNECTED_PROFILE = "lastConnectedProfile";
    private static ProfileManager instance;

    private final HashMap<String, VpnProfile> profiles = new HashMap<>();

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            instance.loadVPNList(context);
        }
        return instance;
    }

    public static VpnProfile getLastConnectedProfile(Context c, String vpnInterfaceName) {
        String uuid = Preferences.getDefaultSharedPreferences(c).getString(LAST_CONNECTED_PROFILE, null);
        return uuid != null ? getInstance(c).getProfileByUuid(uuid) : null;
    }

    public static void setConnectedVpnProfile(Context c, VpnProfile profile) {
        Preferences.getDefaultSharedPreferences(c).edit().putString(LAST_CONNECTED_PROFILE, profile.getUUIDString()).apply();
    }

    public static void saveProfile(Context context, VpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(profileFile(context, profile.getUUIDString())))) {
            out.writeObject(profile);
        } catch (Exception e) {
            VpnStatus.logException("saving VPN profile", e);
        }
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.getName() != null && profile.getName().equals(name))
                return profile;
        }
        return null;
    }

    public VpnProfile getProfileByUuid(String uuid) {
        return profiles.get(uuid);
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfileList(Context context) {
        SharedPreferences sharedprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedprefs.edit().putStringSet("vpnlist", new HashSet<>(profiles.keySet())).apply();
    }

    public void removeProfile(Context context, VpnProfile profile) {
        profiles.remove(profile.getUUIDString());
        saveProfileList(context);
        profileFile(context, profile.getUUIDString()).delete();
    }

    private void loadVPNList(Context context) {
        Set<String> ids = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getStringSet("vpnlist", null);
        if (ids == null) return;
        for (String id : ids) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(profileFile(context, id)))) {
                VpnProfile profile = (VpnProfile) in.readObject();
                profiles.put(profile.getUUIDString(), profile);
            } catch (Exception e) {
                VpnStatus.logException("loading VPN profile " + id, e);
            }
        }
    }

    private static File profileFile(Context context, String uuid) {
        return new File(context.getFilesDir(), uuid + ".vp");
    }
}
