/*
 * Builds block-page links on a fixed HTTPS host, carrying the blocked URL, app name, three-letter
 * language code, first category id, source and lowercase OS name as query parameters. It also
 * recognises such links by their host and screens strings against a loose domain-or-http(s)
 * pattern.
 */
package com.obdator.fullthrottle.blockpage

import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.blockpage.IBlockPage.BLOCK_PAGE_SOURCE
import com.obdator.fullthrottle.blockpage.IBlockPage.ISO_639_2T
import com.obdator.internal.platform.Environment

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol

import kotlin.text.Regex

public class BlockPage : IBlockPage {

    public override fun generate(
        applicationName: String,
        reputation: BCTIReputation,
        language: ISO_639_2T,
        source: BLOCK_PAGE_SOURCE
    ): String =
        URLBuilder().apply {
            protocol = URLProtocol.HTTPS
            host = BLOCK_URL_AUTHORITY
            parameters.append(BLOCK_URL_PARAM_URL, reputation.url)
            parameters.append(BLOCK_URL_PARAM_APPLICATION_NAME, applicationName)
            parameters.append(BLOCK_URL_PARAM_LANGUAGE, language.iso2)
            parameters.append(
                BLOCK_URL_PARAM_CATEGORY_ID,
                (reputation.categories?.firstOrNull()?.catid ?: 0).toString()
            )
            parameters.append(BLOCK_URL_PARAM_SOURCE, source.name)
            // The OS name is read from a new Environment on each call and lowercased.
            parameters.append(
                BLOCK_URL_PARAM_OS,
                Environment().os.name.lowercase()
            )
        }.buildString()

    /**
     * Only the host is compared, so any scheme, path or port on that host counts as a block page.
     */
    public override fun isBlockpage(url: String): Boolean =
        URLBuilder(url).host == BLOCK_URL_AUTHORITY

    /**
     * The anchors make the whole string match: a label free of whitespace, slash, dollar, dot, ?
     * and # before a dot, e.g. example.com passes, localhost fails.
     */
    public override fun isValid(url: String): Boolean {
        return VALID_URL_REGEX.containsMatchIn(url)
    }


    public companion object {
        public const val BLOCK_URL_AUTHORITY: String = "block.filterpage.example"
        public const val BLOCK_URL_PARAM_URL: String = "url"
        public const val BLOCK_URL_PARAM_APPLICATION_NAME: String = "appname"
        public const val BLOCK_URL_PARAM_LANGUAGE: String = "lang"
        public const val BLOCK_URL_PARAM_CATEGORY_ID: String = "catid"
        public const val BLOCK_URL_PARAM_SOURCE: String = "source"
        public const val BLOCK_URL_PARAM_OS: String = "os"

        // only support domains and http(s)
        public val VALID_URL_REGEX: Regex = Regex("^(https?://)?[^\\s/$.?#]+\\.[^\\s]+$")
    }
}
