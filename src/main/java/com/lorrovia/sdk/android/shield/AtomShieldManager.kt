/*
 * Runs a bound Android service through its connection life cycle and passes its events on to one
 * outside listener. startConnection stores the configs and binds; once the binder arrives, the
 * service gets an inner listener and a connect call. That inner listener acts on each status
 * first: Established starts periodic stats requests, Disconnected unbinds, and error code 5181
 * starts a reconnect. Only then does it forward the status outward.
 */
package com.lorrovia.sdk.android.shield

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.lorrovia.sdk.android.common.logD
import com.lorrovia.sdk.android.launchPeriodicAsync
import com.lorrovia.sdk.android.shield.config.Constants.ATOM_SHIELD_GET_STATS
import com.lorrovia.sdk.android.shield.delegate.AtomShieldListener
import com.lorrovia.sdk.android.shield.model.AtomShieldConfigs
import com.lorrovia.sdk.android.shield.model.AtomShieldData
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

/**
 * The scope's context holds no Job, so cancelling the scope stops nothing; each launched task must
 * be cancelled through its own handle, which is why mUpdatesJob is kept.
 */
class AtomShieldManager @Inject constructor(private val context: Context) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + handler
    /**
     * Passing the CoroutineExceptionHandler companion key makes coroutines find this element as
     * their exception handler, so failures in launched tasks are logged instead of going to the
     * default handler.
     */
    private val handler: CoroutineExceptionHandler = AtomShieldExceptionHandler(CoroutineExceptionHandler)
    private var mAtomShieldService: AtomShieldService? = null
    private var mIsServiceBound = false
    private var mAtomShieldListener: AtomShieldListener? = null
    private var mAtomShieldConfigs: AtomShieldConfigs? = null
    private var mUpdatesJob: Deferred<Unit>? = null

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logD("Service connected: $name", tag = "TBlocker")
            // The cast expects the service's own LocalBinder, as from a service in the same
            // process; any other binder type throws ClassCastException here.
            val binder = service as AtomShieldService.LocalBinder
            mAtomShieldService = binder.getService()
            mIsServiceBound = true
            // connect() can only do its work from here on, because mAtomShieldService has just
            // been set from the binder.
            connect()
        }

        // Clears the service reference but does not call unbindService, so the connection stays
        // registered with the system.
        override fun onServiceDisconnected(name: ComponentName?) {
            logD("Service disconnected: $name", tag = "TBlocker")
            mIsServiceBound = false
            mAtomShieldService = null
            stopGettingAtomShieldUpdates()
        }
    }

    private val atomShieldListener =
        object : AtomShieldListener {
            override fun onAtomShieldDataReceived(atomShieldData: AtomShieldData?) {
                logD("Listener data: $atomShieldData", tag = "TBlocker")
                mAtomShieldListener?.onAtomShieldDataReceived(atomShieldData)
            }

            override fun onAtomShieldStatusChange(status: AtomShieldStatus) {
                logD("Listener status: $status", tag = "TBlocker")
                // Only Established and Disconnected change local state here; Establishing and
                // Error fall through, and Error is checked again just below.
                when (status) {
                    is AtomShieldStatus.Established -> startGettingAtomShieldUpdates()
                    is AtomShieldStatus.Establishing -> {}
                    is AtomShieldStatus.Error -> {}
                    is AtomShieldStatus.Disconnected -> unbindService()
                }
                // Reconnects only on this exact error code; the status is still forwarded to the
                // outside listener afterwards.
                if (status is AtomShieldStatus.Error && status.exception.code == 5181) {
                    tryReconnectSocket()
                    logD(
                        "5181: ${status.exception.errorMessage}",
                        tag = "TBlocker"
                    )
                }
                mAtomShieldListener?.onAtomShieldStatusChange(status)
            }
        }

    /**
     * Sends a status from outside through the inner listener, so it gets the same handling
     * (unbinding, reconnect) as a status from the service before it is forwarded.
     */
    fun executeError(status: AtomShieldStatus) {
        atomShieldListener.onAtomShieldStatusChange(status)
    }

    fun setAtomShieldListener(listener: AtomShieldListener) {
        mAtomShieldListener = listener
    }

    private fun bindService() {
        logD("bindService()", tag = "TBlocker")
        val intent = Intent(context, AtomShieldService::class.java)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun connect() {
        logD("connect()", tag = "TBlocker")
        mAtomShieldService?.setListener(atomShieldListener)
        // Uses the configs stored by startConnection, which always runs before binding and
        // therefore before this call.
        mAtomShieldService?.connect(mAtomShieldConfigs, false, false)
    }

    fun startConnection(atomShieldConfigs: AtomShieldConfigs) {
        mAtomShieldConfigs = atomShieldConfigs
        bindService()
    }

    /**
     * The service is flagged as manually disconnected before disconnect(); unbinding happens only
     * if the service later reports Disconnected to the inner listener.
     */
    fun stopConnection() {
        logD("stopConnection.", tag = "TBlocker")
        stopGettingAtomShieldUpdates()
        mAtomShieldService?.setMDisconnectedManually(true)
        mAtomShieldService?.disconnect()
    }

    private fun startGettingAtomShieldUpdates() {
        // With no stored configs, no polling is started.
        mAtomShieldConfigs?.let { atomShieldConfigs ->
            mUpdatesJob?.cancel()
            // The interval from the configs is multiplied by 1000, so a value of 30 becomes
            // 30000L.
            mUpdatesJob = launchPeriodicAsync(
                atomShieldConfigs.timeIntervalForTBUpdateInSeconds * 1000L,
            ) {
                // Skips the request when the job was cancelled while the period was running.
                if (isActive) {
                    logD(
                        "Fetch stats: interval = ${atomShieldConfigs.timeIntervalForTBUpdateInSeconds}s",
                        tag = "TBlocker"
                    )
                    mAtomShieldService?.sendRequest(ATOM_SHIELD_GET_STATS)
                }
            }
        }
    }

    private fun stopGettingAtomShieldUpdates() {
        logD("stopGettingAtomShieldUpdates()", tag = "TBlocker")
        // The job is not set back to null, so this message is logged again on later calls even
        // after the job has already been cancelled.
        if (mUpdatesJob != null) {
            logD("Stopped getting AtomShield stats.", tag = "TBlocker")
            mUpdatesJob?.cancel()
        }
    }

    /**
     * Unlike stopConnection, this clears the manual-disconnect flag before asking the service to
     * reconnect with the current configs.
     */
    private fun tryReconnectSocket() {
        logD("tryReconnectSocket()", tag = "TBlocker")
        stopGettingAtomShieldUpdates()
        mAtomShieldService?.setMDisconnectedManually(false)
        mAtomShieldService?.reconnect(atomShieldConfigs)
    }

    private fun unbindService() {
        logD("unbindService mIsServiceBound=$mIsServiceBound", tag = "TBlocker")
        stopGettingAtomShieldUpdates()
        // This guard stops a second unbindService call, which Android rejects with
        // IllegalArgumentException for a connection that is no longer registered.
        if (mIsServiceBound) {
            mIsServiceBound = false
            mAtomShieldService = null
            context.unbindService(serviceConnection)
        }
    }

    /**
     * Is null whenever no service is bound, including after unbinding or a disconnect.
     */
    val atomShieldStatus: AtomShieldStatus?
        get() = mAtomShieldService?.atomShieldStatus
    val atomShieldConfigs: AtomShieldConfigs?
        get() = mAtomShieldConfigs
}
