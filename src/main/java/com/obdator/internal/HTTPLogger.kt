package com.obdator.internal

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import io.ktor.client.plugins.logging.Logger

// routes the network client's log output through our logging system
@Suppress("Unused")
public class HTTPLogger : Logger {

    private val log: ILogger by Injection.Registry.inject(ILogger::class)
    override fun log(message: String) {
        // Every client message goes out at debug level, prefixed with "NetClient:".
        log.debug { "NetClient: $message" }
    }
}
