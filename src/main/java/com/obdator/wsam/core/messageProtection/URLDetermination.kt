/*
 * Decides whether an SMS is dangerous by pulling out the first URL and asking FullThrottle for its
 * reputation. The lookup is callback-based, so a CompletableDeferred turns it into a suspending
 * call. The latest determination is kept in one Atomic field shared by every call on this
 * instance.
 */
package com.obdator.wsam.core.messageProtection

import android.util.Patterns

import com.obdator.fullthrottle.FullThrottle
import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.DETERMINATION
import com.obdator.voodoo.platform.Atomic
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class URLDetermination : IURLDetermination {
    companion object {
        private const val BAD_REPUTATION = "BAD"
    }

    /**
     * Holds a placeholder until the first successful lookup, after which each success overwrites
     * it.
     */
    private val reputation = Atomic(BCTIReputation("", DETERMINATION.REDIRECT))

    private suspend fun processUrlForDetermination(url: String): String {
        // The success callback completes with the determination enum's name, and the error
        // callback completes with an empty string, so a failed lookup can never equal BAD.
        return CompletableDeferred<String>().let { deferred ->
            FullThrottle.determine(url, {
                reputation.set(it)
                val determination = reputation.get().determination.name
                Injection.Registry.get(ILogger::class).debug { "Scanned Reputation ${reputation.get().determination.name}" }
                deferred.complete(determination)
            }, {
                Injection.Registry.get(ILogger::class).error { "${it.code} : ${it.message}" }
                deferred.complete("")
            })
            withContext(Dispatchers.IO) {
                deferred.await()
            }
        }
    }

    override fun parseUrlFromSms(sms: String): String {
        // Patterns.WEB_URL finds the first URL in the message
        val urlMatcher = Patterns.WEB_URL.matcher(sms)
        // Only the first match is used, so in "see a.com or b.com" only a.com is checked; no match
        // gives an empty string.
        if (urlMatcher.find()) {
            return sms.substring(urlMatcher.start(), urlMatcher.end())
        }
        return ""
    }

    override suspend fun isBadDetermination(sms: String): Boolean {
        val url = parseUrlFromSms(sms)
        Injection.Registry.get(ILogger::class).debug { "Retrieved URL: $url" }

        // An SMS with no URL is never treated as bad and no lookup is made.
        if (url.isNotEmpty()) {
            return processUrlForDetermination(url) == BAD_REPUTATION
        }
        return false
    }
}
