/*
 * Keeps a foreground notification in step with a WireGuard tunnel whose state arrives as intent
 * actions. onStartCommand turns each action into one of two things: a state string that applyState
 * passes to the string-based showNotification, or a call on the AtomManager singleton to
 * disconnect, pause or start from always-on. Both showNotification variants take the icon, color,
 * title and notification id from the manager's AtomNotification, or else from AtomPreferences.
 * They then post through startForeground and NotificationManager, or cancel and leave the
 * foreground for a disconnected state. The notification's buttons send disconnect actions back to
 * this same service.
 */
package com.lorrovia.sdk.android.wireguard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.lorrovia.core.models.AtomConfiguration;
import com.lorrovia.core.models.AtomNotification;
import com.lorrovia.sdk.android.AtomManager;
import com.lorrovia.sdk.android.common.AtomPreferences;
import com.lorrovia.sdk.android.common.Common;
import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.R;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WireGuardVPNService is responsible for displaying a foreground service
 * notification that shows if the VPN is connecting or connected. It also handles
 * AlwaysOn VPN and updating the notification accordingly, as well as the
 * disconnect and pause actions sent from the notification.
 */
public class WireGuardVPNService extends Service implements WireguardServiceConstants{

    private static final String TAG = "WireGuardVPNService";

    /**
     * Fetched again on every onStartCommand and lazily in each showNotification, so it is set
     * before any notify or cancel runs.
     */
    private NotificationManager mNotificationManager;
    /**
     * Starts at 99999 and is overwritten whenever an AtomNotification supplies an id above zero.
     * It keeps that id for later calls, so one notification slot is reused across state changes.
     */
    private int NOTIFICATION_ID = 99999;

    /**
     * Removes the notification, asks the service to stop, and returns START_NOT_STICKY so the
     * system does not recreate the service after a kill.
     */
    private int stop() {
        Common.printTestLog("stop");
        stopForeground(true);
        stopSelf(1);
        return START_NOT_STICKY;
    }

    /**
     * Reached after a disconnect action. It asks the manager to disconnect with true and does
     * nothing when no AtomManager instance exists; the notification itself is left to the later
     * WIREGUARD_DISCONNECTED action.
     */
    private int disconnectFromNotification(){
        if (AtomManager.getInstance() != null)
            AtomManager.getInstance().disconnectWireGuard(true);
        return START_NOT_STICKY;
    }

    /**
     * Hands the pause to AtomManager and leaves the current notification untouched.
     */
    private int pauseFromNotification(){
        if (AtomManager.getInstance() != null)
            AtomManager.getInstance().pauseWgFromNotification();
        return START_NOT_STICKY;
    }

    /**
     * Broadcasts the given action as an extra on a fixed NOTIFICATION_ACTION intent. Only
     * receivers holding ACCESS_NETWORK_STATE get it, since that permission is passed as the
     * receiver permission.
     */
    private int doSendActionBroadcast(String action){
        Intent intent = new Intent();
        intent.setAction("com.lorrovia.sdk.android.wireguard.NOTIFICATION_ACTION");
        intent.putExtra("com.lorrovia.sdk.android.wireguard.NOTIFICATION_ACTION_EXTRA",action);
        sendBroadcast(intent,Manifest.permission.ACCESS_NETWORK_STATE);
        return START_NOT_STICKY;
    }

