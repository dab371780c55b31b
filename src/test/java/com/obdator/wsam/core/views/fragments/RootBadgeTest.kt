package com.obdator.wsam.core.views.fragments

import android.content.pm.PackageInfo
import android.view.View
import com.obdator.wsam.core.R
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.AppScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StandIns

/**
 * The dashboard's root badge: the AV SDK's root check (behind its licence, AppScreens.licensedAv) on a device that
 * has a su manager app installed, as a rooted device has.
 */
@RunWith(start.DeviceRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class RootBadgeTest {

    @Test
    fun theBadgeShowsOnARootedDeviceOnly() {
        AppScreens.signIn()
        AppScreens.licensedAv()
        val clean = AppScreens.dashboard()
        waitFor("the badge's screen") { clean.findViewById<View>(R.id.placeholderIcon) != null }
        assertEquals(View.GONE, clean.findViewById<View>(R.id.placeholderIcon).visibility)

        shadowOf(AppScreens.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.noshufou.android.su" })
        val rooted = AppScreens.dashboard()
        waitFor("the root badge") { rooted.findViewById<View>(R.id.placeholderIcon)?.visibility == View.VISIBLE }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
