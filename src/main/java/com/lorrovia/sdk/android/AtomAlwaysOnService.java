/*
 * Runs as a foreground service that forwards a start request to the VPN service of the protocol
 * that last connected. It reads the saved protocol and a saved profile flag, then sends the
 * matching service either a connect action or a no-profile notification action. After that it
 * stops itself. An intent whose action is "stopService" takes a separate path: it stops the state
 * and OpenVPN services, then this service.
 */
package com.lorrovia.sdk.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.common.NotificationHelper;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNService;

import de.blinkt.openvpn.core.OpenVPNService;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

public class AtomAlwaysOnService extends Service {

  private static final String TAG = AtomAlwaysOnService.class.getName();

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * The connect action is chosen only when the multi-process saved flag says a profile was stored.
   * Otherwise the target service is asked to show the no-profile notification.
   */
  private String getServiceAction() {
    boolean isVPNProfileSet = Common.getSavedBooleanMultiProcess(this, "isVPNProfileSet");
    if (isVPNProfileSet) {
      return "ACTION_ALWAYS_ON_CONNECT";
    } else {
      return "SHOW_NO_PROFILE_NOTIFICATION";
    }
  }

  private void startForeground() {
    AtomConfiguration atomConfiguration = null;
    if (AtomManager.getInstance() != null) {
      atomConfiguration = AtomManager.getInstance().getAtomConfiguration();
    }

    // Fallback notification id, used unless the configuration supplies a positive id.
    int notificationId = 99999;
    if (atomConfiguration != null &&
        atomConfiguration.getAtomNotification() != null &&
        atomConfiguration.getAtomNotification().getNotificationId() > 0) {
      notificationId = atomConfiguration.getAtomNotification().getNotificationId();
    }

    // atomConfiguration may still be null here if the manager instance or its configuration is
    // absent. The helper receives it as is.
    startForeground(notificationId,
      NotificationHelper.INSTANCE.createAlwaysOnStartVpnNotification(
        this, atomConfiguration)
    );
  }

  private void stopService() {
    stopForeground(true);
    stopSelf();
  }

  /**
   * Matches the action case-insensitively. A null intent, as Android delivers when restarting a
   * sticky service, falls through to normal handling.
   */
  private boolean stopServiceIfRequire(Intent intent) {
    boolean stopService = intent != null && "stopService".equalsIgnoreCase(intent.getAction());
    if (stopService) {
      stopService(new Intent(this, VpnStateService.class));
      stopService(new Intent(this, OpenVPNService.class));
      stopForeground(true);
      stopSelf();
      return true;
    }
    return false;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (stopServiceIfRequire(intent)) {
      return Service.START_NOT_STICKY;
    }

    startForeground();

    Intent intentService = new Intent();
    String action = getServiceAction();

    // A missing value becomes "", because switching on a null String throws NullPointerException.
    // Both "" and any unknown protocol reach the default branch, which starts nothing.
    String lastProtocol = Common.getSaveData(this, "LastSuccessfulDialedProtocol");
    if (lastProtocol == null) {
      lastProtocol = "";
    }
    switch (lastProtocol) {
      // The state service is started with the action even when no profile exists. In that case the
      // method returns here, before the stopService() call at the end.
      case "IKEV":
        Intent stateServiceIntent = new Intent(this, VpnStateService.class);
        stateServiceIntent.setAction(action);
        startService(stateServiceIntent);

        if ("SHOW_NO_PROFILE_NOTIFICATION".equalsIgnoreCase(action)) {
          return Service.START_NOT_STICKY;
        }
        ConnectionDetails.getConnectionDetails().setAlwaysOnVPNTriggered(true);
        // Profile id 1 is read. The data source is closed before the connection service is
        // started.
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(this).open();
        VpnProfile vpnProfile = mDataSource.getVpnProfile(1L);
        intentService.setClass(this, CharonVpnService.class);
        intentService.putExtra("_id", 1L);
        intentService.putExtra("username", vpnProfile.getUsername());
        intentService.putExtra("password", vpnProfile.getPassword());
        intentService.putExtra(
          "org.strongswan.android.MainActivity.REQUIRES_PASSWORD",
          vpnProfile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        intentService.putExtra("org.strongswan.android.MainActivity.PROFILE_NAME", vpnProfile.getName());
        intentService.setAction(action);
        mDataSource.close();
        startService(intentService);
        break;

      // UDP and TCP both go to the OpenVPN service with the same action.
      case "UDP":
      case "TCP":
        ConnectionDetails.getConnectionDetails().setAlwaysOnVPNTriggered(true);
        intentService.setAction(action);
        intentService.setClass(this, OpenVPNService.class);
        startService(intentService);
        break;

      case "WireGuard":
        ConnectionDetails.getConnectionDetails().setAlwaysOnVPNTriggered(true);
        intentService.setAction(action);
        intentService.setClass(this, WireGuardVPNService.class);
        startService(intentService);
        break;
      default:
        break;
    }
    // This service stops after dispatching, and the protocol service carries the connection from
    // here.
    stopService();
    // START_STICKY is returned only for the connect action, so Android may restart this service to
    // retry it.
    return "ACTION_ALWAYS_ON_CONNECT".equalsIgnoreCase(action) ? Service.START_STICKY : Service.START_NOT_STICKY;
  }

}
