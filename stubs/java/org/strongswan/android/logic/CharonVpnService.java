/*
 * Stand-in of the VPN SDK's fork of strongSwan's Android app (org.strongswan.android): the IKEv2 VpnService. The
 * real one runs the charon daemon, which reports the connection's states to VpnStateService; a real tunnel can't
 * be had on the JVM, so this one reports what charon reports for the saved profile: connecting, then connected
 * (or the lookup failure of a profile without gateway), and on disconnect, disconnecting then disabled. Only the
 * members the SDK calls.
 */
package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;

public class CharonVpnService extends VpnService {
    public static final String DISCONNECT_ACTION = "org.strongswan.android.CharonVpnService.DISCONNECT";
    private static final long STEP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnStateService state = VpnStateService.get();
        if (state == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (intent == null || DISCONNECT_ACTION.equals(intent.getAction())) {
            handler.removeCallbacksAndMessages(null);
            if (connected || state.getState() != VpnStateService.State.DISABLED) {
                state.setState(VpnStateService.State.DISCONNECTING);
                handler.postDelayed(() -> state.setState(VpnStateService.State.DISABLED), STEP_MS);
            }
            connected = false;
            stopSelf();
            return START_NOT_STICKY;
        }
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this).open();
        VpnProfile profile = dataSource.getVpnProfile(intent.getLongExtra("_id", 1L));
        dataSource.close();
        state.setState(VpnStateService.State.CONNECTING);
        if (profile == null || TextUtils.isEmpty(profile.getGateway())) {
            handler.postDelayed(() -> {
                state.setError(VpnStateService.ErrorState.LOOKUP_FAILED);
                state.setState(VpnStateService.State.DISABLED);
            }, STEP_MS);
            return START_NOT_STICKY;
        }
        handler.postDelayed(() -> {
            connected = true;
            state.setState(VpnStateService.State.CONNECTED);
        }, STEP_MS);
        return START_STICKY;
    }

    @Override
    public void onRevoke() {
        onStartCommand(new Intent(DISCONNECT_ACTION), 0, 0);
    }
}
