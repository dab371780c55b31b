/*
 * Builds and recognises block-page URLs. generateBlockPage assembles an https URL on the block
 * authority and lets Uri.Builder encode the blocked URL, category id, app name, device language
 * and source into it as query parameters. isURLBlockpage recognises such pages by authority alone.
 * extractUrlFromBlockPage reads back the url parameter, so a generated page yields the original
 * address again. isURLValid is a separate format check on any string.
 */
package com.obdator.wsam.core.browsing

import android.net.Uri
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import java.util.Locale

/**
 * Generate a Block-Page with the following schema:
 *
 *   https://stop-page.example?
 *     url<String>
 *     &catid<String (int)>
 *     &appname<String>
 *     &lang<String>
 *     &source<String>
 */
class SecureBlockPage : IBlockPage {
    val logger: ILogger by Injection.Registry.inject()

    override fun generateBlockPage(
        applicationName: String,
        blockedURL: String,
        categoryId: Int,
        source: String,
    ): String {
        val uriBuilder =
            Uri.Builder().apply {
                scheme(BLOCK_URL_SCHEME)
                authority(BLOCK_URL_AUTHORITY)
                appendQueryParameter(BLOCK_URL_PARAM_URL, blockedURL)
                appendQueryParameter(BLOCK_URL_PARAM_CATEGORY_ID, categoryId.toString())
                appendQueryParameter(BLOCK_URL_PARAM_APPLICATION_NAME, applicationName)
                // The three-letter ISO 639-2 code, for example "eng" for an English locale rather
                // than "en".
                appendQueryParameter(BLOCK_URL_PARAM_LANGUAGE, Locale.getDefault().isO3Language)
                appendQueryParameter(BLOCK_URL_PARAM_SOURCE, source)
            }
        return uriBuilder.build().toString()
    }

    override fun isURLBlockpage(blockedURL: String): Boolean =
        try {
            val parsedUrl = Uri.parse(blockedURL)
            // Only the authority is compared, so a different scheme or path on the same host still
            // counts as a block page.
            parsedUrl.authority == BLOCK_URL_AUTHORITY
        } catch (e: Exception) {
            false
        }

    override fun isURLValid(url: String): Boolean = VALID_URL_REGEX.containsMatchIn(url)

    override fun extractUrlFromBlockPage(blockedURL: String): String? {
        val parsedUrl = Uri.parse(blockedURL)
        // Returns the decoded value, or null when the page has no url parameter.
        return parsedUrl.getQueryParameter(BLOCK_URL_PARAM_URL)
    }

    companion object {
        const val BLOCK_URL_SCHEME = "https"
        const val BLOCK_URL_AUTHORITY = "stop-page.example"
        const val BLOCK_URL_PARAM_URL = "url"
        const val BLOCK_URL_PARAM_CATEGORY_ID = "catid"
        const val BLOCK_URL_PARAM_APPLICATION_NAME = "appname"
        const val BLOCK_URL_PARAM_LANGUAGE = "lang"
        const val BLOCK_URL_PARAM_SOURCE = "source"
        val VALID_URL_REGEX = Regex("^(https?://)?[^\\s/$.?#]+\\.[^\\s]+$")
    }
}
