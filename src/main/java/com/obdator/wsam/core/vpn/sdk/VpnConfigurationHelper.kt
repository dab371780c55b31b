package com.obdator.wsam.core.vpn.sdk

import android.app.Application
import androidx.core.content.ContextCompat
import com.lorrovia.core.models.AtomConfiguration
import com.lorrovia.core.models.AtomNotification
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.vpn.VpnConfigProvider

/**
 * Helper class for VPN configuration during app initialization.
 * Handles test mode detection, configuration check, and VPN key retrieval from the config provider.
 */
object VpnConfigurationHelper {
    /**
     * Creates VPN configuration builder based on environment.
     * Automatically handles test vs production configuration.
     */
    fun createAtomConfiguration(application: Application): AtomConfiguration {
        // The build variant is told apart only by the package name suffix, so renaming the test
        // application id changes which branch runs.
        val packageName = application.packageName

        // Package names ending in ".test" get a placeholder configuration with an empty key, empty
        // texts and zero icon and colour, so the SDK can be built without reading the config
        // provider.
        return if (packageName.endsWith(".test")) {
            AtomConfiguration.Builder("")
                .setVpnInterfaceName("")
                .setNotification(
                    AtomNotification.Builder(
                        notificationId = 99999,
                        notificationTitle = "",
                        notificationDescription = "",
                        smallIconDrawable = 0,
                        tintColor = 0,
                    ).build(),
                ).build()
        } else {
            // The production branch is the only one that reads the key from VpnConfigProvider;
            // whether the key is present is not checked here, so callers can use isVpnConfigured
            // first.
            AtomConfiguration.Builder(getVPNKey())
                .setVpnInterfaceName(application.getString(R.string.vpn_interface_title))
                .setNotification(createVpnNotification(application))
                .build()
        }
    }

    /**
     * Creates the VPN notification configuration.
     */
    private fun createVpnNotification(application: Application): AtomNotification =
        AtomNotification.Builder(
            notificationId = 99999,
            notificationTitle = application.getString(R.string.vpn_notification_title),
            notificationDescription = application.getString(R.string.vpn_notification_message),
            smallIconDrawable = R.drawable.ic_vpn,
            tintColor = ContextCompat.getColor(application, R.color.medium_green),
        ).build()

    /**
     * Gets the VPN key from the config provider.
     */
    fun getVPNKey(): String = VpnConfigProvider.getVpnKey()

    /**
     * Validates whether VPN is properly configured.
     */
    fun isVpnConfigured(): Boolean = VpnConfigProvider.isVpnConfigured()
}
