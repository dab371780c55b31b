/*
 * Decides whether the app is running on an emulator by OR-ing three checks: known emulator files,
 * Build properties and network interfaces. The checks stop at the first one that returns true. The
 * file and property checks are local reads, so they run before the interface lookups.
 */
package com.obdator.wsam.core.platform

import android.os.Build
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import java.io.File
import java.net.NetworkInterface
import java.net.SocketException

internal class VirtualDeviceCheck : IVirtualDeviceCheck {
    override fun isDeviceVirtual(): Boolean {
        return checkForEmulatorFiles() || checkForEmulatorProperties() || checkForEmulatorNetworkInterfaces()
    }

    private fun checkForEmulatorFiles(): Boolean {
        for (filename in FILE_PATHS) {
            if (File(filename).exists()) {
                return true
            }
        }
        return false
    }

    private fun checkForEmulatorProperties(): Boolean {
        val fingerprint = Build.FINGERPRINT
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        val device = Build.DEVICE
        val product = Build.PRODUCT
        // Since && binds tighter than ||, the brand test only counts together with the device
        // test, so brand and device must both start with generic.
        return (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || model.contains(
            "google_sdk"
        ) || model.contains("Emulator")
            || model.contains("Android SDK built for x86") || manufacturer.contains("Genymotion") || brand.startsWith(
            "generic"
        ) && device.startsWith("generic") || "google_sdk" == product)
    }

    private fun checkForEmulatorNetworkInterfaces(): Boolean {
        // An interface found with a non-null hardware address ends the check as true. A missing
        // interface gives null and is skipped. A SocketException is logged at debug level, and the
        // loop goes on to the next name.
        NETWORK_INTERFACES.forEach {
            try {
                val networkInterface = NetworkInterface.getByName(it)
                val hardwareAddress = networkInterface?.hardwareAddress
                if (hardwareAddress != null) {
                    return true
                }
            } catch (ex: SocketException) {
                Injection.Registry.get<ILogger>().debug { "Requested interface not found!" }
            }
        }

        return false
    }

    companion object {
        private val NETWORK_INTERFACES = arrayOf("eth0", "eth1", "wlan0")
        private val FILE_PATHS = arrayOf(
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/bin/qemud",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
        )
    }
}
