/*
 * Holds SDK settings, namely a secret key, an optional base URL, VPN interface and remote
 * identifier, a notification, and analytics, pause and persistence flags. Both constructors are
 * private, so instances come only from the nested Builder. The Builder collects values through
 * chained setters and passes the key through CoreCryptoHelper.encrypt when it is created. build()
 * then picks a constructor by whether a notification was set. Each read of secretKey calls
 * CoreCryptoHelper.decrypt on the stored value, and baseUrl passes the stored URL through
 * Utilities.getValidBaseURL.
 */
package com.lorrovia.core.models

import com.lorrovia.core.helper.Utilities
import com.lorrovia.core.security.CoreCryptoHelper
import java.net.URL

open class AtomConfiguration {

    private var configuredUrl: URL? = null
    /**
     * Has no initializer, so every constructor must assign it; both default it to PREMIUM.
     */
    var SDKUserType: UserType
    private var isWhitelistingEnabled = false
    var vpnInterfaceName: String? = null
    /**
     * This initializer never survives construction, because both constructors assign
     * vpnRemoteIdentifier from the Builder. The Builder's default is null, so a built
     * configuration holds null unless setVpnRemoteIdentifier was called.
     */
    var vpnRemoteIdentifier: String? = "vpn-remote.example"
    var isAnalyticsEnabled = true
    private var enableVPNPause = false
    var isPersistVPNDetails = false

    var atomNotification: AtomNotification? = null

    // Kept encrypted in memory; decrypted on each read.
    private var encryptedSecretKey: String? = null

    /**
     * The !! throws NullPointerException if the stored value is null; a Builder-made configuration
     * holds whatever CoreCryptoHelper.encrypt returned.
     */
    val secretKey: String
        get() = CoreCryptoHelper.decrypt(encryptedSecretKey!!)

    /**
     * Used when a notification was set. It differs from the constructor below only by assigning
     * atomNotification, which that one leaves at its null initializer, so both give the same state
     * for the same inputs.
     */
    private constructor(secretKey: String?, baseUrl: URL?, vpnInterfaceName: String?, vpnRemoteIdentifier: String?,
                        enableWhitelisting: Boolean, atomNotification: AtomNotification?, persistVPNDetails: Boolean,
                        isAnalyticsEnabled: Boolean, enableVPNPause: Boolean, SDKUserType: UserType = UserType.PREMIUM) {
        this.encryptedSecretKey = secretKey
        this.configuredUrl = baseUrl
        this.isWhitelistingEnabled = enableWhitelisting
        this.vpnInterfaceName = vpnInterfaceName
        this.vpnRemoteIdentifier = vpnRemoteIdentifier
        this.atomNotification = atomNotification
        this.isPersistVPNDetails = persistVPNDetails
        this.isAnalyticsEnabled = isAnalyticsEnabled
        this.enableVPNPause = enableVPNPause
        this.SDKUserType = SDKUserType
    }

    private constructor(secretKey: String?, baseUrl: URL?, vpnInterfaceName: String?, vpnRemoteIdentifier: String?,
                        enableWhitelisting: Boolean, persistVPNDetails: Boolean, isAnalyticsEnabled: Boolean,
                        enableVPNPause: Boolean, SDKUserType: UserType = UserType.PREMIUM) {
        this.encryptedSecretKey = secretKey
        this.configuredUrl = baseUrl
        this.isWhitelistingEnabled = enableWhitelisting
        this.vpnInterfaceName = vpnInterfaceName
        this.vpnRemoteIdentifier = vpnRemoteIdentifier
        this.isPersistVPNDetails = persistVPNDetails
        this.isAnalyticsEnabled = isAnalyticsEnabled
        this.enableVPNPause = enableVPNPause
        this.SDKUserType = SDKUserType
    }

    /**
     * Read-only view; only Builder.enableVPNPause can make it true, and nothing shown turns it
     * back off.
     */
    val isVPNPauseEnabled: Boolean
        get() = enableVPNPause

    val baseUrl: String?
        get() {
            // The local copy lets the null check smart-cast, which Kotlin refuses on a mutable
            // property such as configuredUrl.
            val baseUrl = configuredUrl
            if (baseUrl != null) {
                return Utilities.getValidBaseURL(baseUrl)
            }
            return null
        }

    /**
     * Every setting except the key starts at the defaults below, and each setter returns this same
     * Builder for chaining, e.g. Builder(key).setBaseUrl(url).disableAnalytics().build().
     */
    class Builder(secretKey: String) {

        private var secretKey: String? = null
        private var baseUrl: URL? = null
        private var enableWhitelisting: Boolean = false
        private var persistVPNDetails: Boolean = false

        private var vpnInterfaceName: String? = null
        private var vpnRemoteIdentifier: String? = null

        private var atomNotification: AtomNotification? = null
        private var isAnalyticsEnabled = true
        private var enableVPNPause = false
        private var SDKUserType: UserType = UserType.PREMIUM


        init {
            this.secretKey = CoreCryptoHelper.encrypt(secretKey)
        }

        fun setBaseUrl(baseUrl: URL): Builder {
            this.baseUrl = baseUrl
            return this
        }


        fun setVpnInterfaceName(vpnInterfaceName: String): Builder {
            this.vpnInterfaceName = vpnInterfaceName
            return this
        }


        fun setVpnRemoteIdentifier(vpnRemoteIdentifier: String?): Builder {
            this.vpnRemoteIdentifier = vpnRemoteIdentifier
            return this
        }

        fun setNotification(atomNotification: AtomNotification): Builder {
            this.atomNotification = atomNotification
            return this
        }

        fun setSDKUserType(SDKUserType: UserType): Builder {
            this.SDKUserType = SDKUserType
            return this
        }

        fun persistVPNDetails(persistVPNDetails: Boolean): Builder {
            this.persistVPNDetails = persistVPNDetails
            return this
        }

        /**
         * Analytics start enabled; this is the only Builder call that changes the flag, and only
         * to false.
         */
        fun disableAnalytics(): Builder {
            isAnalyticsEnabled = false
            return this
        }

        fun enableVPNPause(): Builder {
            enableVPNPause = true
            return this
        }

        /**
         * The URL check runs only when setBaseUrl was called, and the constructor choice depends
         * solely on whether setNotification was called.
         */
        fun build(): AtomConfiguration {
            if (baseUrl != null) {
                Utilities.isValidBaseURL(baseUrl!!)
            }

            if (atomNotification != null) {
                return AtomConfiguration(secretKey, baseUrl, vpnInterfaceName, vpnRemoteIdentifier, enableWhitelisting, atomNotification, persistVPNDetails, isAnalyticsEnabled, enableVPNPause, SDKUserType)
            }

            return AtomConfiguration(secretKey, baseUrl, vpnInterfaceName, vpnRemoteIdentifier, enableWhitelisting, persistVPNDetails, isAnalyticsEnabled, enableVPNPause, SDKUserType)
        }
    }
}
