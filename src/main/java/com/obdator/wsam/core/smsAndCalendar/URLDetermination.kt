/*
 * Decides whether an SMS carries a link judged bad. It takes the first web URL in the text,
 * resolves it through URLExtractorFromTinyUrl, then asks FullThrottle.determine for a reputation
 * and compares the determination name to "BAD". The callback-based determine call is turned into a
 * suspend result with a CompletableDeferred, and the latest reputation received is kept in an
 * Atomic field.
 */
package com.obdator.wsam.core.smsAndCalendar

import android.util.Patterns
import com.obdator.fullthrottle.FullThrottle
import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.DETERMINATION
import com.obdator.voodoo.platform.Atomic
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.URLExtractorFromTinyUrl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.regex.Matcher

class URLDetermination : IURLDetermination {

    /**
     * Holds the reputation from the most recent complete callback. It starts with an empty URL and
     * REDIRECT until the first answer arrives.
     */
    private val reputation = Atomic(BCTIReputation("", DETERMINATION.REDIRECT))

    private suspend fun processUrlForDetermination(url: String): String {
        val determinationResult = CompletableDeferred<String>()

        FullThrottle.determine(url,
            complete = { bcReputation ->
                this.reputation.set(bcReputation)
                val result = this.reputation.get().determination.name
                Injection.Registry.get(ILogger::class).debug { "Scanned Reputation ${this.reputation.get().determination.name}" }
                determinationResult.complete(result)
            },
            fail = { fail ->
                Injection.Registry.get(ILogger::class).error { "${fail.code} : ${fail.message}" }
                determinationResult.complete("")
            }
        )
        // Suspends on the IO dispatcher until one of the two callbacks completes the deferred.
        return withContext(Dispatchers.IO) { determinationResult.await() }
    }

    override fun parseUrlFromSms(sms: String): String {
        val matcher: Matcher = Patterns.WEB_URL.matcher(sms)
        // Only the first match is used, so any later links in the same message are not checked.
        if (matcher.find()) {
            val url = sms.substring(matcher.start(), matcher.end())
            return URLExtractorFromTinyUrl.extractURL(url)
        }
        return ""
    }

    override suspend fun isBadDetermination(sms: String): Boolean {
        val url = parseUrlFromSms(sms)
        Injection.Registry.get(ILogger::class).debug { "Retrieved URL: $url" }

        if (url.isNotEmpty()) {
            return processUrlForDetermination(url) == BAD_REPUTATION
        }
        // A message with no URL is treated as not bad and triggers no lookup.
        return false
    }

    companion object {
        private const val BAD_REPUTATION = "BAD"
    }
}
