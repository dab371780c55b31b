package com.obdator.sdk.internal.risk.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.system.Os
import android.system.OsConstants
import java.io.File

/**
 * Root detection over the lists of [IRootCheck]: su managers and patchers installed, su or busybox
 * binaries in the su paths, debuggable/insecure build props, system mounts writable, test-keys.
 */
class RootCheck(val context: Context) : IRootCheck {

    override fun isRooted(): Boolean = isRootedWithoutBusyBoxCheck() || checkForBinary(BINARY_BUSYBOX)

    override fun isRootedWithoutBusyBoxCheck(): Boolean =
        detectRootManagementApps() || detectPotentiallyDangerousApps() || checkForBinary(BINARY_SU) ||
            checkForDangerousProps() || checkForRWPaths() || detectTestKeys() || checkSuExists() ||
            checkForNative()

    override fun detectRootManagementApps(): Boolean =
        isAnyPackageInstalled(IRootCheck.KnownRootAppsPackages.entries.map { it.packageName })

    override fun detectPotentiallyDangerousApps(): Boolean =
        isAnyPackageInstalled(IRootCheck.KnownDangerousAppsPackages.entries.map { it.packageName })

    override fun detectRootCloakingApps(): Boolean =
        isAnyPackageInstalled(IRootCheck.KnownRootCloakingPackages.entries.map { it.packageName })

    override fun detectRootCloakingAppsAndNative(): Boolean = detectRootCloakingApps() || checkForNative()

    // Release builds are signed with release-keys; test-keys marks a custom or developer build.
    override fun detectTestKeys(): Boolean = Build.TAGS?.contains(TEST_KEYS) == true

    override fun checkForDangerousProps(): Boolean {
        val props = commandOutput(GETPROP)
        return DANGEROUS_PROPS.any { (name, value) -> props.any { it.contains("[$name]") && it.contains("[$value]") } }
    }

    override fun checkForBinary(filename: String): Boolean =
        IRootCheck.SuPaths.entries.any { File(it.path + filename).exists() }

    // Asks the OS directly (access(2)) rather than through java.io.File, which hooks can hide.
    override fun checkForNative(): Boolean = IRootCheck.SuPaths.entries.any {
        try {
            Os.access(it.path + BINARY_SU, OsConstants.F_OK)
        } catch (e: Throwable) {
            false
        }
    }

    // A system path mounted read-write: "<device> <mount point> <type> <options> ..."
    override fun checkForRWPaths(): Boolean {
        val mounts = try {
            File(MOUNTS).readLines()
        } catch (e: Exception) {
            return false
        }
        val paths = IRootCheck.PathsThatShouldNotBeWrtiable.entries.map { it.path }
        return mounts.map { it.split(" ") }.filter { it.size > 3 }.any { args ->
            args[1] in paths && args[3].split(",").contains("rw")
        }
    }

    override fun checkSuExists(): Boolean = commandOutput(WHICH, BINARY_SU).isNotEmpty()

    private fun isAnyPackageInstalled(packages: List<String>): Boolean = packages.any {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    // Lines the command prints, none when it is missing or fails to start.
    private fun commandOutput(vararg command: String): List<String> = try {
        val process = Runtime.getRuntime().exec(command)
        process.inputStream.bufferedReader().use { it.readLines() }.also { process.destroy() }
    } catch (e: Exception) {
        emptyList()
    }

    companion object {
        private const val BINARY_SU = "su"
        private const val BINARY_BUSYBOX = "busybox"
        private const val TEST_KEYS = "test-keys"
        private const val GETPROP = "getprop"
        private const val WHICH = "/system/xbin/which"
        private const val MOUNTS = "/proc/mounts"
        private val DANGEROUS_PROPS = listOf("ro.debuggable" to "1", "ro.secure" to "0")
    }
}
