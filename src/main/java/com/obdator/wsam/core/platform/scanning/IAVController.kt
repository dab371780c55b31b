package com.obdator.wsam.core.platform.scanning

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.obdator.sdk.Webroot
import com.obdator.sdk.data.IProtectionBroadcast
import com.obdator.sdk.data.WebrootConfig
import com.obdator.sdk.event.ActiveProtectionError
import com.obdator.sdk.event.ActiveProtectionEvent
import com.obdator.sdk.event.ActiveProtectionSuccess
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.InitializationEvent
import com.obdator.sdk.event.InitializationFail
import com.obdator.sdk.event.InitializationSuccess
import com.obdator.sdk.event.MitigationEvent
import com.obdator.sdk.event.MitigationResult
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.event.ScanStates
import com.obdator.voodoo.platform.ILastScanTime
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.ITimer
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IDeviceDetections
import com.obdator.wsam.core.platform.reports.IAppThreatReporting
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *  The responsibility of IAVController is to implement the interface Antivirus Webroot SDK
 *  @property timer measures the SDK initialization time and the minimum scan duration.
 *  @property logger logging the SDK's event.
 *  @property context for WorkManager expediting scan.
 *  @property isFullScan to determine whether to perform a full scan or a quick one.
 *  @property appConfigs settings that determine state of user's device.
 *  @property currentState representing current state of IAVController.
 *  @property broadcast instruction to be performed upon active protection detection.
 */

interface IAVController {
    val timer: ITimer
    val logger: ILogger
    val context: Context
    val isFullScan: Boolean
    val appConfigs: IAppConfigs
    val currentState: Observable<AvState>
    val broadcast: IProtectionBroadcast

    /**
     * This function start IAVController by initializing the Antivirus Webroot SDK if needed.
     */
    fun start() {
        // Initialization runs only once per process; later calls leave the existing SDK
        // configuration and state untouched.
        if (!Webroot.isInitialized()) {
            val config = WebrootConfig.Builder(context.applicationContext)
                .withApiKey("YOUR_API_KEY")
                .withDeepLinkSchema(SCHEMA)
                .withDeepLinkHost(HOST)
                .withPathActiveProtection("WrMitigationReceiver")
                .withActiveProtectionBroadcastResponse(broadcast)
                .withLogger(logger).build()

            // The timer starts before initialize so both callbacks can report how long
            // initialization took.
            timer.start()
            Webroot.initialize(config, object : InitializationEvent() {
                override fun onFail(result: InitializationFail) {
                    currentState.set(AvState.ERROR)
                    // Elapsed time is read before stop(), since stopping may reset the value.
                    val duration = timer.elapsedRealTime()
                    timer.stop()
                    logger.error { "Webroot SDK initialization failed after ${duration}ms: ${result.message}" }
                }

                override fun onSuccess(result: InitializationSuccess) {
                    currentState.set(AvState.READY)
                    val duration = timer.elapsedRealTime()
                    timer.stop()
                    logger.debug { "Webroot SDK initialization successful after: ${duration}ms" }
                }
            })
        }
    }

    /**
     * This function starts app scanning by starting the minimum scan timer & updating corresponding Scan States.
     *
     * @param complete callback for a successful scan; not used by the default implementation.
     * @param fail accepts a callback function which is executed if the scan fails.
     *             Receives a ProtectionFail object as its parameter.
     *             It is invoked with a 409 error if another scan is already running.
     */
    fun startScan(
        complete: ((result: ProtectionAlert) -> Unit)? = null,
        fail: ((result: ProtectionFail) -> Unit)? = null
    ) {
        // A second request while scanning is rejected with 409 instead of enqueuing another
        // worker.
        if (currentState.get() == AvState.SCANNING) {
            fail?.invoke(ProtectionFail(Event.Fail.ERROR.CODE_409))
            return
        }

        // State is set before the work is enqueued, so a call arriving while the worker starts is
        // already rejected.
        currentState.set(AvState.SCANNING)
        startMinimumScanTimer()
        expediteInitialScan()
    }

    /**
     * This function starts the timer used to enforce the minimum scan duration.
     */
    fun startMinimumScanTimer() = timer.start()

    /**
     * This function ensures that a scan process takes at least the minimum time
     * before it is completed.
     *
     * @param requiresRemediation indicates app needing mitigation (if necessary)
     */
    fun waitForMinimumScanDuration(requiresRemediation: Boolean) {
        val duration = timer.elapsedRealTime()
        // When threats need remediation the scan never passes through DONE or back to READY here;
        // the state stays REMEDIATION_REQUIRED.
        if (requiresRemediation) {
            currentState.set(AvState.REMEDIATION_REQUIRED)
            return
        }
        // Pads short scans up to the minimum, for example a 3000 ms scan waits 5000 ms more before
        // completing.
        if (duration < SCAN_MINIMUM_WAIT_IN_MS) {
            CoroutineScope(Dispatchers.IO).launch {
                delay(SCAN_MINIMUM_WAIT_IN_MS - duration)
                // Runs on an IO coroutine, so the blocking sleep inside completeScanPerOS does not
                // hold the caller's thread.
                completeScanPerOS()
            }
        } else {
            // Called directly here, so the five-second sleep blocks whatever thread delivered the
            // scan result.
            completeScanPerOS()
        }
    }

