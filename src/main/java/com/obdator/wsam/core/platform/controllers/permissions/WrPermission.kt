/*
 * Defines two storage-permission variants behind IWrPermission: one for the runtime write-storage
 * permission and one for all-files access. Each variant supplies a tag, permission string, request
 * code and content PendingIntent, then implements permissionGranted and requestPermission against
 * its Activity. WriteExternal asks through the system runtime dialog and points its notification
 * at PermissionNotificationReceiver. ManageExternal checks all-files access through Environment
 * and opens a separate Activity instead of a dialog.
 */
package com.obdator.wsam.core.platform.controllers.permissions

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.app.ActivityCompat
import com.obdator.authy.Authy
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.platform.receiver.PermissionNotificationReceiver
import com.obdator.wsam.core.views.activities.MediaPermissionsActivity
import com.obdator.wsam.core.views.activities.SetupActivity

sealed class WrPermission : IWrPermission {

    class WriteExternal(
        override val activity: Activity,
        override val notificationType: WrNotification.Permissions =
            WrNotification.Permissions(activity),
        override val onEvent: (WrPermissionEvent) -> Unit = {}
    ) : WrPermission() {

        override val tag = WRITE_EXTERNAL_TAG

        override val permission = WRITE_EXTERNAL_PERMISSION

        override val requestCode = WRITE_EXTERNAL_CODE

        private val permissionNotificationReceiver =
            Intent(activity, PermissionNotificationReceiver::class.java)

        // FLAG_UPDATE_CURRENT updates an existing PendingIntent that has the same request code
        // instead of creating a second one, and FLAG_IMMUTABLE keeps the receiver Intent fixed.
        override val contentIntent: PendingIntent = PendingIntent.getBroadcast(
            activity,
            requestCode,
            permissionNotificationReceiver,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Property initializers and init blocks run in declaration order, so contentIntent is
        // already built here; moving this block above it would read the property before it is set.
        init {
            notificationType.builder.setContentIntent(contentIntent)
        }

        // Only reports the current grant and never prompts the user.
        override fun permissionGranted(): Boolean =
            activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

        // The system delivers the answer later to the Activity's onRequestPermissionsResult,
        // tagged with request code 10000.
        override fun requestPermission() =
            ActivityCompat.requestPermissions(
            activity,
            arrayOf(permission),
            requestCode
        )

    }

    class ManageExternal(
        override val activity: Activity,
        override val onEvent: (WrPermissionEvent) -> Unit = {}
    ) : WrPermission() {

        override val tag = MANAGE_EXTERNAL_TAG

        override val requestCode = WRITE_EXTERNAL_CODE

        override val permission = MANAGE_EXTERNAL_PERMISSION

        override val notificationType = WrNotification.None(activity)

        override val contentIntent: PendingIntent = PendingIntent.getActivity(
            activity,
            requestCode,
            Intent(),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        private val intent = Intent(
            activity,
            MediaPermissionsActivity::class.java
        )

        // Grant state comes from Environment.isExternalStorageManager rather than
        // checkSelfPermission, so the permission string is not consulted here.
        override fun permissionGranted(): Boolean = Environment.isExternalStorageManager()

        override fun requestPermission() {
            // When the user is not authorized, SetupActivity opens and this Activity finishes, so
            // no permission screen appears. When the user is authorized, MediaPermissionsActivity
            // opens only if the app config allows it; otherwise the call does nothing.
            if (Authy.isAuthorized()) {
                if (Injection.Registry.get(IAppConfigs::class).showAllFilesAccessPermission())
                    activity.startActivity(intent)
            } else {
                activity.startActivity(Intent(activity, SetupActivity::class.java))
                activity.finish()
            }
        }
    }

    /**
     * Both variants use request code 10000, so a result cannot be matched to a variant by its code
     * alone.
     */
    companion object {
        const val WRITE_EXTERNAL_CODE = 10000
        const val WRITE_EXTERNAL_TAG = "WRITE_EXTERNAL_PERMISSION"
        const val WRITE_EXTERNAL_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE
        const val MANAGE_EXTERNAL_TAG = "MANAGE_EXTERNAL_PERMISSION"
        const val MANAGE_EXTERNAL_PERMISSION = Manifest.permission.MANAGE_EXTERNAL_STORAGE
    }
}
