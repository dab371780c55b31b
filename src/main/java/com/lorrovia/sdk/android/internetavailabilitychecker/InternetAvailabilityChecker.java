package com.lorrovia.sdk.android.internetavailabilitychecker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's default network and tells its listeners when internet comes or goes. {@link #init} once,
 * then {@link #getInstance()}.
 */
public class InternetAvailabilityChecker {
    private static InternetAvailabilityChecker instance;

    private final List<WeakReference<InternetConnectivityListener>> listeners = new ArrayList<>();
    private Boolean connected;

    private InternetAvailabilityChecker(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return;
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                notifyListeners(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
            }

            @Override
            public void onLost(Network network) {
                notifyListeners(false);
            }
        });
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new InternetAvailabilityChecker(context.getApplicationContext());
    }

    public static InternetAvailabilityChecker getInstance() {
        if (instance == null)
            throw new IllegalStateException("call init(Context) in your Application class before calling getInstance()");
        return instance;
    }

    public synchronized void addInternetConnectivityListener(InternetConnectivityListener listener) {
        if (listener == null) return;
        for (WeakReference<InternetConnectivityListener> ref : listeners) {
            if (ref.get() == listener) return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
        listeners.removeIf(ref -> ref.get() == null || ref.get() == listener);
    }

    public synchronized void removeAllInternetConnectivityChangeListeners() {
        listeners.clear();
    }

    /**
     * Listeners hear only changes: a repeated state is not told again.
     */
    private synchronized void notifyListeners(boolean isConnected) {
        if (connected != null && connected == isConnected) return;
        connected = isConnected;
        for (WeakReference<InternetConnectivityListener> ref : new ArrayList<>(listeners)) {
            InternetConnectivityListener listener = ref.get();
            if (listener != null) listener.onInternetConnectivityChanged(isConnected);
        }
    }
}
