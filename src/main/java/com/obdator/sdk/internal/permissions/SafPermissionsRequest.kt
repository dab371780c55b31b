/*
 * Storage Access Framework grants are requested for a single file that lives on secondary external
 * storage. requestPermissionsForFile checks the file and either answers the event at once or posts
 * a notification. That notification opens SafPermissionsActivity with the file's absolute path and
 * a ResultReceiver. The activity's reply reaches the receiver, which maps it to onSuccess or
 * onFail on the event. Any outcome that fails because of the user reports CODE_1010, with a
 * message that tells a cancel apart from a failure.
 */
package com.obdator.sdk.internal.permissions

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.platform.INotification
import com.obdator.sdk.internal.ui.SafPermissionsActivity
import java.io.File

/**
 * This requests permissions for saf to give us access to SD card storage
 */
internal class SafPermissionsRequest(val context: Context, val event: Event)
    : IPermissions, INotification {

    val resultReceiver: ResultReceiver =
        object : ResultReceiver(Handler(Looper.getMainLooper())) {
            /*
            Note: UI work is done on the main thread, this will be called on main thread
             */
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                // The outcome code is read from the bundle, not from the resultCode parameter. A
                // code other than these three triggers no callback.
                when (resultData.getInt("com.obdator.sdk::code")) {
                    Activity.RESULT_OK -> {
                        val targetFilePath =
                            resultData.getString("com.obdator.sdk::target_file")
                        if (targetFilePath != null) {
                            val filePermission = FilePermission(targetFilePath, context)
                            // An OK code alone is not enough. The file must still exist and now
                            // show SAF grants, otherwise the generic failure is sent.
                            if (filePermission.exists() && filePermission.isGrantedSAFPermissions()) {
                                event.onSuccess(Event.Success())
                            } else {
                                eventFail(ERROR_MESSAGE_FAILED)
                            }
                        } else {
                            eventFail(ERROR_MESSAGE_FAILED)
                        }
                    }
                    Activity.RESULT_FIRST_USER -> {
                        eventFail(ERROR_MESSAGE_FAILED)
                    }
                    Activity.RESULT_CANCELED -> {
                        eventFail(ERROR_MESSAGE_CANCELLED)
                    }
                }
            }
        }

    /**
     * The checks run in order. A missing file gives 1006. A file not on secondary external storage
     * gives 1007. Only a file that exists there without grants leads to a notification, and one
     * that already has grants succeeds at once.
     */
    fun requestPermissionsForFile(file: FilePermission) {
        when {
            !file.exists() -> {
                event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1006))
            }
            !file.isOnSecondaryExternalStorage() -> {
                event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1007))
            }
            !file.isGrantedSAFPermissions() -> {
                requestPermissionsWithNotification(file)
            }
            else -> {
                event.onSuccess(Event.Success())
            }
        }
    }

    /**
     * Every failure raised through this helper uses CODE_1010. Only the message differs.
     */
    private fun eventFail(errorMessage: String) {
        event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1010, errorMessage))
    }

    /**
     * Existence is checked again here because this method can also be called directly with any
     * File.
     */
    fun requestPermissionsWithNotification(targetFile: File) {
        if (targetFile.exists()) {
            generateActivityIntent(context, resultReceiver, targetFile).let {
                sendNotification(
                    context,
                    notificationTitle = null,
                    notificationMessage = null,
                    pendingIntent = it,
                )
            }
        } else {
            eventFail(ERROR_MESSAGE_FAILED)
        }
    }

    private fun generateActivityIntent(
        context: Context,
        resultReceiver: ResultReceiver,
        targetFile: File,
    ): PendingIntent {
        val permissionsIntent = Intent(context, SafPermissionsActivity::class.java)
        permissionsIntent.putExtra("com.obdator.sdk::receiver", resultReceiver)
        permissionsIntent.putExtra("com.obdator.sdk::target_file", targetFile.absolutePath)
        // Unlike the runtime-permission request, CLEAR_TOP is not set and the notification is not
        // marked ongoing.
        permissionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        val flag =
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        // A unique requestCode keeps this PendingIntent from being mistaken for an earlier one
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            permissionsIntent,
            flag,
        )
    }

    companion object {
        /**
         * These messages let a listener tell a cancel apart from any other refusal under the same
         * error code.
         */
        const val ERROR_MESSAGE_CANCELLED = "User cancelled request"
        const val ERROR_MESSAGE_FAILED = "Failed to get permission from user"

        fun create(context: Context, event: Event): SafPermissionsRequest =
            SafPermissionsRequest(context, event)
    }
}
