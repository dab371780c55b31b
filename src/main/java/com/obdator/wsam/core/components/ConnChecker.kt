package com.obdator.wsam.core.components

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.obdator.wsam.core.R

class ConnChecker : IConnChecker {

    /**
     * Connected means the active network has internet capability.
     */
    override fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun showAlertBecauseUserIsOffline(context: Context): Boolean {
        if (isNetworkConnected(context)) return false
        AlertDialog.Builder(context)
            .setMessage(R.string.offlineAlertTitle)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
        return true
    }
}
