package com.obdator.wsam.core.platform.controllers.permissions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager

import com.obdator.voodoo.platform.ILogger
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.IWrNotification
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification

/**
 * Manages permission requests and notifies users of
 * permissions that the application needs.
 */
interface IPermissionController {

    /**
     * A list of all permissions that are waiting to be requested.
     */
    val permissionQueue: MutableList<IWrPermission>

    /**
     * The permission that is currently being processed.
     */
    var currentPermission: IWrPermission

    /**
     * A callback that is invoked when there are no
     * more permissions left to be shown.
     */
    var onComplete: () -> Unit

    /**
     * Logger available to implementations.
     */
    val logger: ILogger

    /**
     * The controller used to show and cancel the notifications
     * that belong to the permissions.
     */
    val notifController: INotificationController

    /**
     * Supplies the permissions that need to be requested
     * for the given activity.
     */
    val requiredPermissions: (Activity) -> List<IWrPermission>

    /**
     * Queues every required permission and starts processing the queue.
     *
     * @param activity the calling system activity
     * @param onComplete invoked once no permissions are left in the queue
     */
    fun requestRequiredPermissions(activity: Activity, onComplete: () -> Unit) {
        // Stored before processing so an empty queue calls the new callback straight away.
        this.onComplete = onComplete
        // Granted or blocked permissions are filtered out by requestPermission and never reach the
        // queue.
        requiredPermissions(activity).forEach(::requestPermission)
        processNextItem()
    }

    /**
     * Queues the permission unless it is already granted or
     * the user has blocked it (stored in the preferences under its tag).
     *
     * @param type the permission to request
     */
    fun requestPermission(type: IWrPermission) {
        // A missing preference defaults to true, so only a permission stored as false under its
        // tag is skipped.
        if (getPrefs(type.activity).getBoolean(type.tag, true) && !type.permissionGranted()) {
            queue(type)
        }
    }

    /**
     * Returns the default shared preferences for the given context.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Shows a dialog explaining the current permission.
     * Accepting requests the permission again, declining cancels its notification;
     * both continue with the next queued permission.
     * Nothing is shown while [requiresNewPermissions] returns true.
     */
    fun showPermissionsFriction() {
        // The default requiresNewPermissions always returns true, so the dialog only shows where
        // an implementation overrides it.
        if (requiresNewPermissions()) {
            return
        }

        val builder = AlertDialog.Builder(currentPermission.activity)
        builder.setMessage(R.string.permissionExternalMediaRationale)
            .setTitle(R.string.permissionExternalMediaAlertTitle)
            .setPositiveButton(R.string.permissionExternalMediaPositiveAction) { _, _ ->
                requestPermission(currentPermission)
                // The button handlers both move on to the next item, so the queue keeps advancing
                // whichever choice is made.
                processNextItem()
            }
            .setNegativeButton(R.string.permissionExternalMediaNegativeAction) { _, _ ->
                notifController.cancelNotification(
                    currentPermission.activity,
                    currentPermission.notificationType as IWrNotification
                )
                processNextItem()
            }
            .setCancelable(false)

        builder.create().show()
    }

    /**
     * Requests the first permission in the queue and sends its notification.
     * Permissions without a notification are removed from the queue.
     */
    fun processNextItem() {
        val nextPermissionByQueue = permissionQueue.firstOrNull()

        // No permissions left to request
        if (nextPermissionByQueue == null) {
            onComplete()
            return
        }

        // Must be set before requestPermission so the dialog and results refer to this item.
        currentPermission = nextPermissionByQueue
        nextPermissionByQueue.requestPermission()
        // Permissions with a notification stay queued until onResult removes them by request code;
        // ones without are removed here, so the queue still advances.
        if (nextPermissionByQueue.notificationType !is WrNotification.None) {
            notifController.sendNotification(nextPermissionByQueue.notificationType as IWrNotification)
        } else {
            permissionQueue.remove(nextPermissionByQueue)
        }
    }

    /**
     * Handles the result of a permission request.
     * The matching queued permission is removed and its result is evaluated;
     * otherwise the next queued permission is processed.
     *
     * @param requestCode request code of the result
     * @param permissions requested permission
     * @param grantResults results for that permission
     */
    fun onResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val itemRequestCode = permissionQueue.indexOfFirst { it.requestCode == requestCode }
        if (itemRequestCode >= 0) {
            // Removal happens before evaluation, so a result that is queued again goes to the
            // back, or to its tag's old slot if still present.
            determineResult(permissionQueue.removeAt(itemRequestCode), grantResults.firstOrNull())
            return
        }

        if (permissionQueue.isNotEmpty()) {
            processNextItem()
            return
        }
        // Reached when no queued item matches the code and nothing else is queued.
        onComplete()
    }

    /**
     * An empty grantResults gives null, which is never treated as blocked; without a rationale it
     * is queued again.
     */
    fun determineResult(item: IWrPermission, result : Int?) {
        val isPermissionGranted = result == PackageManager.PERMISSION_GRANTED
        val showRationale = showRationale(item)

        when {
            // Denied and no rationale should be shown: the permission is blocked
            !isPermissionGranted && !showRationale && result != null -> {
                // Stored false under the tag so requestPermission skips this permission in later
                // runs.
                getPrefs(item.activity).edit().putBoolean(item.tag, false).apply()
                item.onEvent(WrPermissionEvent.BLOCK)
            }
            // Denied, but a rationale can still be shown
            showRationale -> {
                item.onEvent(WrPermissionEvent.DENY)
            }
            // The user accepted the permission request
            isPermissionGranted -> {
                item.onEvent(WrPermissionEvent.APPROVE)
            }
            else -> queue(item)
        }

        // Runs on every outcome, including a requeue, and removes all queued notifications with
        // this tag.
        notifController.cancelNotification(item.activity, item.notificationType as IWrNotification)
    }

    /**
     * Queues the item or replaces the queued item with the same tag.
     *
     * @param item the permission to enqueue in the class
     */
    fun queue(item: IWrPermission) {
        val index = permissionQueue.indexOfFirst { queuedItem -> queuedItem.tag == item.tag }
        if (index >= 0) {
            permissionQueue[index] = item
            return
        }
        permissionQueue.add(item)
    }

    /**
     * Removes the item from the class queue.
     *
     * @param item the permission to remove from the queue
     */
    fun remove(item: IWrPermission) {
        permissionQueue.remove(item)
    }


    /**
     * Returns whether the rationale for the requested permission should be shown.
     *
     * @param item the permission to check
     */
    fun showRationale(item: IWrPermission): Boolean {
        // Returns false both before the first request and after a permanent denial, which is why
        // determineResult also checks the result.
        return ActivityCompat.shouldShowRequestPermissionRationale(
            item.activity,
            item.permission,
        )
    }

    fun requiresNewPermissions(): Boolean = true

    companion object {
        const val MINIMUM_INDEX = 0
    }
}