    /**
     * This function updates UI scan status.
     */
    fun completeScanPerOS() {
        val deviceDetections = Injection.Registry.get(IDeviceDetections::class)
        // ChromeOS skips the DONE state and its five-second pause and goes straight to READY.
        if (!deviceDetections.isDeviceChromeOS()) {
            currentState.set(AvState.DONE)
            TimeUnit.SECONDS.sleep(SCAN_COMPLETE_WAIT_IN_SEC)
        }
        // READY and the SDK's IDLE state are set together so app and SDK agree that no scan is
        // running.
        currentState.set(AvState.READY)
        Webroot.scanStatesObservable.set(ScanStates.IDLE)
    }

    /**
     * This function records the scan time, reports the results and finishes the scan.
     *
     * @param complete executing callback function upon scan success.
     */
    fun onScanSuccess(result: ProtectionAlert, complete: ((result: ProtectionAlert) -> Unit)?) {
        Injection.Registry.inject(ILastScanTime::class).value.saveLastScanTime()
        logger.debug { "Webroot SDK scanning complete: ${result.requiresRemediation.size} Malware" }
        val threatReporting = Injection.Registry.get(IAppThreatReporting::class)
        threatReporting.setScannedAndUnmitigatedResults()

        // The minimum-duration check runs before the complete callback, but when it defers
        // completion the callback may fire while the state is still SCANNING.
        waitForMinimumScanDuration(result.requiresRemediation.isNotEmpty())
        complete?.invoke(result)
        // Active detection is restarted for upgrade users or after a quick scan; only a full scan
        // by a non-upgrade user starts it without restart.
        startActiveDetection(appConfigs.isUpgradeUser() or !isFullScan)
    }

    /**
     * This function notifies users scan fail.
     *
     * @param result a fail object containing the failure informations.
     * @param fail accepts a callback function invoked with the failure.
     */
    fun onScanFail(result: ProtectionFail, fail: ((result: ProtectionFail) -> Unit)?) {
        logger.error { "Webroot SDK scanning failed: ${result.message}" }
        // On failure the state returns to READY at once, with no minimum duration, so another scan
        // can start right away.
        currentState.set(AvState.READY)
        Webroot.scanStatesObservable.set(ScanStates.IDLE)
        fail?.invoke(result)
    }

    /**
     * Initiates device malware detection through the SDK.
     *
     * @param restart determine whether the active detection should be restarted.
     */
    fun startActiveDetection(restart: Boolean) =
        Webroot.startActiveDetection(
            object : ActiveProtectionEvent() {
                override fun onFail(result: ActiveProtectionError) {
                    logger.debug { "Active Detection Fail: ${result.description}" }
                }

                override fun onSuccess(result: ActiveProtectionSuccess) {
                    logger.debug { "Active Detection Success" }
                }
            },
            null,
            restart,
        )

    /**
     * This function asks the SDK whether any detected threat still requires remediation,
     * blocking until the SDK answers.
     *
     * @return true if remediation is required, false otherwise or if the request fails.
     */
    fun isRemediationRequired(): Boolean {
        val isResultSet = AtomicBoolean(false)

        val requiresRemediation = AtomicBoolean(false)

        // The SDK answers through callbacks, so the result is handed back through atomics.
        Webroot.requiresRemediation(
            object : MitigationEvent() {
                override fun onFail(result: Event.Fail) {
                    isResultSet.set(true)
                }

                override fun onSuccess(result: MitigationResult) {
                    // Remediation is required only when the SDK returns at least one result.
                    requiresRemediation.set(result.results.isNotEmpty())
                    isResultSet.set(true)
                }
            })

        // Busy-waits with no timeout; if neither callback ever runs, this call never returns. It
        // must not run on a thread that the SDK needs in order to deliver its callback.
        while (!isResultSet.get()) { }

        return requiresRemediation.get()
    }

    /**
     * This function initiates a one-time WorkRequest
     */
    fun expediteInitialScan() {
        val workManager = WorkManager.getInstance(context)

        val inputData = Data.Builder()
            .putBoolean("is_full_scan", isFullScan)
            .build()

        val initialScanWorkRequest = OneTimeWorkRequest.Builder(ScanWorker::class.java)
            .setInputData(inputData)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()

        workManager.enqueue(initialScanWorkRequest)
    }

    fun pollRemediation()

    fun stopPolling()

    /**
     * Constants used by the default implementations.
     */
    companion object {
        // Used with the timer's millisecond readings.
        private const val SCAN_MINIMUM_WAIT_IN_MS = 8000L // minimum duration of a scan.
        // Length of the DONE pause in seconds, used with TimeUnit.SECONDS.
        private const val SCAN_COMPLETE_WAIT_IN_SEC = 5L

        private const val SCHEMA = "wsam"
        private const val HOST = "com.obdator.wsam.core.platform.receiver"
    }
}
