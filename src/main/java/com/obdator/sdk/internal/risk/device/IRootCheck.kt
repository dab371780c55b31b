/*
 * Declares the root-detection contract together with the reference data those checks can draw on.
 * That data covers directories where an su binary may sit, package names of root managers, risky
 * apps and root-hiding tools, and system paths expected to be read-only. Only the enums carry
 * values. Every check method is abstract, so how the checks use these tables and combine into a
 * verdict is left to implementers.
 */
package com.obdator.sdk.internal.risk.device

interface IRootCheck {

    /**
     * Every path ends with "/", so a file name can be appended directly; for example, SYSTEM_XBIN
     * plus "su" gives "/system/xbin/su".
     */
    enum class SuPaths(val path: String) {

        DATA_LOCAL("/data/local/"),
        DATA_LOCAL_BIN("/data/local/bin/"),
        DATA_LOCAL_XBIN("/data/local/xbin/"),
        DATA_LOCAL_SBIN("/sbin/"),
        SU_BIN("/su/bin/"),
        SYSTEM_BIN("/system/bin/"),
        SYSTEM_EXT("/system/bin/.ext/"),
        SYSTEM_FAILSAFE("/system/bin/failsafe/"),
        SYSTEM_SD_XBIN("/system/sd/xbin/"),
        SYSTEM_WE_NEED_ROOT("/system/usr/we-need-root/"),
        SYSTEM_XBIN("/system/xbin/"),
        CACHE("/cache/"),
        DATA("/data/"),
        DEV("/dev/");

    }

    enum class KnownDangerousAppsPackages (val packageName: String) {
        ROMMANAGER("com.koushikdutta.rommanager"),
        ROMMANAGER_LICENSE("com.koushikdutta.rommanager.license"),
        LUCKY_PATCHER("com.dimonvideo.luckypatcher"),
        LACKY_PATCH("com.chelpus.lackypatch"),
        APP_AUARANTINE("com.ramdroid.appquarantine"),
        APP_QUARANTINE_PRO("com.ramdroid.appquarantinepro"),
        CON("com.android.vending.billing.InAppBillingService.COIN"),
        LUCKY_PATCHER_PLUS("com.chelpus.luckypatcher")
    }

    /**
     * Root-manager package names are kept apart from the cloaking tools in
     * KnownRootCloakingPackages and the apps in KnownDangerousAppsPackages.
     */
    enum class KnownRootAppsPackages (val packageName: String) {
        SU("com.noshufou.android.su"),
        ELITE("com.noshufou.android.su.elite"),
        SUPERSU("eu.chainfire.supersu"),
        SUPERUSER("com.koushikdutta.superuser"),
        SUPERUSER_THIRD("com.thirdparty.superuser"),
        YELLOWES("com.yellowes.su"),
        MAGISK("com.topjohnwu.magisk")
    }

    enum class KnownRootCloakingPackages (val packageName: String) {

        ROOT_CLOAK("com.devadvance.rootcloak"),
        ROOT_CLOAK_PLUS("com.devadvance.rootcloakplus"),
        XPOSED_INSTALLER("de.robv.android.xposed.installer"),
        SUBSTRATE("com.saurik.substrate"),
        TEMP_ROOT_REMOVE_JB("com.zachspong.temprootremovejb"),
        HIDE_MY_ROOT("com.amphoras.hidemyroot"),
        HIDE_MY_ROOT_FREE("com.amphoras.hidemyrootadfree"),
        HIDE_ROOT_PREMIUM("com.formyhm.hiderootPremium"),
        HIDE_ROOT("com.formyhm.hideroot")

    }

    /**
     * Unlike SuPaths, these have no trailing slash, so they name whole directories rather than
     * prefixes for a file name.
     */
    enum class PathsThatShouldNotBeWrtiable(val path: String) {
        SYSTEM("/system"),
        SYSTEM_BIN("/system/bin"),
        SYSTEM_SBIN("/system/sbin"),
        SYSTEM_XBIN("/system/xbin"),
        VENDOR("/vendor/bin"),
        SBIN("/sbin"),
        ETC("/etc");
    }



    /**
     * Every method returns a plain Boolean with no reason attached, so callers learn only whether
     * a check matched.
     */
    fun isRooted(): Boolean
    fun detectRootManagementApps(): Boolean
    fun detectPotentiallyDangerousApps(): Boolean
    fun detectRootCloakingApps(): Boolean
    fun detectTestKeys(): Boolean
    fun checkForDangerousProps(): Boolean
    fun checkForBinary(filename: String): Boolean
    fun checkForNative(): Boolean
    fun checkForRWPaths(): Boolean
    fun detectRootCloakingAppsAndNative(): Boolean
    fun isRootedWithoutBusyBoxCheck(): Boolean
    fun checkSuExists(): Boolean

}
