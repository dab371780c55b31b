package com.lorrovia.sdk.android.shield

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.google.gson.Gson
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.sdk.android.Errors
import com.lorrovia.sdk.android.common.logD
import com.lorrovia.sdk.android.shield.config.Constants
import com.lorrovia.sdk.android.shield.delegate.AtomShieldListener
import com.lorrovia.sdk.android.shield.model.AtomShieldConfigs
import com.lorrovia.sdk.android.shield.model.AtomShieldStatsResponse
import com.lorrovia.sdk.android.shield.states.AtomShieldFeature
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus
import com.obdator.internal.platform.ServiceRedirect
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The AtomShield (tracker and ad blocker) client: a socket to the shield server of the VPN the user is connected
 * to. It turns the requested features on (set:tb:X:ad:Y), sends the manager's requests (get:stats) and hands each
 * answer line ({"status": ..., "body": {"counter": n}}) to its listener. The address goes through the app's
 * service setting ([ServiceRedirect]), so runs and tests reach this machine instead of the in-tunnel address.
 */
class AtomShieldService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): AtomShieldService = this@AtomShieldService
    }

    private val binder = LocalBinder()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var listener: AtomShieldListener? = null
    private var socket: Socket? = null
    private var writer: PrintWriter? = null
    private var disconnectedManually = false

    var atomShieldStatus: AtomShieldStatus? = null
        private set

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        disconnect()
        super.onDestroy()
    }

    fun setListener(listener: AtomShieldListener) {
        this.listener = listener
    }

    fun setMDisconnectedManually(disconnectedManually: Boolean) {
        this.disconnectedManually = disconnectedManually
    }

    /**
     * Opens the socket (trying up to the configured count), then turns the requested features on.
     */
    fun connect(configs: AtomShieldConfigs?, isReconnecting: Boolean, isRetry: Boolean) {
        if (configs == null) {
            changeStatus(AtomShieldStatus.Error(AtomException(5176, Errors.getErrorMessage(5176))))
            return
        }
        disconnectedManually = false
        changeStatus(AtomShieldStatus.Establishing(if (isReconnecting || isRetry) "reconnecting" else ""))
        scope.launch {
            var lastError: Exception? = null
            repeat(configs.retryCountForTBSocketConnection.coerceAtLeast(1)) {
                try {
                    open(configs)
                    changeStatus(AtomShieldStatus.Established(request(featuresCommand(configs.atomShieldFeatures))))
                    return@launch
                } catch (e: Exception) {
                    lastError = e
                    closeSocket()
                }
            }
            changeStatus(AtomShieldStatus.Error(AtomException(5180, Errors.getErrorMessage(5180), lastError)))
        }
    }

    fun reconnect(configs: AtomShieldConfigs?) {
        closeSocket()
        connect(configs, true, false)
    }

    fun disconnect() {
        closeSocket()
        changeStatus(AtomShieldStatus.Disconnected(if (disconnectedManually) "manually" else ""))
    }

    /**
     * Sends one command; a stats answer goes to the listener. A failed request reports 5181, which makes the
     * manager reconnect.
     */
    fun sendRequest(command: String) {
        scope.launch {
            try {
                val answer = request(command)
                Gson().fromJson(answer, AtomShieldStatsResponse::class.java)?.body?.let {
                    listener?.onAtomShieldDataReceived(it)
                }
            } catch (e: Exception) {
                if (!disconnectedManually)
                    changeStatus(AtomShieldStatus.Error(AtomException(5181, Errors.getErrorMessage(5181), e)))
            }
        }
    }

    private fun open(configs: AtomShieldConfigs) {
        val target = URI(ServiceRedirect.redirect("http://${configs.socketIP}:${configs.socketPort}/"))
        logD("Opening socket to ${target.host}:${target.port}", tag = "TBlocker")
        val newSocket = Socket()
        newSocket.connect(InetSocketAddress(target.host, target.port), configs.timeoutForTBSocketConnectionInSeconds * 1000)
        newSocket.soTimeout = configs.timeoutForTBSocketConnectionInSeconds * 1000
        socket = newSocket
        writer = PrintWriter(newSocket.getOutputStream(), true)
    }

    @Synchronized
    private fun request(command: String): String {
        val current = socket ?: throw IllegalStateException("AtomShield socket is closed")
        writer?.println(command)
        return BufferedReader(InputStreamReader(current.getInputStream())).readLine()
            ?: throw IllegalStateException("AtomShield socket closed by the server")
    }

    private fun featuresCommand(features: List<AtomShieldFeature>): String {
        val tracker = features.contains(AtomShieldFeature.TRACKER)
        val ads = features.contains(AtomShieldFeature.AD_BLOCKER)
        return when {
            tracker && ads -> Constants.ATOM_SHIELD_TB_ENABLE_AD_ENABLE
            tracker -> Constants.ATOM_SHIELD_TB_ENABLE_AD_DISABLE
            ads -> Constants.ATOM_SHIELD_TB_DISABLE_AD_ENABLE
            else -> Constants.ATOM_SHIELD_TB_DISABLE_AD_DISABLE
        }
    }

    private fun closeSocket() {
        runCatching { socket?.close() }
        socket = null
        writer = null
    }

    private fun changeStatus(status: AtomShieldStatus) {
        atomShieldStatus = status
        listener?.onAtomShieldStatusChange(status)
    }
}
