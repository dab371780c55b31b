package com.obdator.sdk.internal.active

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.obdator.sdk.Webroot
import com.obdator.sdk.event.ActiveProtectionError
import com.obdator.sdk.event.ActiveProtectionEvent
import com.obdator.sdk.event.ActiveProtectionSuccess

/**
 * DeviceRestartReceiver
 * This is a broadcast receiver for BOOT_COMPLETED: just after a device completes a boot
 * it initializes the SDK and restarts active detection.
 *
 * Usage: for this to work host app needs to add the following permissions to their manifest:
 *   <uses-permission android:name="android.permission.RECEIVE_BOOT_COMPLETED" />
 *
 * Your app will require an intent filter in the AndroidManifest.xml as follows:
 *
 *   <receiver android:name="com.obdator.sdk.internal.active.DeviceRestartReceiver">
 *     <intent-filter>
 *       <action android:name="android.intent.action.BOOT_COMPLETED"/>
 *     </intent-filter>
 *   </receiver>
 */
class DeviceRestartReceiver : BroadcastReceiver(), IActiveInit {
    /**
     * Other actions are only logged. Unit makes both branches fit the expression body's return
     * type.
     */
    override fun onReceive(context: Context, intent: Intent) = if (intent.action != Intent.ACTION_BOOT_COMPLETED) {
        log("$UNEXPECTED_ACTION ${intent.action}")
        Unit
    } else {
        log(BOOT_COMPLETED_RECEIVED)
        // The SDK is initialized first because detection is restarted through the Webroot API
        // immediately afterwards.
        initializeSDK(context)
        ensureActiveDetectionStarted()
    }

    //
    // private functions
    //

    // Ensure active detection restarted
    private fun ensureActiveDetectionStarted() {
        log(INITIALIZE_AD)
        val event: ActiveProtectionEvent = object : ActiveProtectionEvent() {
            override fun onSuccess(result: ActiveProtectionSuccess) {
                log("Active Detection restart Success")
            }

            override fun onFail(result: ActiveProtectionError) {
                Log.e(TAG, "Active Detection restart Fail: " + result.description)
            }
        }
        log("Restart active detection")
        // The outcome is seen only through the event callbacks, which log success or failure and
        // take no other action.
        Webroot.startActiveDetection(event, null, true)
    }

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    companion object {
        private const val TAG = "WEBROOT RESTART"
        private const val BOOT_COMPLETED_RECEIVED = "Received ACTION_BOOT_COMPLETED Intent"
        private const val INITIALIZE_AD = "SDK ensuring Active Detection restarted"
        private const val UNEXPECTED_ACTION = "SDK received unexpected action:"
    }
}
