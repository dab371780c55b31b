/*
 * Builds block-page markup for a blocked URL, recognises such pages, pulls the original URL back
 * out, and validates URLs.
 */
package com.obdator.wsam.core.browsing

interface IBlockPage {
    fun generateBlockPage(
        applicationName: String,
        blockedURL: String,
        categoryId: Int,
        source: String
    ): String

    fun isURLBlockpage(blockedURL: String): Boolean

    fun extractUrlFromBlockPage(blockedURL: String): String?
    fun isURLValid(url: String): Boolean
}
