package com.obdator.wsam.core.components

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager

import com.obdator.wsam.core.R

class ConnChecker : IConnChecker {

    /**
     * Connected means the device has an active network that is connected.
     */
    @Suppress("DEPRECATION")
    override fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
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
