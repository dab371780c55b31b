/*
 * Reacts to a tap on the permission notification. It relaunches DashboardActivity only when the
 * process lifecycle is exactly CREATED, meaning the process is alive but no activity is started.
 * In every other state it only logs.
 */
package com.obdator.wsam.core.platform.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.views.activities.DashboardActivity

class PermissionNotificationReceiver : BroadcastReceiver() {


    val logger: ILogger by Injection.Registry.inject(ILogger::class)


    /**
     * @see BroadcastReceiver.onReceive
     */
    override fun onReceive(context: Context, intent: Intent) {
        logger.debug { "Permission Notification Clicked with LifeCycle State: ${ProcessLifecycleOwner.get().lifecycle.currentState}" }
        if (ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.CREATED) {
            val createStartIntent = Intent(context, DashboardActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes the task's existing activities, so the
            // dashboard starts as the new root.
            createStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(createStartIntent)
        }
    }
}
