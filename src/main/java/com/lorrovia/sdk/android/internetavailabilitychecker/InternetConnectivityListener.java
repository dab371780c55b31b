package com.lorrovia.sdk.android.internetavailabilitychecker;

/**
 * Told each time the device gains or loses its internet connection.
 */
public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
