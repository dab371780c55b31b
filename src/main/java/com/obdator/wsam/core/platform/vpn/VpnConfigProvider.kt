package com.obdator.wsam.core.platform.vpn

import com.obdator.wsam.core.BuildConfig
import com.obdator.wsam.core.components.isDebugBuild

/**
 * The VPN SDK's key from the build configuration: the development key in debug builds, the
 * production key otherwise.
 */
object VpnConfigProvider {
    private const val PLACEHOLDER_SUFFIX = "_PLACEHOLDER"

    fun getVpnKey(): String = if (isDebugBuild()) BuildConfig.VPN_KEY_DEV else BuildConfig.VPN_KEY_PROD

    /**
     * False while the build carries no key of its own (blank or a placeholder).
     */
    fun isVpnConfigured(): Boolean = getVpnKey().let { it.isNotBlank() && !it.endsWith(PLACEHOLDER_SUFFIX) }
}
