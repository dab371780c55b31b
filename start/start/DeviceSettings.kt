package start

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowEnvironment

/**
 * Stand-in for the device's part that Robolectric leaves empty: every device has an ANDROID_ID (the app makes its
 * device id from it at its start) and a primary shared storage (the app asks whether it may manage it);
 * Robolectric's device has neither.
 *
 * Robolectric runs [onSetupApplicationState] before each test creates the app (listed in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin), so every test's device has it.
 */
class DeviceSettings : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID)
        ShadowEnvironment.addExternalDir("sdcard")
    }

    companion object {
        const val ANDROID_ID = "3f9a61c2d47b8e05"
    }
}
