/*
 * Runs a workflow step that, on the first successful pass, either records that accessibility is on
 * or posts the setup notifications, and then marks setup as done. onStart picks the branch.
 * sendNotifications gives each required notification a back-stack PendingIntent, queues all of
 * them with the injected controller and hands the first one to it to show. Subclasses supply the
 * dependencies, the notification list and the check that stops the step from repeating.
 */
package com.obdator.wsam.core.platform.state.flows

import android.app.Activity
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status
import com.obdator.wsam.core.accessibility.IAccessibilityQuerent
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.IWrNotification
import com.obdator.wsam.core.views.activities.DashboardActivity

abstract class INotificationFeature : Feature<Activity,Activity,Fail>(){

    abstract val accessibility: IAccessibilityQuerent
    abstract val appConfigs: IAppConfigs
    abstract val context: Context

    protected val notificationController: INotificationController by Injection.Registry.inject(INotificationController::class);

    abstract fun hasSentNotifications() : Boolean
    abstract val requiredNotifications : List<Pair<Class<out Activity>, IWrNotification>>;

    /**
     * A Fail input is passed on unchanged through Status.standard. Once hasSentNotifications
     * reports true, the activity completes at once, so the work below runs only until setup
     * completion has been marked.
     */
    override suspend fun onStart(data: Either<Activity, Fail>): Either<Status.Comply<Activity>, Status.Deny<Fail>> {
        if (data !is Success){
            return Status.standard(data);
        }

        if (hasSentNotifications()){
            return Status.complete(data.value);
        }

        if (accessibility.isAccessibilityEnabled(data.value)){
            appConfigs.markChromeSecurityValue(true);
        } else {
            sendNotifications();
        }

        // This is marked on both branches, so the accessibility case also counts as finished
        // setup.
        appConfigs.markSetupNotificationCompletion(true);
        return Status.complete(data.value);
    }

    open fun sendNotifications(){
        //Build all notifications
        val notifications = requiredNotifications.map {
            val prompt = Intent(context, DashboardActivity::class.java)
            val  notificationIntent = Intent(context, it.first)

            // The dashboard goes on the stack first, so pressing back from the target activity
            // returns to it.
            val stackBuilder =  TaskStackBuilder.create(context).apply {
                addNextIntentWithParentStack(prompt)
                addNextIntentWithParentStack(notificationIntent)
            }
            val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            it.second.builder.setContentIntent(pendingIntent)

            return@map it.second
        }

        // Add to queue
        notifications.forEach { notification ->
            notificationController.updateQueue(notification)
        }

        // Send first notification
        notificationController.processNextNotification(notifications.first())

    }
}