    /**
     * Static, so other classes can read it without binding. onStartCommand sets it true for
     * connecting, connected, disconnecting and always-on starts, and false for disconnected,
     * null-action and no-profile starts.
     */
    public static AtomicBoolean isRunning = new AtomicBoolean(false);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns a bare Binder that exposes no methods; binding clients get only a token, and all
        // control goes through onStartCommand actions.
        return new Binder();
    }

    @Override
    public void onCreate() {
        Common.printTestLog("onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Only logs; isRunning is not reset here, so it keeps whatever onStartCommand last set.
        Common.printTestLog("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A null intent, which Android passes when it restarts a START_STICKY service, is treated
        // like a missing action and takes the disconnect path below.
        String action = intent == null ? null : intent.getAction();
        Common.printTestLog("onStartCommand: action = " + action);

        if (action!=null) {
            switch (action) {
                // Both notification buttons land here: DISCONNECT_VPN comes from
                // addVpnActionsToNotification and DISCONNECT_ACTION from addDisconnectAction.
                case "com.lorrovia.sdk.android.wireguard.DISCONNECT_VPN":
                case "com.lorrovia.sdk.android.wireguard.DISCONNECT_ACTION":
                    break;
                case "com.lorrovia.sdk.android.PAUSE_VPN_FROM_NOTIFICATION":
                    // Returns START_NOT_STICKY without changing isRunning or the notification.
                    return pauseFromNotification();
                case "ACTION_ALWAYS_ON_CONNECT":
                    // Reloads the last tunnel configuration saved as text; null when nothing was
                    // stored or it fails to parse.
                    Config config = getLastDialedConfiguration(getApplicationContext());
                    if (config != null && AtomManager.getInstance() != null) {
                        // On a first start there is no controller yet, so one is built and
                        // initialized before the config is set and the tunnel started. The
                        // notification is then shown as Connected at once, without waiting for a
                        // WIREGUARD_CONNECTED action.
                        if (AtomManager.getInstance().wireguardGlobalController == null) {
                            AtomManager.getInstance().wireguardGlobalController = new WireguardGlobalController(getApplication());
                            AtomManager.getInstance().wireguardGlobalController.initialize();
                            AtomManager.getInstance().wireGuardVPNConfiguration.setGeneratedConfig(config);
                            AtomManager.getInstance().wireGuardVPNConfiguration.startWireGuardFromAlwaysOn();
                            isRunning.set(true);
                            return applyState("CONNECTED");
                        }else{
                            try {
                                // With an existing controller only the tunnel is restarted. Any
                                // exception is swallowed and the notification is not refreshed
                                // here.
                                AtomManager.getInstance().wireGuardVPNConfiguration.startWireGuardFromAlwaysOn();
                            }catch (Exception exception){}
                            isRunning.set(true);
                            return Service.START_STICKY;
                        }
                    }
                    // Without a stored configuration the VPN is disconnected
                    break;
                case "WIREGUARD_DISCONNECTED":
                    // The disconnected notification is applied first, which cancels it, and then
                    // the service stops.
                    isRunning.set(false);
                    applyState("DISCONNECTED");
                    return stop();
                case "WIREGUARD_CONNECTING":
                    isRunning.set(true);
                    return applyState("CONNECTING");
                case "WIREGUARD_DISCONNECTING":
                    isRunning.set(true);
                    return applyState("DISCONNECTING");
                case "WIREGUARD_CONNECTED":
                    isRunning.set(true);
                    return applyState("CONNECTED");
                case "SHOW_NO_PROFILE_NOTIFICATION":
                    try{
                        isRunning.set(false);
                        // Shows an untitled notification at UNKNOWN_LEVEL. Any exception,
                        // including one from a missing AtomManager instance, ends in stop()
                        // instead of a sticky start.
                        showNotification("","",0,System.currentTimeMillis(),ConnectionStatus.UNKNOWN_LEVEL,AtomManager.getInstance().getAtomConfiguration());
                        return Service.START_STICKY;
                    }catch (Exception e){
                        e.printStackTrace();
                        return stop();
                    }
                default:
                    // Unrecognised actions change nothing and return START_NOT_STICKY.
                    return START_NOT_STICKY;
            }
        } else {
            // Same result as WIREGUARD_DISCONNECTED: flag cleared, notification cancelled, service
            // stopped.
            isRunning.set(false);
            applyState("DISCONNECTED");
            return stop();
        }
        // Reached only by the disconnect actions, which break out of the switch; the always-on
        // case also falls through here when no stored config or manager exists, so a missing
        // configuration ends in a disconnect request rather than a connect.
        return disconnectFromNotification();
    }

    /**
     * Reads the text stored under "lastSavedWireGuardConfig" through Common.getSaveData and parses
     * it as UTF-8 with Config.parse. Null or empty text returns null, and an IOException or
     * BadConfigException is printed and also yields null.
     */
    private Config getLastDialedConfiguration(Context context){
        String s = Common.getSaveData(context,"lastSavedWireGuardConfig");
        if(!TextUtils.isEmpty(s)){
            Config mConfig = null;
            try {
                 mConfig =
                        Config.parse(new ByteArrayInputStream(s.getBytes(Charset.forName("UTF-8"))));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (BadConfigException e) {
                e.printStackTrace();
            }
            return  mConfig;
        }else{
            return null;
        }
    }

    /**
     * Maps a state string to a status string resource and shows it as the notification text. For
     * example, "CONNECTING" shows R.string.state_connecting, while any unlisted string such as
     * "PAUSED" keeps R.string.unknown_state. Always returns START_STICKY, including for
     * DISCONNECTED, whose caller then returns stop() instead.
     */
    private int applyState(String state) {
        int id = R.string.unknown_state;
        switch (state) {
            case "CONNECTING":
                id = R.string.state_connecting;
                break;
            case "CONNECTED":
                id = R.string.state_connected;
                break;
            case "DISCONNECTING":
                id = R.string.state_disconnecting;
                break;
            case "DISCONNECTED":
                id = R.string.state_noprocess;
                break;
        }
        showNotification(getString(id),"", 0, System.currentTimeMillis(),state);
        return Service.START_STICKY;
    }

    /**
     * Variant keyed by an OpenVPN ConnectionStatus. For UNKNOWN_LEVEL, the only level sent from
     * onStartCommand, the title and text block is skipped, so the notification carries only the
     * icon, the intent and the flags.
     */
    private void showNotification(final String msg, String tickerText, int priority, long when, ConnectionStatus state, AtomConfiguration configuration) {
        if (mNotificationManager == null){
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // This default is used only when no AtomNotification is found; a found one overwrites both
        // icon and color, and a zero from it falls back again further down.
        int notificationIcon = getIconByConnectionStatus(state);
        int notificationColor = Color.parseColor("#007f00");

        AtomNotification atomNotification = null;

        // Settings from the live manager's configuration win; the copy in AtomPreferences is used
        // only when there is no manager instance or it has no AtomNotification.
        if (AtomManager.getInstance() != null && AtomManager.getInstance().getAtomConfiguration().getAtomNotification() != null) {
            atomNotification = AtomManager.getInstance().getAtomConfiguration().getAtomNotification();
            notificationIcon = atomNotification.getNotificationIcon();
            notificationColor = atomNotification.getThemeColor();
        } else if (AtomPreferences.INSTANCE.getAtomNotification() != null) {
            atomNotification = AtomPreferences.INSTANCE.getAtomNotification();
            notificationIcon = atomNotification.getNotificationIcon();
            notificationColor = atomNotification.getThemeColor();
        }

        if (atomNotification != null && atomNotification.getNotificationId() > 0) {
            NOTIFICATION_ID = atomNotification.getNotificationId();
        }

        // Check if the device has Android Oreo+ then we need to create a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "VPN Connection";
            String channelDescription = "General information about VPN Connection";
            int channelImportance = NotificationManager.IMPORTANCE_LOW;

            // Initializes Notification Channel
            NotificationChannel notificationChannel = new NotificationChannel("atom_channel_00",
                    channelName,
                    channelImportance);

            // Adds Notification Channel Description
            notificationChannel.setDescription(channelDescription);

            // Adds Notification Channel LightColor
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);

            // Adds Notification Channel to System. Note: Trying to change notification channel
            // properties after adding it, will not have any effect
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Builds on channel "atom_channel_00"; below Android O the channel id is ignored by
        // NotificationCompat.
        NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(this, "atom_channel_00");
        if (ConnectionStatus.UNKNOWN_LEVEL != state) {

            // The title is chosen in this order: a non-empty custom title, then, for connected,
            // the configured connected message or R.string.vpnconnected, otherwise
            // R.string.vpn_launch_title. Each is passed through Common.getDebugMessageNotification
            // with the tag "IKEV".
            if (atomNotification != null && !TextUtils.isEmpty(atomNotification.getNotificationTitle())) {
                nbuilder.setContentTitle(Common.getDebugMessageNotification("IKEV", atomNotification.getNotificationTitle()));
            } else {
                if (state == ConnectionStatus.LEVEL_CONNECTED) {
                    if (configuration != null && configuration.getAtomNotification() != null && configuration.getAtomNotification().getNotificationConnectedMessage() != null) {
                        nbuilder.setContentTitle(Common.getDebugMessageNotification("IKEV", configuration.getAtomNotification().getNotificationConnectedMessage()));
                    } else {
                        nbuilder.setContentTitle(Common.getDebugMessageNotification("IKEV", getString(R.string.vpnconnected)));
                    }
                } else {
                    nbuilder.setContentTitle(Common.getDebugMessageNotification("IKEV", getString(R.string.vpn_launch_title)));
                }
            }
            // For LEVEL_CONNECTED this runs after the block above and replaces any custom title
            // with the connected message.
            if (state == ConnectionStatus.LEVEL_CONNECTED) {
                if (configuration != null && configuration.getAtomNotification() != null && configuration.getAtomNotification().getNotificationConnectedMessage() != null) {
                    nbuilder.setContentTitle(Common.getDebugMessageNotification("IKEV", configuration.getAtomNotification().getNotificationConnectedMessage()));
                } else {
                    nbuilder.setContentTitle(Common.getDebugMessageNotification("IKEV", getString(R.string.vpnconnected)));
                }
            }
            nbuilder.setContentText(tickerText);
        }

        nbuilder.setOnlyAlertOnce(true);
        nbuilder.setOngoing(true);

        if (notificationIcon == 0) {
            notificationIcon = getIconByConnectionStatus(state);
        }
        if (notificationColor == 0) {
            notificationColor = Color.parseColor("#007f00");
        }

        nbuilder.setSmallIcon(notificationIcon);
        nbuilder.setColor(notificationColor);

        try {
            // Waiting for user input opens LaunchVPN with msg as the "need" extra. Every other
            // level opens the host app, and a failure there leaves the notification without a
            // content intent.
            if (state == ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT) {
                // The intent to launch when the user clicks the expanded notification
                PendingIntent pIntent = getUserInputIntent(msg);
                nbuilder.setContentIntent(pIntent);
            } else {
                nbuilder.setContentIntent(prepareIntent(AtomManager.getAppInstance()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A zero timestamp keeps the builder's default time.
        if (when != 0)
            nbuilder.setWhen(when);

        int apiVersion = android.os.Build.VERSION.SDK_INT;
        // Check if Jellybean (4.1 == 16) and if yes then call the ibuilder helper function.
        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            jbNotificationExtras(priority, nbuilder);
        }

        // Only a connected notification gets the cancel button, which sends DISCONNECT_VPN.
        if (state == ConnectionStatus.LEVEL_CONNECTED) {
            addVpnActionsToNotification(nbuilder);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lpNotificationExtras(nbuilder);
        }

        if (tickerText != null && !tickerText.equals(""))
            nbuilder.setTicker(tickerText);

        Notification notify =  nbuilder.getNotification();
        int notifyId = NOTIFICATION_ID;

        // startForeground runs for every level, before the check below decides whether to post or
        // cancel the same id.
        if (apiVersion >= Build.VERSION_CODES.S) {
            startForeground(notifyId, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }else{
            startForeground(notifyId,notify);
        }

        if (mNotificationManager != null) {
            // Every level except auth-failed, not-connected and no-network is posted,
            // UNKNOWN_LEVEL included. Those three cancel the notification and take the service out
            // of the foreground.
            if (state != ConnectionStatus.LEVEL_AUTH_FAILED
                    && state != ConnectionStatus.LEVEL_NOTCONNECTED
                    && state != ConnectionStatus.LEVEL_NONETWORK) {

                if (atomNotification != null && atomNotification.getNotificationId() > 0) {
                    notifyId = atomNotification.getNotificationId();
                }
                mNotificationManager.notify(notifyId, notify);
            } else {
                if (state == ConnectionStatus.UNKNOWN_LEVEL) {
                    if (atomNotification != null && atomNotification.getNotificationId() > 0) {
                        notifyId = atomNotification.getNotificationId();
                    }
                    mNotificationManager.notify(notifyId, notify);
                } else {
                    mNotificationManager.cancel(notifyId);
                    stopForeground(true);
                }
            }
        }
    }

    /**
     * Variant keyed by a state string, the one that applyState uses; msg becomes the content text.
     * The state must not be null, because equalsIgnoreCase is called on it, and applyState always
     * passes a literal.
     */
    private void showNotification(final String msg, String tickerText, int priority, long when, String state) {
        if (mNotificationManager == null){
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // This default is used only when no AtomNotification is found; a found one overwrites both
        // icon and color, and a zero from it falls back again further down.
        int notificationIcon = R.drawable.ic_stat_icn_connected;
        int notificationColor = Color.parseColor("#007f00");

        AtomNotification atomNotification = null;

        if (AtomManager.getInstance() != null && AtomManager.getInstance().getAtomConfiguration().getAtomNotification() != null) {
            atomNotification = AtomManager.getInstance().getAtomConfiguration().getAtomNotification();
            notificationIcon = atomNotification.getNotificationIcon();
            notificationColor = atomNotification.getThemeColor();
        } else if (AtomPreferences.INSTANCE.getAtomNotification() != null) {
            atomNotification = AtomPreferences.INSTANCE.getAtomNotification();
            notificationIcon = atomNotification.getNotificationIcon();
            notificationColor = atomNotification.getThemeColor();
        }

        if (atomNotification != null && atomNotification.getNotificationId() > 0) {
            NOTIFICATION_ID = atomNotification.getNotificationId();
        }

        // Check if the device has Android Oreo+ then we need to create a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("atom_channel_00",
                    "VPN Connection",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("General information about VPN Connection");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(this, "atom_channel_00");
        // A custom title wins, then a non-empty connected message. With an AtomNotification that
        // has neither, no title is set at all; the launch title is used only when no
        // AtomNotification exists.
        if (atomNotification != null) {
            if (!TextUtils.isEmpty(atomNotification.getNotificationTitle())) {
                nbuilder.setContentTitle(atomNotification.getNotificationTitle());
            } else if (!TextUtils.isEmpty(atomNotification.getNotificationConnectedMessage())) {
                nbuilder.setContentTitle(atomNotification.getNotificationConnectedMessage());
            }
        } else {
            nbuilder.setContentTitle(getString(R.string.vpn_launch_title));
        }
        // Matches regardless of case. For CONNECTED the title is replaced by the live manager's
        // connected message when there is one, else by R.string.vpnconnected; the AtomPreferences
        // copy is not consulted here.
        if (state.equalsIgnoreCase("CONNECTED")) {
            if (AtomManager.getInstance() != null && AtomManager.getInstance().getAtomConfiguration() != null && AtomManager.getInstance().getAtomConfiguration().getAtomNotification() != null && AtomManager.getInstance().getAtomConfiguration().getAtomNotification().getNotificationConnectedMessage() != null) {
                nbuilder.setContentTitle(AtomManager.getInstance().getAtomConfiguration().getAtomNotification().getNotificationConnectedMessage());
            } else {
                nbuilder.setContentTitle(getString(R.string.vpnconnected));
            }
        }
        nbuilder.setContentText(msg);

        nbuilder.setOnlyAlertOnce(true);
        nbuilder.setOngoing(true);

        if (notificationIcon == 0) {
            notificationIcon = R.drawable.ic_stat_icn_connected;
        }
        if (notificationColor == 0) {
            notificationColor = Color.parseColor("#007f00");
        }

        nbuilder.setSmallIcon(notificationIcon);
        nbuilder.setColor(notificationColor);

        try {
            nbuilder.setContentIntent(prepareIntent(AtomManager.getAppInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (when != 0)
            nbuilder.setWhen(when);

        int apiVersion = android.os.Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            jbNotificationExtras(priority, nbuilder);
        }

        // Only a connected notification gets the cancel button, which sends DISCONNECT_ACTION.
        if (state.equalsIgnoreCase("CONNECTED")) {
            addDisconnectAction(nbuilder);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lpNotificationExtras(nbuilder);
        }

        if (tickerText != null && !tickerText.equals(""))
            nbuilder.setTicker(tickerText);

        // The foreground start happens for every state, DISCONNECTED included, before the branch
        // below decides whether to keep or remove it.
        Notification notify =  nbuilder.getNotification();
        int notifyId = NOTIFICATION_ID;

        if (apiVersion >= Build.VERSION_CODES.S) {
            startForeground(notifyId, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }else{
            startForeground(notifyId,notify);
        }

        if (mNotificationManager != null) {
            // Each state other than DISCONNECTED posts the notification and repeats
            // startForeground under the possibly refreshed NOTIFICATION_ID. DISCONNECTED cancels
            // it and leaves the foreground, and the WIREGUARD_DISCONNECTED caller then stops the
            // service.
            if (!state.equalsIgnoreCase("DISCONNECTED")) {
                if (atomNotification != null && atomNotification.getNotificationId() > 0) {
                    NOTIFICATION_ID = atomNotification.getNotificationId();
                }
                mNotificationManager.notify(NOTIFICATION_ID, notify);
                if (apiVersion >= Build.VERSION_CODES.S) {
                    startForeground(NOTIFICATION_ID, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                }else{
                    startForeground(NOTIFICATION_ID,notify);
                }
            } else {
                mNotificationManager.cancel(NOTIFICATION_ID);
                stopForeground(true);
            }
        }
    }

    // Helper function to modify the notification for Jellybean updates.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void jbNotificationExtras(int priority, NotificationCompat.Builder nbuilder) {
        // Priority 0 leaves the builder unchanged. A nonzero priority is set through reflection
        // and also turns on the chronometer, and any reflection failure is logged through
        // VpnStatus instead of thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                if (priority != 0) {
                    Method setpriority = nbuilder.getClass().getMethod("setPriority", int.class);
                    setpriority.invoke(nbuilder, priority);

                    Method setUsesChronometer = nbuilder.getClass().getMethod("setUsesChronometer", boolean.class);
                    setUsesChronometer.invoke(nbuilder, true);
                }
            } catch (NoSuchMethodException | IllegalArgumentException
                    | InvocationTargetException | IllegalAccessException e) {
                VpnStatus.logException(e);
            }
        }
    }

    // Helper function to modify the notification for Lollipop updates.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void lpNotificationExtras(NotificationCompat.Builder nbuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Marks the notification as a service notification and keeps it on this device, so it
            // is not bridged to paired devices.
            nbuilder.setCategory(Notification.CATEGORY_SERVICE);
            nbuilder.setLocalOnly(true);
        }
    }

    /**
     * Sends DISCONNECT_VPN, which onStartCommand handles as the disconnect action.
     */
    private void addVpnActionsToNotification(NotificationCompat.Builder ibuilder) {

        Intent cancelIntent = new Intent(this, WireGuardVPNService.class);
        cancelIntent.setAction("com.lorrovia.sdk.android.wireguard.DISCONNECT_VPN");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action.
        // FLAG_IMMUTABLE gives the explicit mutability that newer Android releases require.
        PendingIntent cancelPIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        ibuilder.addAction(R.drawable.ic_menu_close_clear_cancel,
                getString(R.string.cancel_connection),
                cancelPIntent);
    }

    PendingIntent getUserInputIntent(String need)
    {
        // REORDER_TO_FRONT brings an existing LaunchVPN activity forward instead of stacking a new
        // one; request code 12 keeps this PendingIntent apart from the app-launch one.
        Intent intent = new Intent(getApplicationContext(), LaunchVPN.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("need", need);
        Bundle b = new Bundle();
        b.putString("need", need);
        return PendingIntent.getActivity(this, 12, intent, 0);
    }

    /**
     * Builds a PendingIntent to the host app's launch activity. CLEAR_TOP with SINGLE_TOP reuses a
     * running instance, and the fixed request code 1_000_001 keeps it apart from the other
     * PendingIntents built here.
     */
    private static PendingIntent prepareIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 1_000_001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Every listed level, and any level not listed, returns the same ic_stat_icn_connected
     * drawable.
     */
    private int getIconByConnectionStatus(ConnectionStatus level) {
        switch (level) {
            case LEVEL_CONNECTED:
                return R.drawable.ic_stat_icn_connected;
            case LEVEL_VPNPAUSED:
                return R.drawable.ic_stat_icn_connected;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            case LEVEL_WAITING_FOR_USER_INPUT:
                return R.drawable.ic_stat_icn_connected;
            case LEVEL_AUTH_FAILED:
            case LEVEL_NONETWORK:
            case LEVEL_NOTCONNECTED:
                return R.drawable.ic_stat_icn_connected;
            case LEVEL_CONNECTING_SERVER_REPLIED:
                return R.drawable.ic_stat_icn_connected;
        }
        return R.drawable.ic_stat_icn_connected;
    }

    /**
     * Request code 119 and the DISCONNECT_ACTION action keep this PendingIntent separate from the
     * DISCONNECT_VPN one used by the ConnectionStatus variant.
     */
    private void addDisconnectAction(NotificationCompat.Builder ibuilder){
        Intent intent;
        PendingIntent pendingIntent;
        intent = new Intent(this, WireGuardVPNService.class);
        intent.setAction("com.lorrovia.sdk.android.wireguard.DISCONNECT_ACTION");
        pendingIntent = PendingIntent.getService(this,
                119,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                ibuilder.addAction(R.drawable.ic_menu_close_clear_cancel,
                        getString(R.string.cancel_connection),
                        pendingIntent);
    }

    private void closeSystemDialogWindows(){
        // Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, asking open system dialogs such as the
        // notification shade to close.
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sendBroadcast(closeIntent);
    }

    private CountDownTimer timer;

    private long lastTick = 0;
}
