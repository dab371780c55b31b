/*
 * Stand-in of the VPN SDK's internet kill switch (IKS) from its NetGuard fork (com.lorrovia.netguard; only its R
 * is in the tree). The real one runs a blocking VpnService that drops all traffic while the VPN is down; a device
 * VpnService can't be had here, so this one keeps the switch's state (on or off, and whether the blocking service
 * may run) the way the real one keeps it, in the default preferences. It refuses to turn on without the VPN
 * permission, as the real one must. Only the members the SDK calls.
 */
package com.lorrovia.netguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.preference.PreferenceManager;

import com.lorrovia.core.models.AtomConfiguration;

public class IKSManager {
    private static final String PREF_ENABLED = "enabled";
    private static IKSManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private boolean canRunnable = true;
    private AtomConfiguration atomConfiguration;

    private IKSManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static synchronized IKSManager getInstance(Context context) {
        if (instance == null)
            instance = new IKSManager(context);
        return instance;
    }

    /**
     * Turns the kill switch on; false when the VPN permission is missing.
     */
    public boolean enableIks() {
        if (VpnService.prepare(context) != null)
            return false;
        prefs.edit().putBoolean(PREF_ENABLED, true).apply();
        return true;
    }

    public void disableIks() {
        prefs.edit().putBoolean(PREF_ENABLED, false).apply();
    }

    public boolean isIKSEnabled() {
        return prefs.getBoolean(PREF_ENABLED, false);
    }

    /**
     * Whether the blocking service may run now (not while the SDK's own tunnel is being set up).
     */
    public void setCanRunnable(boolean canRunnable) {
        this.canRunnable = canRunnable;
    }

    public boolean canRunnable() {
        return canRunnable;
    }

    public void setAtomConfiguration(AtomConfiguration atomConfiguration) {
        this.atomConfiguration = atomConfiguration;
    }
}
