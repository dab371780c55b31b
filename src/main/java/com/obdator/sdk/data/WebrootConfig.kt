/*
 * Holds the SDK settings and assembles them through a fluent Builder whose setters are private, so
 * values can only be set through the with methods. build validates the required fields and then
 * hands the builder to a private constructor that copies each value into the public constructor.
 */
package com.obdator.sdk.data

import android.app.Application
import android.content.Context
import com.obdator.sdk.event.EventException
import com.obdator.voodoo.platform.ILogger

class WebrootConfig(
        override var context: Context,
        override val apiKey: String,
        override val deepLinkSchema: String?,
        override val deepLinkHost: String?,
        override val pathActiveProtection: String?,
        override val logger: ILogger?,
        override val activeProtectionBroadcastResponse: IProtectionBroadcast?) : IWebrootConfig {

    /**
     * The non-null assertion on apiKey relies on build having rejected a null key first.
     */
    private constructor(builder: Builder) : this(builder.context,
            builder.apiKey!!,
            builder.deepLinkSchema,
            builder.deepLinkHost,
            builder.pathActiveProtection,
            builder.logger,
            builder.activeProtectionBroadcastResponse)

    /**
     * Each with method stores its argument and returns the same builder, so calls can be chained
     * in any order; calling one twice keeps the last value.
     */
    open class Builder(val context: Context) {
        var apiKey: String? = null
            private set
        var deepLinkSchema : String? = null
            private set
        var deepLinkHost : String? = null
            private set
        var pathActiveProtection : String? = null
            private set
        var logger : ILogger? = null
            private set
        var activeProtectionBroadcastResponse : IProtectionBroadcast? = null
            private set

        fun withApiKey(apiKey: String) = apply { this.apiKey = apiKey }

        fun withDeepLinkSchema(schema: String) = apply { this.deepLinkSchema = schema }
        fun withDeepLinkHost(host: String) = apply { this.deepLinkHost = host }
        fun withPathActiveProtection(path: String) = apply { this.pathActiveProtection = path }
        fun withLogger(logger: ILogger) = apply { this.logger = logger }
        fun withActiveProtectionBroadcastResponse(broadcaster: IProtectionBroadcast) = apply { this.activeProtectionBroadcastResponse = broadcaster }

        @Throws(EventException.WebrootAPIKeyException::class, EventException.WebrootContextException::class)
        fun build() : WebrootConfig {
            if (apiKey == null) throw EventException.WebrootAPIKeyException()
            // An Activity or any other Context that is not the Application is rejected.
            if (context !is Application) throw EventException.WebrootContextException()

           return WebrootConfig(this)
        }
    }
}
