/*
 * Started Android service that listens to OpenVPN state changes through VpnStatus and acts on the
 * shared ConnectionDetails and AtomManager singletons. onStartCommand registers the listener and
 * reads the start intent's notification-disconnect extra. updateState then reacts to each
 * connection level: it toggles IKS, spends or resets the single auto-redial attempt, or records a
 * notification disconnect and stops the service.
 */
package com.lorrovia.sdk.android;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.lorrovia.netguard.IKSManager;
import com.lorrovia.sdk.android.common.Common;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.json.JSONException;

public class OVPNStatusListener extends Service implements VpnStatus.StateListener {


    /**
     * Gate for updateState. While it is false, the next callback is skipped and the gate opens. It
     * is set true by an intent carrying the DisconnectFromNotification extra and set false by a
     * null intent.
     */
    boolean intentChk =false;
    /**
     * When true, the next not-connected level is handled as a notification disconnect instead of
     * an automatic drop.
     */
    boolean isDisconnectedFromNotification;

    /**
     * Unregisters first so no more callbacks arrive while the flags are written. The saved
     * preferences mark the disconnect event as sent and the connected event as unsent. If tracking
     * throws, disconnect_event_sent is rolled back to false.
     */
    private void disconnectFromNotification(){
        VpnStatus.removeStateListener(OVPNStatusListener.this);

        try {
                ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
                ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(true);
                ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.DisconnectedFromNotification);
                try {
                    Common.saveBoolean(OVPNStatusListener.this, "notification_disconnect", true);
                    Common.saveBoolean(OVPNStatusListener.this,"disconnect_event_sent",true);
                    Common.saveBoolean(OVPNStatusListener.this,"connected_event_sent",false);
                    MPAnalyticsManager.trackVpnDisconnectedEvent(ConnectionDetails.getConnectionDetails(), AtomManager.getInstance().getVPNProperties());
                } catch (JSONException e) {
                    Common.saveBoolean(OVPNStatusListener.this,"disconnect_event_sent",false);
                }
        } catch (Exception err) {
            Common.saveBoolean(OVPNStatusListener.this,"disconnect_event_sent",false);
        }

        Intent intent = new Intent(AtomManager.getAppInstance(), OVPNStatusListener.class);
        stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VpnStatus.removeStateListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service, which is the mode
        // super.onStartCommand returns. In that case the gate closes, so the first callback after
        // the restart is ignored.
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            intent.hasExtra("service_flag");
            if(bundle != null && bundle.containsKey("DisconnectFromNotification")){
                intentChk = true;
                isDisconnectedFromNotification = bundle.getBoolean("DisconnectFromNotification");

            }
        }else{
            intentChk = false;
        }
        VpnStatus.addStateListener(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setConnectedVPN(String connectedVpn){

    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId,
                            ConnectionStatus level, Intent intent) {

        if(intentChk){
            switch (level) {
                case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                    if (!TextUtils.isEmpty(state) && state.equalsIgnoreCase("RECONNECTING")) {
                        enableIKSonAutoDC();
                    }
                    break;
                case LEVEL_CONNECTED:
                    // Marking the state as connected lets a later not-connected level count as an
                    // automatic drop. Resetting the counter gives each new session one redial.
                    ConnectionDetails.getConnectionDetails().setLastStateConnected(true);
                    disableIKSOnConnected();
                    try {
                        if (AtomManager.getInstance() != null) {
                            AtomManager.getInstance().getVPNProperties().autoRedialCount = 0;
                        }
                    } catch (Exception e) {

                    }
                    break;
                case LEVEL_NOTCONNECTED:
                    if (isDisconnectedFromNotification) {
                        disconnectFromNotification();
                        break;
                    }
                    // Only a drop from a connected state counts as an automatic disconnect, and
                    // only if the user neither triggered it nor cancelled.
                    if (ConnectionDetails.getConnectionDetails().isLastStateConnected() && !ConnectionDetails.getConnectionDetails().isDisconnectedManually() && !ConnectionDetails.getConnectionDetails().isCancelled()) {
                        ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.AutoDisconnected);
                        enableIKSonAutoDC();
                        try {
                            if (AtomManager.getInstance() != null && AtomManager.getInstance().getVPNProperties() != null && AtomManager.getInstance().getVPNProperties().autoRedialOnConnectionDrop) {
                                // Allows one redial per drop. With count 0, a reconnect is posted
                                // and raises the count to 1. A second drop before a connected
                                // level hits the else branch, which resets the count to 0 and
                                // clears lastStateConnected. After that, further drops no longer
                                // qualify until a connected level is seen again.
                                if (AtomManager.getInstance().getVPNProperties().autoRedialCount < 1) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    // Runs on the main thread after 200 ms and is skipped if the
                                    // user cancelled in the meantime. The counter rises only when
                                    // the reconnect is actually issued.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!ConnectionDetails.getConnectionDetails().isCancelled()) {
                                                AtomManager.getInstance().reconnect(getApplicationContext());
                                                AtomManager.getInstance().getVPNProperties().autoRedialCount += 1;
                                            }
                                        }
                                    }, 200);
                                } else {
                                    AtomManager.getInstance().getVPNProperties().autoRedialCount = 0;
                                    ConnectionDetails.getConnectionDetails().setLastStateConnected(false);
                                }
                            }
                        } catch (Exception e) {
                            if (AtomManager.getInstance() != null) {
                                AtomManager.getInstance().getVPNProperties().autoRedialCount = 0;
                            }
                        }
                    }
                    break;

            }


        }else{
            intentChk = true;
        }
    }

    /**
     * Disables IKS only when the IKS manager reports it as on. Any exception is swallowed so state
     * handling continues.
     */
    private void disableIKSOnConnected(){
        try {
            IKSManager iksManager = IKSManager.getInstance(AtomManager.getAppInstance().getApplicationContext());
            if (iksManager.isIKSEnabled() && AtomManager.getInstance() != null)
                AtomManager.getInstance().disableIks();
        } catch (Exception e){

        }
    }

    /**
     * Enables IKS after a drop only if the connection details requested it and it is not already
     * on.
     */
    private void enableIKSonAutoDC(){
        try {
            IKSManager iksManager = IKSManager.getInstance(AtomManager.getAppInstance().getApplicationContext());
            if (ConnectionDetails.getConnectionDetails().isIKSEnabled() && !iksManager.isIKSEnabled())
                iksManager.enableIks();
        } catch (Exception e) {

        }
    }

}
