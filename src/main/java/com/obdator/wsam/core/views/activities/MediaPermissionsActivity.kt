/*
 * Shows the media-permissions prompt and turns the user's choice into either a visit to the system
 * all-files-access settings page or a hand-off back to the state manager. Button taps become
 * PromptAction values, which go to the injected model on a background coroutine. The model reports
 * PromptState changes through a callback registered in onCreate, and each report is re-dispatched
 * onto the main thread. COMPLETE_AGREE opens settings, while COMPLETE_SKIP, returning from
 * settings, or pressing back all end in launchHomeScreen, which reports to the state manager and
 * finishes. On creation the screen also records that it was shown, clears the blocking
 * notification, records a notification click, requests notification permission and logs an
 * analytics event.
 */
package com.obdator.wsam.core.views.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.IState
import com.obdator.voodoo.ui.IView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.model.IMediaPermissionsModel
import com.obdator.wsam.core.model.MediaPermissionsModel
import com.obdator.wsam.core.model.PromptAction
import com.obdator.wsam.core.model.PromptProperty
import com.obdator.wsam.core.model.PromptState
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IUpgradeMetrics
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.platform.state.IWrStateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Core media permission prompt activity
 * This activity is used to request media permission from the user
 */
class MediaPermissionsActivity : AppCompatActivity(), IView<PromptState, PromptAction> {

    /**
     * Resolved through Injection; onCreate casts it to the concrete MediaPermissionsModel to
     * register the state callback, so the injected instance must be of that type.
     */
    private val permissionsModel: IMediaPermissionsModel<PromptState, PromptAction, PromptProperty> by Injection
    private val wrStateManager: IWrStateManager by Injection
    /**
     * Lazy because these views exist only after setContentView in onCreate has run.
     */
    private val mediaPermsPositiveButton: AppCompatButton by lazy { findViewById(R.id.mediaPermsPosBtn) }
    private val mediaPermsSkipButton: TextView by lazy { findViewById(R.id.mediaPermsSkipView) }
    private val logger: ILogger by Injection
    private val metrics: IUpgradeMetrics by Injection

    companion object {
        /**
         * Request code sent with the notification-permission request.
         */
        private const val PERMISSION_REQUEST_ID = 777
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_permissions)
        // Both buttons only forward an action to the model; the screen reacts later, when the
        // model reports a new state.
        mediaPermsPositiveButton.setOnClickListener {
            onAction(PromptAction.AGREE)
        }
        mediaPermsSkipButton.setOnClickListener {
            onAction(PromptAction.SKIP)
        }

        // Indicate that the permissions screen was displayed
        val appConfig: IAppConfigs by Injection
        appConfig.markPermissionDisplayed(true)

        // Clear the notification when activity is launched
        val notificationController: INotificationController by Injection
        // The notification to cancel is named by a newly built ChromeBlocking value rather than a
        // stored one.
        notificationController.cancelNotification(this, WrNotification.ChromeBlocking(this))

        // Check if the notification was clicked by the user or not
        val notificationClicked = intent.hasExtra("notificationClicked")
        if (notificationClicked) {
            // Mark that the user clicked on the notification
            metrics.markUpgradePermissionNotificationClicked()
            logger.debug { "Notification clicked: ${metrics.upgradePermissionNotificationClicked()}" }
        }


        (permissionsModel as MediaPermissionsModel).setOnStateChange { state -> MainScope().launch { onStateChange(state) } }

        // Requests POST_NOTIFICATIONS each time the activity is created, including recreations.
        checkNotificationPermission()

        val wrAnalyticsTracker : IWrAnalyticsTracker by Injection
        wrAnalyticsTracker.logAnalyticsEvent("media_perms")
    }

    /**
     * Reached when returning from the settings screen opened by startMediaPermissions; request and
     * result codes are not checked, so any return leads to the home hand-off.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        launchHomeScreen()
    }

    /**
     * Called from the model's callback on the main thread; any state other than the two completion
     * states is ignored.
     */
    override fun onStateChange(state: IState) {
        if (state == PromptState.COMPLETE_AGREE) {
            // Open the settings page where the user can grant all files access
            startMediaPermissions()
        } else if (state == PromptState.COMPLETE_SKIP) {
            launchHomeScreen()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        launchHomeScreen()
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Sends FINISH to the model before the activity is torn down.
     */
    override fun onDestroy() {
        destroy()
        super.onDestroy()
    }

    /**
     * Part of the IView contract; here it only forwards FINISH to the model.
     */
    override fun destroy() {
        onAction(IAction.FINISH)
    }

    /**
     * Each call launches a new coroutine on Dispatchers.Default, so model work stays off the main
     * thread and calls do not wait on each other; the resulting state comes back through the
     * callback set in onCreate.
     */
    private fun onAction(action: IAction) {
        CoroutineScope(Dispatchers.Default).launch { permissionsModel.onAction(action) }
    }

    private fun checkNotificationPermission() {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        requestPermissions(arrayOf(permission), PERMISSION_REQUEST_ID)
    }

    /**
     * Records the allowed metric when the settings page is opened, not when access is actually
     * granted.
     */
    private fun startMediaPermissions() {
        metrics.markUpgradePermissionAllowed()
        logger.debug { "Permission allowed: ${metrics.upgradePermissionAllowed()}" }
        // The package: URI points the settings page at this app's own entry, in the form package:
        // followed by the package name.
        val packageUri = Uri.parse("package:$packageName")
        // Request code 0 is not inspected; onActivityResult treats any return the same way.
        startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri),
            0
        )
    }

    private fun launchHomeScreen() {
        // Passes 10000 to the state manager before closing this screen.
        wrStateManager.permissionsResponse(10000)
        finish()
    }

}
