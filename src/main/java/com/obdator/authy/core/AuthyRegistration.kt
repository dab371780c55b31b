/*
 * Registers the authy service interfaces with a registry and builds the implementation for each
 * one on request. The init block adds one entry per interface. generate maps a requested KClass to
 * a new instance, except for the configuration, which is the object passed to the constructor.
 */
package com.obdator.authy.core

import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.IRedBullAuthParser
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.oauth.OAuthConfig
import com.obdator.authy.oauth.OAuthService
import com.obdator.authy.oauth.RedBullAuthParser
import com.obdator.internal.APIClient
import com.obdator.internal.IAPIClient
import com.obdator.internal.IPersistence
import com.obdator.internal.Persistence
import com.obdator.internal.platform.CurrentTime
import com.obdator.internal.platform.ICurrentTime
import com.obdator.voodoo.platform.ISecureStoreManager
import com.obdator.voodoo.platform.SecureStoreManager
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registered
import com.obdator.voodoo.structure.registry.Registry
import kotlin.reflect.KClass

/**
 * The configuration passed in is returned for IServiceConfig and also handed to the state manager,
 * so both use one object.
 */
internal class AuthyRegistration(private val configuration: IServiceConfig) : Registry() {

    /**
     * Each interface listed here needs a matching branch in generate, or generate returns null for
     * it.
     */
    init {
        addToRegistry(Registered(IServiceConfig::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IOauthService::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IAPIClient::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IStateManagement::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(ICurrentTime::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IPersistence::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(ISecureStoreManager::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IRedBullAuthParser::class, MEMORY_MODEL.KEEP, false))
    }

    /**
     * Matching is by exact KClass equality, so requesting a concrete class such as OAuthService
     * falls through to null.
     */
    override fun generate(cast: KClass<*>): Any? = when {
        // This is the same instance on every call, not a new one.
        cast == IServiceConfig::class -> this.configuration
        cast == IOauthService::class -> OAuthService()
        cast == IAPIClient::class -> APIClient()
        // The cast throws ClassCastException when the configuration is an IServiceConfig that is
        // not an OAuthConfig.
        cast == IStateManagement::class -> AuthyStateManager((configuration as OAuthConfig))
        cast == IPersistence::class -> Persistence()
        cast == ICurrentTime::class -> CurrentTime()
        cast == ISecureStoreManager::class -> SecureStoreManager()
        cast == IRedBullAuthParser::class -> RedBullAuthParser()
        else -> null
    }
}
