package com.lorrovia.sdk.android.wireguard

import android.app.Application
import android.util.Log
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the process's WireGuard backend and the scope its tunnel changes run in; [initialize] it once with the
 * application.
 */
class WireguardGlobalController(private val application: Application) {

    fun initialize() {
        synchronized(WireguardGlobalController::class.java) {
            if (backend == null) backend = GoBackend(application.applicationContext)
        }
    }

    companion object {
        private const val TAG = "WireguardGlobalCtrl"
        private var backend: Backend? = null

        val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        @JvmStatic
        fun getBackend(): Backend = backend ?: throw IllegalStateException("WireguardGlobalController is not initialized")

        /**
         * The tunnel's state as the backend knows it; DOWN when there is no tunnel or backend.
         */
        @JvmStatic
        fun getState(tunnel: Tunnel?): Tunnel.State {
            if (tunnel == null) return Tunnel.State.DOWN
            return try {
                getBackend().getState(tunnel)
            } catch (e: Exception) {
                Log.e(TAG, "getState: ${e.message}")
                Tunnel.State.DOWN
            }
        }
    }
}
