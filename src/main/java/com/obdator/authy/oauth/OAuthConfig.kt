package com.obdator.authy.oauth

import io.ktor.client.request.HttpRequestBuilder
import kotlinx.serialization.Serializable

/**
 * Oauth Configuration parameter class
 *
 * @property client Client/Application
 * @property deviceId ID of the device that will authenticate
 * @property environment Authorization Environment to connect to
 * @property isVm Whether or not running inside virtual machine
 * @property hostname Hostname of Client/Application
 */
@Serializable
data class OAuthConfig(
    override val client: CLIENT,
    override val deviceId: String,
    override val environment: ENVIRONMENT,
    override val isVm: Boolean = false,
    override val hostname: String = ""
) : IServiceConfig {
    /**
     * Lazy so the mapping runs only on first use; the `when` covers every ENVIRONMENT, so adding a
     * value will not compile until it is mapped here.
     */
    private val host: String by lazy {
        when (environment) {
            ENVIRONMENT.DEVELOP     -> "north.example"
            ENVIRONMENT.FEATURE     -> "east.example"
            ENVIRONMENT.STAGING     -> "south.example"
            ENVIRONMENT.PRODUCTION  -> "central.example"
        }
    }

    /**
     * Kept apart from host because the reputation service maps environments differently: FEATURE
     * and PRODUCTION share central.example, and only DEVELOP gets a dev. prefix.
     */
    private val bulkUrlReputationHost: String by lazy {
        when (environment) {
            ENVIRONMENT.DEVELOP     -> "dev.central.example"
            ENVIRONMENT.FEATURE     -> "central.example"
            ENVIRONMENT.STAGING     -> "south.example"
            ENVIRONMENT.PRODUCTION  -> "central.example"
        }
    }

    /**
     * Explicitly delegates to the IServiceConfig default, so this config adds nothing to outgoing
     * requests.
     */
    override fun defaultRequestBuilder(): HttpRequestBuilder = super.defaultRequestBuilder()

    override fun redirectURI() = "wsam://com.obdator.authy.authorization.receiver"

    override fun pathAuthorization() = "v1/authorize"
    override fun pathToken() = "v1/token"
    override fun pathRefresh() = "v1/refresh"
    override fun pathSubscription() = "v4/subscription"
    override fun pathUpgrade() = "v1/upgrade"
    /**
     * For example, PRODUCTION gives oauth2.central.example and accountsHost gives
     * account.central.example.
     */
    override fun oAuthHost() = "oauth2.$host"
    override fun accountsHost() = "account.$host"
    /**
     * For example, DEVELOP gives bctireputation.dev.central.example.
     */
    override fun bulkUrlApiHost() = "bctireputation.$bulkUrlReputationHost"

    /**
     * The client ID depends on both client and environment, so the same client gets a different ID
     * per environment.
     */
    override fun clientId(): String = client.generateFromEnvironment(environment = environment)

    /**
     * Builder class used to easily generate an OAuthConfig based on workflow configuration settings
     *
     * @property client Client/Application
     * @property deviceId A unique ID used to identify the device that will authenticate
     * @property environment Authorization Environment to connect to
     * @property hostname Hostname of Client/Application
     * @property isvm Whether or not running inside virtual machine
     */
    class Builder(valuesBlock: Builder.() -> Unit = {}) {
        private lateinit var client: CLIENT
        private lateinit var deviceId: String
        private lateinit var environment: ENVIRONMENT
        private var hostname: String = ""
        private var isvm: Boolean = false

        fun setClient(client: CLIENT) = apply { this.client = client }
        fun setDeviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun setEnvironment(environment: ENVIRONMENT) = apply { this.environment = environment }
        fun setHostname(hostname: String) = apply { this.hostname = hostname }
        fun setIsvm(isvm: Boolean) = apply { this.isvm = isvm }

        // Runs the caller's block on construction, so fields set there are in place before
        // build().
        init { valuesBlock() }

        // Client, environment and device ID are checked in that order, and the first one missing
        // is reported; hostname is optional and stays empty unless set before build().
        fun build(): OAuthConfig {
            if(!::client.isInitialized) throw Throwable("Client is required")
            if(!::environment.isInitialized) throw Throwable("Authorization environment is required")
            if(!::deviceId.isInitialized) throw Throwable("Device ID is required for proper application identification")

            return OAuthConfig(
                client = client,
                deviceId = deviceId,
                environment = environment,
                hostname = hostname,
                isVm = isvm
            )
        }
    }
}
