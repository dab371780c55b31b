/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the OpenVPN connection's last state and the
 * listeners that follow it, kept the way ics-openvpn keeps them. Only the members the SDK calls.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.blinkt.openvpn.R;

import java.util.LinkedList;

public class VpnStatus {
    private static final String TAG = "VpnStatus";
    private static final LinkedList<StateListener> stateListener = new LinkedList<>();
    private static String mLaststatemsg = "";
    private static String mLaststate = "NOPROCESS";
    private static int mLastStateresid = R.string.state_noprocess;
    private static Intent mLastIntent = null;
    private static ConnectionStatus mLastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public static boolean isVPNActive() {
        return mLastLevel != ConnectionStatus.LEVEL_AUTH_FAILED && !(mLastLevel == ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    public static ConnectionStatus getLastLevel() {
        return mLastLevel;
    }

    /**
     * "Connected: 10.8.0.2 ..." style text of the last state: its localized name and its message.
     */
    public static String getLastCleanLogMessage(Context c) {
        String message = mLaststatemsg;
        if (mLastLevel == ConnectionStatus.LEVEL_CONNECTED) {
            String[] parts = mLaststatemsg.split(",");
            if (parts.length >= 7)
                message = String.format("%s %s", parts[1], parts[6]);
        }
        while (message.endsWith(","))
            message = message.substring(0, message.length() - 1);
        if (mLaststate.equals("NOPROCESS"))
            return message;
        String prefix = c.getString(mLastStateresid);
        if (mLastStateresid == R.string.unknown_state)
            message = mLaststate + message;
        if (message.length() > 0)
            prefix += ": ";
        return prefix + message;
    }

    public static synchronized void addStateListener(StateListener sl) {
        if (!stateListener.contains(sl)) {
            stateListener.add(sl);
            if (mLaststate != null)
                sl.updateState(mLaststate, mLaststatemsg, mLastStateresid, mLastLevel, mLastIntent);
        }
    }

    public static synchronized void removeStateListener(StateListener sl) {
        stateListener.remove(sl);
    }

    public static synchronized void removeStateListeners() {
        stateListener.clear();
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        updateStateString(state, msg, resid, level, null);
    }

    public static synchronized void updateStateString(String state, String msg, int resid, ConnectionStatus level, Intent intent) {
        // Keep the level of an ongoing connection when OpenVPN only repeats a connecting state.
        if (mLastLevel == ConnectionStatus.LEVEL_CONNECTED && (state.equals("WAIT") || state.equals("AUTH"))) {
            Log.d(TAG, "Ignoring OpenVPN state " + state + " while connected");
            return;
        }
        mLaststate = state;
        mLaststatemsg = msg;
        mLastStateresid = resid;
        mLastLevel = level;
        mLastIntent = intent;
        for (StateListener sl : new LinkedList<>(stateListener))
            sl.updateState(state, msg, resid, level, intent);
    }

    public static synchronized void setConnectedVPN(String uuid) {
        for (StateListener sl : new LinkedList<>(stateListener))
            sl.setConnectedVPN(uuid);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "Exception", e);
    }

    public static void logException(String context, Throwable e) {
        Log.e(TAG, context, e);
    }
}
