/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): starts a profile from the background, where
 * no permission dialog can be shown (the permission must have been given). Only the members the SDK calls.
 */
package de.blinkt.openvpn;

import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import de.blinkt.openvpn.core.ProfileManager;

public class LaunchVPNService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent != null ? intent.getStringExtra(LaunchVPN.EXTRA_KEY) : null;
        VpnProfile profile = uuid != null ? ProfileManager.getInstance(this).getProfileByUuid(uuid) : null;
        if (profile != null && VpnService.prepare(this) == null)
            LaunchVPN.startVpn(this, profile);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
