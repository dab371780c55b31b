/*
 * Sorts a URL string into one of four outcomes. URLValidator first decides whether the string is
 * usable at all. A chrome-protocol URL is then mapped to DEFAULT_BLOCK_REDIRECT, and a host whose
 * last two labels match an ALLOW_LIST entry passes through; everything else is plain valid.
 * processURL runs this flow through replaceWithRedirect and isPassthrough. Those parse the string
 * with ktor's URLBuilder via generateProtocol and generateHost, and generateRootDomain reduces the
 * host.
 */
package com.obdator.internal

import io.ktor.http.URLBuilder
import io.ktor.http.URLParserException

@Suppress("empty-block", "UnusedParameter")
public object AllowList {
    const val WEBROOT_DOMAIN = "obdator.com"
    const val AUTHENTICATION_DOMAIN = "webrootservices.com"
    const val WEBROOT_BLOCKPAGE_DOMAIN = "webrootmultiplatform.com"
    private val ALLOW_LIST = listOf(AUTHENTICATION_DOMAIN, WEBROOT_DOMAIN, WEBROOT_BLOCKPAGE_DOMAIN)
    const val CHROME_PROTOCOL = "chrome"
    const val DEFAULT_BLOCK_REDIRECT = "https://www.obdator.com/us/en/support/support-home"
    private val BLOCKED_PROTOCOL_LIST = listOf(CHROME_PROTOCOL)

    /**
     * Returns INVALID before any parsing, then REDIRECT, then PASSTHROUGH, else VALID; only
     * REDIRECT carries a target.
     */
    fun processURL(url: String): UrlType {
        if (URLValidator.isValidUrl(url)) {
            val redirect = replaceWithRedirect(url)
            if (redirect != null) {
                return UrlType(URL_FORMAT.REDIRECT, redirect)
            }
            // passthrough is only checked once no redirect applies
            if (isPassthrough(url)) {
                return UrlType(URL_FORMAT.PASSTHROUGH)
            }
        } else {
            return UrlType(URL_FORMAT.INVALID)
        }
        return UrlType(URL_FORMAT.VALID)
    }

    fun replaceWithRedirect(compare: String): String? {
        BLOCKED_PROTOCOL_LIST.forEach {
            if (generateProtocol(compare) == it) {
                return DEFAULT_BLOCK_REDIRECT
            }
        }
        return null
    }

    fun isPassthrough(compare: String): Boolean {
        val host = generateHost(compare) ?: return false
        val hostDomain: String = generateRootDomain(host) ?: return false
        ALLOW_LIST.forEach {
            if (it == hostDomain) {
                return true
            }
        }
        return false
    }

    fun generateProtocol(string: String): String? {
        // Strings under 5 characters skip parsing; like parse failures they give null, which never
        // equals a blocked protocol.
        if (string.isEmpty() || string.length < 5) {
            return null
        }
        lateinit var url: URLBuilder
        try {
            url = URLBuilder(string)
            return url.protocol.name
        } catch (e: URLParserException) {
            return null
        }
    }

    fun generateHost(string: String): String? {
        if (string.isEmpty() || string.length < 5) {
            return null
        }
        lateinit var url: URLBuilder
        try {
            url = URLBuilder(string)
            return if (!url.host.equals("localhost")) {
                url.host
            } else {
                null
            }
        } catch (e: URLParserException) {
            return null
        }
    }

    fun generateRootDomain(url: String): String? {
        val d = splitDomain(url)
        if (d.size < 2) return null
        return "${d[d.lastIndex - 1]}.${d[d.lastIndex]}"
    }

    fun splitDomain(domain: String): List<String> {
        val parts = domain.split('.')
        // A trailing dot, as in obdator.com., leaves an empty last part, which is dropped so it is
        // not counted as a label.
        if (parts.lastOrNull() == "") return parts.dropLast(1)
        return parts
    }
}
