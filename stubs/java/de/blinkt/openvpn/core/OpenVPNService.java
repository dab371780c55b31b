/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the OpenVPN VpnService. The real one runs
 * the openvpn binary and reports the states its management interface gives; a real tunnel can't be had on the
 * JVM, so this one reports the same sequence of states for the profile it is started with (configuration,
 * connecting, authentication, addresses, routes, connected) and, when stopped, the exit (not running), through
 * VpnStatus, where the SDK's StatusListener follows them. Only the members the SDK calls.
 */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";
    private static final long STEP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnProfile profile;
    private boolean running;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean protect(int fd) {
            return OpenVPNService.this.protect(fd);
        }

        @Override
        public void userPause(boolean b) {
        }

        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return OpenVPNService.this.stopVPN(replaceConnection);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction()))
            return binder;
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DISCONNECT_VPN.equals(intent.getAction())) {
            stopVPN(false);
            return START_NOT_STICKY;
        }
        String uuid = intent != null ? intent.getStringExtra(LaunchVPN.EXTRA_KEY) : null;
        VpnProfile next = uuid != null ? ProfileManager.getInstance(this).getProfileByUuid(uuid) : null;
        if (next == null) {
            VpnStatus.updateStateString("NOPROCESS", "No process running.", R.string.state_noprocess, ConnectionStatus.LEVEL_NOTCONNECTED);
            return START_NOT_STICKY;
        }
        if (running) stopVPN(true);
        profile = next;
        running = true;
        ProfileManager.setConnectedVpnProfile(this, profile);
        VpnStatus.setConnectedVPN(profile.getUUIDString());
        Connection connection = profile.mConnections[profile.mConnections.length - 1];
        String remote = connection.mServerName + "," + connection.mServerPort + "," + (connection.mUseUdp ? "udp" : "tcp");
        report("VPN_GENERATE_CONFIG", "", R.string.state_connecting, ConnectionStatus.LEVEL_START, 0);
        report("CONNECTING", "", R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, 1);
        report("AUTH", "", R.string.state_auth, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED, 2);
        report("GET_CONFIG", "", R.string.state_get_config, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED, 3);
        report("ASSIGN_IP", "", R.string.state_assign_ip, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED, 4);
        report("ADD_ROUTES", "", R.string.state_add_routes, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED, 5);
        report("CONNECTED", "SUCCESS,," + remote + ",,," + connection.mServerName, R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED, 6);
        return START_STICKY;
    }

    private void report(String state, String message, int resId, ConnectionStatus level, int step) {
        final VpnProfile reporting = profile;
        handler.postDelayed(() -> {
            if (running && reporting == profile)
                VpnStatus.updateStateString(state, message, resId, level);
        }, step * STEP_MS);
    }

    /**
     * Ends the connection; false when none was running.
     */
    boolean stopVPN(boolean replaceConnection) {
        boolean wasRunning = running;
        running = false;
        handler.removeCallbacksAndMessages(null);
        if (wasRunning && !replaceConnection)
            VpnStatus.updateStateString("NOPROCESS", "No process running.", R.string.state_noprocess, ConnectionStatus.LEVEL_NOTCONNECTED);
        if (!replaceConnection)
            stopSelf();
        return wasRunning;
    }

    @Override
    public void onRevoke() {
        stopVPN(false);
    }

    @Override
    public void onDestroy() {
        if (running)
            stopVPN(false);
        super.onDestroy();
    }
}
