/*
 * Feature step that starts the content URI observer only when it is enabled and the injected
 * config reports a full scan, and otherwise stops it. It then calls complete() so the workflow
 * hands over to the next step.
 */
package com.obdator.sdk.internal.active.workflow

import android.content.Context
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.internal.active.content.ActiveContentUriObserver
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources

/**
 * responsible to start / stop content observer
 */
class ActiveContentObserverState (val context: Context, val enabled: Boolean ):
    Feature<Any, Any>(TAG, Any::class){
    private val config: IWebrootConfig by Resources.inject(IWebrootConfig::class.java)
    override fun onStart(dataIn: Any) {
        // Both conditions are needed: enabled=true while full scan is off still stops the
        // observer.
        if(enabled && config.isFullScan()){
            ActiveContentUriObserver.instance.start(enabled)
        }else{
            ActiveContentUriObserver.instance.stop()
        }
        complete()
    }
    companion object{
        const val TAG = "ActiveContentObserverState"
    }
}
