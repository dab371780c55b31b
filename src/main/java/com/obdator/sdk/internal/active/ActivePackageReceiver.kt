/*
 * Reacts to package install and removal broadcasts by starting a quick protection workflow, tagged
 * with the active source, on a background coroutine. The receiver supplies its own filter through
 * intentFilters, and that filter lists only ACTION_PACKAGE_ADDED. onReceive returns as soon as the
 * coroutine is launched, so packageAdded turns true before the workflow has finished.
 */
package com.obdator.sdk.internal.active

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import com.obdator.sdk.internal.protection.workflow.ProtectionWorkflow
import kotlinx.coroutines.launch

internal class ActivePackageReceiver : BroadcastReceiver(), IBroadcastReceiver {
    // Set once a package change has been handled
    var packageAdded: Boolean = false

    // Code to execute when package is added/deleted
    override fun onReceive(context: Context, intent: Intent?) {
        // Any other action, or a null intent, is ignored and leaves packageAdded unchanged.
        if ((intent?.action == Intent.ACTION_PACKAGE_ADDED) ||
            (intent?.action == Intent.ACTION_PACKAGE_REMOVED)
        ) {

            // Each matching broadcast builds a fresh workflow with deep links enabled.
            val protectionWorkflow = ProtectionWorkflow(
                context,
                deepLinkEnabled = true
            )

            // Launch a new coroutine in background and continue
            Async.scope()
                .launch {
                    protectionWorkflow.startWorkflow(
                        DetectionLocationDataOut.SCAN.QUICK,
                        IDetermine.SOURCE.ACTIVE
                    )
                }

            packageAdded = true
        }
    }

    // Intent filter for package add
    private fun getInstallIntentFilter(): IntentFilter {
        return IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would not match them.
            addDataScheme("package")
        }
    }

    override fun intentFilters(): List<IntentFilter> {
        return listOf(getInstallIntentFilter())
    }

    override fun receiver(): ActivePackageReceiver = this
}
