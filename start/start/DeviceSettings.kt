package start

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Stand-in for the device's part that Robolectric leaves empty: the device's own secure settings. Every device has
 * an ANDROID_ID (the app makes its device id from it at its start); Robolectric's device has none.
 *
 * Robolectric runs [onSetupApplicationState] before each test creates the app (listed in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin), so every test's device has it.
 */
class DeviceSettings : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID)
    }

    companion object {
        const val ANDROID_ID = "3f9a61c2d47b8e05"
    }
}
