/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the random-number fixes for Android 4.1-4.3,
 * which have nothing to fix on later versions. Only the members the SDK calls.
 */
package de.blinkt.openvpn.core;

import android.os.Build;

public final class PRNGFixes {
    private PRNGFixes() {
    }

    public static void apply() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;
        throw new UnsupportedOperationException("Android before 4.4 is not supported");
    }
}
