/*
 * Stand-in of the VPN SDK's fork of strongSwan's Android app (org.strongswan.android): the service that keeps the
 * IKEv2 connection's state and error and tells its listeners (on the main thread) of each change, as strongSwan's
 * does; the fork adds the current state as a static and the SDK's registration check. Only the members the SDK
 * calls.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {
    public static final String DISCONNECT_ACTION = "org.strongswan.android.logic.VpnStateService.DISCONNECT";
    private static State mCurrentState = State.DISABLED;
    private static VpnStateService running;

    private final List<VpnStateListener> mListeners = new ArrayList<>();
    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private State mState = State.DISABLED;
    private ErrorState mError = ErrorState.NO_ERROR;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        PASSWORD_MISSING,
        CERTIFICATE_UNAVAILABLE,
    }

    public interface VpnStateListener {
        void stateChanged(State state);
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    public static State getCurrentVPNState() {
        return mCurrentState;
    }

    /**
     * The service that reports the connection, once created.
     */
    static VpnStateService get() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DISCONNECT_ACTION.equals(intent.getAction()))
            disconnect();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running == this) running = null;
        super.onDestroy();
    }

    public void registerListener(VpnStateListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Whether the SDK's manager already follows this service.
     */
    public boolean isListenerAddedForAtomManager() {
        for (VpnStateListener listener : mListeners) {
            if (listener.getClass().getName().equals("com.lorrovia.sdk.android.AtomManager")) return true;
        }
        return false;
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    /**
     * Ends the connection: the VPN service is told to stop, and reports the states on its way down.
     */
    public void disconnect() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, CharonVpnService.class);
        intent.setAction(CharonVpnService.DISCONNECT_ACTION);
        context.startService(intent);
    }

    void setState(State state) {
        mHandler.post(() -> {
            mState = state;
            mCurrentState = state;
            if (state == State.CONNECTING) mError = ErrorState.NO_ERROR;
            notifyListeners();
        });
    }

    void setError(ErrorState error) {
        mHandler.post(() -> {
            mError = error;
            notifyListeners();
        });
    }

    private void notifyListeners() {
        for (VpnStateListener listener : new ArrayList<>(mListeners))
            listener.stateChanged(mState);
    }
}
