/*
 * Classifies URL strings by prefix or shape. Most helpers test one scheme or base. isValidUrl
 * rejects null, empty and strings shorter than BASE_URL_VALID_LENGTH, then accepts the string if
 * any helper matches, with the regex check for bare host names near the end of the chain. The
 * http, https, chrome and wsam checks compare case-insensitively; the others use case-sensitive
 * startsWith.
 */
package com.obdator.internal

public object URLValidator {
    public const val ASSET_BASE: String = "file:///android_asset/"
    public const val PROXY_BASE: String = "file:///cookieless_proxy/"
    public const val FILE_BASE: String = "file:"
    public const val ABOUT_BASE: String = "about:"
    public const val JAVASCRIPT_BASE: String = "javascript:"
    public const val CONTENT_BASE: String = "content:"

    public const val PROTOCOL_HTTP: String = "http://"
    public const val PROTOCOL_HTTPS: String = "https://"
    public const val PROTOCOL_CHROME: String = "chrome://"
    public const val PROTOCOL_WSAM: String = "wsam://"

    public const val BASE_URL_VALID_LENGTH: Int = 6
    private val VALID_URL_REGEX = Regex("^(https?://)?[^\\s/$.?#]+\\.[^\\s]+$")

    public fun isAssetUrl(url: String?): Boolean {
        return url?.startsWith(ASSET_BASE) ?: false
    }

    // file: URLs outside the asset and proxy bases
    public fun isFileUrl(url: String?): Boolean {
        // Elvis binds tighter than ===, so each part reads (startsWith ?: false) === false,
        // meaning the asset and proxy prefixes are both absent.
        return if (url?.startsWith(FILE_BASE) ?: false) {
            (url?.startsWith(ASSET_BASE) ?: false === false) && (url?.startsWith(PROXY_BASE) ?: false === false)
        } else {
            false
        }
    }

    public fun isAboutUrl(url: String?): Boolean {
        return url?.startsWith(ABOUT_BASE) ?: false
    }

    public fun isWSAMUrl(url: String?): Boolean {
        var result = false
        if (null != url) {
            if (url.length > BASE_URL_VALID_LENGTH) {
                val base = url.substring(0, PROTOCOL_WSAM.length)
                if (base.equals(PROTOCOL_WSAM, ignoreCase = true)) {
                    result = true
                }
            }
        }
        return result
    }

    public fun isHttpUrl(url: String?): Boolean {
        var result = false
        if (null != url) {
            if (url.length > BASE_URL_VALID_LENGTH) {
                val base = url.substring(0, PROTOCOL_HTTP.length)
                if (base.equals(PROTOCOL_HTTP, ignoreCase = true)) {
                    result = true
                }
            }
        }
        return result
    }

    public fun isHttpsUrl(url: String?): Boolean {
        var result = false
        if (null != url) {
            if (url.length > PROTOCOL_HTTP.length) {
                val base = url.substring(0, PROTOCOL_HTTPS.length)
                if (base.equals(PROTOCOL_HTTPS, ignoreCase = true)) {
                    result = true
                }
            }
        }
        return result
    }

    public fun isChromeUrl(url: String?): Boolean {
        var result = false
        if (null != url) {
            if (url.length > PROTOCOL_HTTPS.length) {
                val base = url.substring(0, PROTOCOL_CHROME.length)
                if (base.equals(PROTOCOL_CHROME, ignoreCase = true)) {
                    result = true
                }
            }
        }
        return result
    }

    public fun isJavaScriptUrl(url: String?): Boolean {
        return url?.startsWith(JAVASCRIPT_BASE) ?: false
    }

    public fun isContentUrl(url: String?): Boolean {
        return url?.startsWith(CONTENT_BASE) ?: false
    }

    public fun isValidUri(url: String?): Boolean {
        return url?.let { VALID_URL_REGEX.containsMatchIn(input = it) } ?: false
    }

    public fun isValidUrl(url: String?): Boolean {
        var result = false

        when {
            null != url && url.isNotEmpty() -> {
                when {
                    // Checked first, so a 5-character string like a.com is rejected even though
                    // isValidUri would match it.
                    url.length < BASE_URL_VALID_LENGTH -> {
                        // No strings shorter than 6 characters are valid
                        result = false
                    }
                    // Every matching branch sets true, so the order changes only which helper is
                    // tried; a string matching none leaves result false. A URL under PROXY_BASE
                    // passes no prefix check and fails the regex, because a slash comes before any
                    // dot, so it is invalid.
                    this.isAssetUrl(url) -> {
                        // Files inside assets
                        result = true
                    }
                    this.isFileUrl(url) -> {
                        // Files anywhere else
                        result = true
                    }
                    this.isAboutUrl(url) -> {
                        // about: URIs
                        result = true
                    }
                    this.isHttpUrl(url) -> {
                        // Cleartext HTTP URIs
                        result = true
                    }
                    this.isHttpsUrl(url) -> {
                        // Encrypted HTTPS URIs
                        result = true
                    }
                    this.isChromeUrl(url) -> {
                        // chrome:// URIs
                        result = true
                    }
                    this.isJavaScriptUrl(url) -> {
                        // JavaScript URIs
                        result = true
                    }
                    this.isContentUrl(url) -> {
                        // Android content URIs
                        result = true
                    }
                    this.isValidUri(url) -> {
                        // Bare hostname or IP address
                        result = true
                    }
                    this.isWSAMUrl(url) -> {
                        // Checks if the URL starts with wsam:// protocol
                        result = true
                    }
                }
            }
            else -> {
                // Nothing passed in, not valid
                result = false
            }
        }

        return result
    }
}
