/*
 * Runtime permissions are asked for through a notification that opens PermissionsActivity, and the
 * answer comes back through a ResultReceiver. requestPermissions records the event and the
 * permissions, then checks whether any is still missing. If one is, a notification is posted whose
 * PendingIntent carries the receiver and the accumulated list. If none is missing, success is sent
 * at once. When the activity replies, the receiver clears notifications and turns the allow and
 * deny arrays into a success or a fail on the shared dispatcher.
 */
package com.obdator.sdk.internal.permissions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.core.content.ContextCompat
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.PermissionsEvent
import com.obdator.sdk.event.PermissionsFail
import com.obdator.sdk.event.PermissionsSuccess
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.permissions.event.PermissionsListener
import com.obdator.sdk.internal.platform.INotification
import com.obdator.sdk.internal.ui.PermissionsActivity

internal class PermissionsRequest : IPermissions, IComponent, INotification {

    private val configuration: IWebrootConfig by Resources.inject(IWebrootConfig::class.java)
    /**
     * Grows with every requestPermissions call on this instance. The notification intent carries
     * this whole list, not just the latest call's permissions.
     */
    private var permissionsRequested = ArrayList<String>()
    private var dispatcher = PermissionsListener.PermissionsDispatcher()

    /**
     * Answers from PermissionsActivity arrive here. Notifications are cancelled first, so the
     * ongoing prompt goes away whatever the outcome.
     */
    val resultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        /*
        Note: UI work is done on the main thread, this will be called on main thread
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            cancelNotifications(configuration.context)
            val allows = resultData.getStringArray("com.obdator.sdk::allow")
            val denied = resultData.getStringArray("com.obdator.sdk::deny")
            // A denial outranks grants. With allow ["A"] and deny ["B"] the result is a fail
            // carrying ["B"]. With both missing or empty, it is a success carrying an empty array.
            if (!denied.isNullOrEmpty()) {
                dispatcher.dispatchFail(PermissionsFail(denied))
            } else if (!allows.isNullOrEmpty()) {
                dispatcher.dispatchSuccess(PermissionsSuccess(allows))
            } else {
                dispatcher.dispatchSuccess(PermissionsSuccess(arrayOf()))
            }
        }
    }

    suspend fun requestPermissions(
        context: Context,
        event: PermissionsEvent,
        permissions: List<String>,
    ) {
        // The event is registered before any dispatch, so even the immediate success path below
        // reaches it.
        dispatcher.addEvent(event)
        permissionsRequested.addAll(permissions)
        // An empty list, or a list that is all granted, never shows a notification and succeeds
        // with no permissions named.
        if (permissions.isNotEmpty() && isAnyPermissionRequired(context, permissions)) {
            requestPermissionsWithNotification(context)
        } else {
            dispatcher.dispatchSuccess(PermissionsSuccess(arrayOf()))
        }
    }

    /**
     * Expands the enum entries to their permission strings, then follows the list-based path.
     */
    suspend fun requestPermissions(
        context: Context,
        event: PermissionsEvent,
        vararg permissions: IPermissions.REQUIRED,
    ) = requestPermissions(context, event, generatePermissionsList(*permissions))

    private fun requestPermissionsWithNotification(context: Context) =
        generateActivityIntent(context, resultReceiver, permissionsRequested).let {
            sendNotification(
                context,
                notificationTitle = null,
                notificationMessage = null,
                pendingIntent = it,
                ongoing = true,
            )
        }

    private fun generateActivityIntent(
        context: Context,
        resultReceiver: ResultReceiver,
        permissionsRequested: ArrayList<String>,
    ): PendingIntent {
        val permissionsIntent = Intent(context, PermissionsActivity::class.java)
        permissionsIntent.putExtra("com.obdator.sdk::receiver", resultReceiver)
        permissionsIntent.putStringArrayListExtra(
            "com.obdator.sdk::permissions",
            permissionsRequested,
        )
        // CLEAR_TOP reuses an existing PermissionsActivity at the top instead of stacking a second
        // one. NEW_DOCUMENT opens it as its own document task.
        permissionsIntent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_DOCUMENT,
        )
        // UPDATE_CURRENT replaces the extras of a matching PendingIntent. IMMUTABLE stops the
        // holder from altering the intent.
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
        fun create(): PermissionsRequest = PermissionsRequest()

        /**
         * Turns the enum entries into strings first, so both overloads apply the same all-files
         * rule.
         */
        fun isAnyPermissionRequired(
            context: Context,
            vararg permissions: IPermissions.REQUIRED,
        ): Boolean {
            val requiredPermissionList = generatePermissionsList(*permissions)
            return isAnyPermissionRequired(context, requiredPermissionList)
        }

        /**
         * A permission is required when one of those passed is not granted and all-files access,
         * which covers them, is not given either.
         */
        fun isAnyPermissionRequired(context: Context, permissions: List<String>): Boolean {
            // An empty list returns false without consulting the system.
            if (permissions.isNotEmpty()) {
                return permissions.any {
                    ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
                } && Environment.isExternalStorageManager().not()
            }
            return false
        }

        /**
         * Each entry may contribute several strings. The strings are kept in order, with repeats.
         */
        fun generatePermissionsList(vararg permissions: IPermissions.REQUIRED): List<String> =
            ArrayList<String>().apply {
                permissions.forEach {
                    addAll(it.permission)
                }
            }
    }
}
