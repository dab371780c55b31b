package com.obdator.wsam.core.platform

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.views.activities.DashboardActivity

class AuthFormLaunch : IAuthFormLaunch {

    override fun launchUrlInCustomTab(context: Context, url: String): Boolean {
        val upgradeSuccess = (Injection.Registry.get(IAppConfigs::class) as IAppConfigs).upgradeSuccess()
        val customTabsIntentValue = buildCustomTabsIntent(context)
        // After a successful upgrade the page is not opened, yet the method still returns true.
        // False only means that no activity could handle the URL.
        if (!upgradeSuccess) {
            try {
                customTabsIntentValue.launchUrl(context, Uri.parse(url))
            } catch (ex: ActivityNotFoundException) {
                return false
            }
        }
        return true
    }

    override fun launchKeycodeUrlInCustomTab(context: Context, url: String): Boolean {
        val customTabsIntentValue = buildCustomTabsIntent(context)
        try {
            customTabsIntentValue.launchUrl(context, Uri.parse(url))
        } catch (ex: ActivityNotFoundException) {
            return false
        }
        return true
    }

    /**
     * The context is later cast to Activity for the transition, so it must be an Activity.
     * NEW_TASK with CLEAR_TASK removes every existing activity in the task before the dashboard
     * starts.
     */
    override fun cleatStackAndLaunchDashboard(context: Context) {
        val dashboardIntent = Intent(context, DashboardActivity::class.java)
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(dashboardIntent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun buildUrlForActivation(url: String): String {
        var authUrl = url
        val isVM =
            IS_VM + (Injection.Registry.get(IVirtualDeviceCheck::class) as IVirtualDeviceCheck).isDeviceVirtual()
        val hostName = HOST_NAME + WrDeviceInfo.deviceName()
        val clientVersion =
            CLIENT_VERSION + WrDeviceInfo.osInfo()
        val appVersion =
            APP_VERSION + (Injection.Registry.get(IAppVersionInfo::class) as IAppVersionInfo).getName()
        val platform = PLATFORM + (Injection.Registry.get(IPackageFilterHelper::class) as IPackageFilterHelper).platform()
        // Each part starts with &, so it joins onto the given url's existing query. For a device
        // reported as not virtual, the tail begins &is_vm=false&host_name= and the device name,
        // followed by &cl_type=Android, the OS info, the version name and the platform.
        authUrl += isVM + hostName + CLIENT_TYPE + ANDROID + clientVersion + appVersion + platform
        return authUrl
    }

    private fun buildCustomTabsIntent(context: Context): CustomTabsIntent {
        val customTabsIntent = CustomTabsIntent.Builder()
            .setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
            .setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right).build()

        val intent = customTabsIntent.intent
        val contextFlag: Int = getTheRequiredFlagBasedOnContextType(context)
        intent.addFlags(contextFlag)

        intent.putExtra(
            Intent.EXTRA_REFERRER,
            Uri.parse(AUTH_LAUNCH_SCHEMA + context.packageName)
        )
        return customTabsIntent
    }

    private fun getTheRequiredFlagBasedOnContextType(context: Context): Int {
        // Activity contexts get Intent.FLAG_ACTIVITY_CLEAR_TOP,
        // other contexts need Intent.FLAG_ACTIVITY_NEW_TASK.
        return if (context is Activity) {
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        } else {
            // Starting an activity from a non-Activity context without NEW_TASK makes the platform
            // throw.
            Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    companion object {
        const val AUTH_LAUNCH_SCHEMA = "android-app://"
        const val IS_VM = "&is_vm="
        const val HOST_NAME = "&host_name="
        const val CLIENT_TYPE = "&cl_type="
        const val CLIENT_VERSION = "&cl_ver="
        const val APP_VERSION = "&version="
        const val PLATFORM = "&platform="
        const val UNDERSCORE = "_"
        const val ANDROID = "Android"
    }
}
