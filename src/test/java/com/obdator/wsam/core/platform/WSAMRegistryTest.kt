package com.obdator.wsam.core.platform

import android.content.Context
import com.obdator.authy.core.IStateManagement
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.IRedBullAuthParser
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.structure.Injection
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import start.StandIns
import kotlin.reflect.KClass

/**
 * The app's registry as the app's start registers it: every interface the app looks up is handed out, as an object
 * of that interface.
 */
@RunWith(start.DeviceRunner::class)
class WSAMRegistryTest {

    @Test
    fun everyLookedUpInterfaceIsHandedOut() {
        val registered = WSAMRegistry(Injection.Registry.get(IProcessor::class)).registered().map { it.inject }
        // Looked up by the app too, registered by the libraries' and the providers' registries.
        val others = listOf(Context::class, IOauthService::class, IRedBullAuthParser::class, IServiceConfig::class,
            IStateManagement::class)
        val missing = (registered + others).filterNot { type: KClass<*> ->
            @Suppress("UNCHECKED_CAST")
            runCatching { type.isInstance(Injection.Registry.get(type as KClass<Any>)) }.getOrDefault(false)
        }
        assertEquals(emptyList<KClass<*>>(), missing)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
