/*
 * Builds the storage permission an Activity needs and turns that permission's user events into
 * results. requiredPermissions returns a one-item list whose variant depends on
 * requiresNewPermissions, and it gives that variant the shared defaultEvents callback. APPROVE and
 * BLOCK are fed back through onResult as if the system had answered, using currentPermission's
 * request code. For that reason, currentPermission must be set before any such event arrives.
 */
package com.obdator.wsam.core.platform.controllers.permissions

import android.app.Activity
import android.content.pm.PackageManager
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController

/**
 * Permissions controller implementation that works against an [Activity].
 */
class WrPermissionController : IPermissionController {

    override lateinit var currentPermission: IWrPermission
    override var onComplete: () -> Unit = { }
    override val logger: ILogger by Injection.Registry.inject(ILogger::class)
    override val notifController: INotificationController by Injection.Registry.inject(INotificationController::class)

    override val permissionQueue: MutableList<IWrPermission> = mutableListOf()

    /**
     * Sends an empty permissions array with a single grant result; for example, APPROVE yields
     * grantResults [PERMISSION_GRANTED].
     */
    private fun manualResult(event: Int) {
        onResult(
            currentPermission.requestCode,
            emptyArray(),
            intArrayOf(event)
        )
    }

    private val defaultEvents: (WrPermissionEvent) -> Unit by lazy {
        { event ->
            when (event) {
                WrPermissionEvent.APPROVE -> manualResult(PackageManager.PERMISSION_GRANTED)
                // DENY produces no result; it only calls showPermissionsFriction.
                WrPermissionEvent.DENY -> showPermissionsFriction()
                WrPermissionEvent.BLOCK -> manualResult(PackageManager.PERMISSION_DENIED)
            }
        }
    }

    override val requiredPermissions: (Activity) -> List<IWrPermission> by lazy {
        { activity ->
            mutableListOf<IWrPermission>().apply {
                add(
                    if (requiresNewPermissions()) {
                        WrPermission.ManageExternal(activity, defaultEvents)
                    } else {
                        WrPermission.WriteExternal(activity, onEvent = defaultEvents)
                    }
                )
            }
        }
    }
}
