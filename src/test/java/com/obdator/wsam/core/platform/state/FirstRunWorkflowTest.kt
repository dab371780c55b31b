package com.obdator.wsam.core.platform.state

import android.app.Activity
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.obdator.voodoo.platform.ILastScanTime
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.AppScreens.waitFor
import com.obdator.wsam.core.views.activities.accessibility.AccSetPromptActivity
import com.obdator.wsam.core.views.activities.DashboardActivity
import com.obdator.wsam.core.views.activities.MediaPermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StandIns

/**
 * The first run as the dashboard starts it (WrStateManager's workflow): the all-files permission screen, then the
 * initial scan, then the setup notification that leads to Chrome security. The AV licence stand-in refuses the
 * app's key, so the test begins behind it (AppScreens.licensedAv).
 */
@RunWith(start.DeviceRunner::class)
class FirstRunWorkflowTest {

    private fun chromeNotification(): Notification? =
        shadowOf(AppScreens.app.getSystemService(NotificationManager::class.java)).allNotifications
            .firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == AppScreens.app.getString(R.string.webroot_for_chrome) }

    private fun allFilesAccess(mode: Int) = AppScreens.app.getSystemService(AppOpsManager::class.java).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppScreens.app.applicationInfo.uid, AppScreens.app.packageName, mode)

    @Test
    fun permissionThenInitialScanThenTheChromeSetupNotification() {
        // As on a device, the app runs in its default process, where WorkManager runs the scan's work itself.
        AppScreens.app.applicationInfo.processName = AppScreens.app.packageName
        AppScreens.signIn()
        AppScreens.licensedAv()
        val configs = Injection.Registry.get(IAppConfigs::class)
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        Robolectric.buildActivity(DashboardActivity::class.java).setup()

        val permissions = Robolectric.buildActivity(MediaPermissionsActivity::class.java,
            AppScreens.started(MediaPermissionsActivity::class.java)).setup().get()
        assertFalse(configs.initialScanComplete())
        permissions.findViewById<View>(R.id.mediaPermsPosBtn).performClick()
        var settings: Intent? = null
        waitFor("the all-files access settings") {
            generateSequence { shadowOf(permissions).nextStartedActivityForResult?.intent }
                .firstOrNull { it.action == Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION }?.also { settings = it } != null
        }
        assertEquals(null, chromeNotification())

        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(permissions).receiveResult(settings, Activity.RESULT_OK, null)
        // The scan lasts at least its minimum time and its done pause (13 s).
        waitFor("the setup notification", 60) { chromeNotification() != null }
        val opens = shadowOf(chromeNotification()!!.contentIntent).savedIntents.map { it.component?.className }
        assertEquals(listOf(DashboardActivity::class.java.name, AccSetPromptActivity::class.java.name), opens)
        assertTrue(Injection.Registry.get(ILastScanTime::class).getLastScanTime() > 0)
        assertTrue(configs.initialScanComplete() && configs.setupNotificationsComplete())
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
