package com.lorrovia.sdk.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import de.blinkt.openvpn.R;

/**
 * Starts the saved IKEv2 profile from the background (the VPN permission must have been given), as a short
 * foreground service.
 */
public class LaunchIkevVpnService extends Service {
    private static final String CHANNEL_ID = "openvpn_bg";
    private static final int NOTIFICATION_ID = 99998;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.channel_name_background), NotificationManager.IMPORTANCE_MIN));
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_icn_connected)
                .setContentTitle(getString(R.string.vpn_launch_title))
                .build();
        startForeground(NOTIFICATION_ID, notification);
        if (VpnService.prepare(this) == null)
            LaunchIkevVpn.startProfile(this);
        stopForeground(true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
