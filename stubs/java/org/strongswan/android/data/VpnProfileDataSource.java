/*
 * Stand-in of the VPN SDK's fork of strongSwan's Android app (org.strongswan.android): the saved IKEv2 profiles
 * (strongSwan keeps them in SQLite; here, one JSON entry each in the app's preferences, with the same ids from 1).
 * Only the members the SDK calls.
 */
package org.strongswan.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;

import com.google.gson.Gson;

public class VpnProfileDataSource {
    private static final String PREFERENCES = "strongswan_vpn_profiles";
    private static final String NEXT_ID = "next_id";

    private final Context context;
    private SharedPreferences database;

    public VpnProfileDataSource(Context context) {
        this.context = context;
    }

    public VpnProfileDataSource open() throws SQLException {
        if (database == null)
            database = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return this;
    }

    public void close() {
        database = null;
    }

    public VpnProfile insertProfile(VpnProfile profile) {
        long id = database.getLong(NEXT_ID, 1);
        profile.setId(id);
        database.edit().putLong(NEXT_ID, id + 1).putString(String.valueOf(id), new Gson().toJson(profile)).apply();
        return profile;
    }

    public boolean updateVpnProfile(VpnProfile profile) {
        if (profile.getId() < 0 || !database.contains(String.valueOf(profile.getId())))
            return false;
        database.edit().putString(String.valueOf(profile.getId()), new Gson().toJson(profile)).apply();
        return true;
    }

    public boolean deleteVpnProfile(VpnProfile profile) {
        database.edit().remove(String.valueOf(profile.getId())).apply();
        return true;
    }

    public VpnProfile getVpnProfile(long id) {
        String json = database.getString(String.valueOf(id), null);
        return json != null ? new Gson().fromJson(json, VpnProfile.class) : null;
    }
}
