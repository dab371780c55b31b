/*
 * Feature step that registers or unregisters the active protection broadcast receivers (USB scan
 * and package). Enabling fills a companion list with new receivers and registers each one against
 * every intent filter it reports. Disabling unregisters every receiver in that list and then
 * empties it. Because the list is shared by all instances, it carries the registered state from
 * one workflow run to the next.
 */
package com.obdator.sdk.internal.active.workflow

import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.internal.active.ActivePackageReceiver
import com.obdator.sdk.internal.active.ActiveUsbScanReceiver
import com.obdator.sdk.internal.active.IBroadcastReceiver
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources

/**
 * Workflow that is responsible for starting receivers such as USB
 */
class ActiveDetectionReceivers(private val enabled : Boolean):
    Feature<Any, Any>(TAG, Any::class){
    val config: IWebrootConfig by Resources.inject(IWebrootConfig::class.java)
    override fun onStart(dataIn: Any) {
        if (enabled) {
            // Receivers live in a companion list shared by all instances, so a non-empty list
            // means they are already registered; the feature completes without registering again.
            if(receivers.isNotEmpty()){
                complete()
                return
            }
            setupReceivers()
            startActiveProtectionReceivers()
        }else{
            stopActiveProtectionReceivers()
        }
        complete()
    }
    fun startActiveProtectionReceivers(): Boolean {
        receivers.forEach {
            val filters = it.intentFilters()
            for (filter in filters) {
                // One registerReceiver call is made per filter, so a receiver that reports two
                // filters is registered twice with the same receiver object.
                config.context.registerReceiver(it.receiver(), filter)
            }
        }
        return true
    }

    fun stopActiveProtectionReceivers(): Boolean {
        try {
            receivers.forEach {
                try {
                    config.context.unregisterReceiver(it.receiver())
                } catch (e: Exception) {
                    log.debug{"Receiver could not be unregistered: ${e.message}" }
                }
            }
        } finally {
            // Clearing in finally empties the shared list even if iteration throws, so the next
            // enabled start builds and registers fresh receivers instead of completing early.
            receivers.clear()
        }
        return true
    }
    private fun setupReceivers() {
        receivers.add(ActiveUsbScanReceiver())
        receivers.add(ActivePackageReceiver())
    }

    companion object{
        const val TAG = "Active Protection Receivers"
        /**
         * The emptiness of this list is the only registered/unregistered flag this class keeps.
         */
        private val receivers: MutableList<IBroadcastReceiver> = mutableListOf()
    }
}
