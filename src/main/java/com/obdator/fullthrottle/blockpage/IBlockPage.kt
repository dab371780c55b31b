package com.obdator.fullthrottle.blockpage

import com.obdator.fullthrottle.bcti.BCTIReputation

public interface IBlockPage {

    /**
     * Generates the url of a blockpage for the given [reputation]
     *
     * @param applicationName Name of the calling application.
     * @param reputation The [BCTIReputation] result to display on the block page.
     *
     * @return The generated blockpage url.
     */
    public fun generate(
        applicationName: String,
        reputation: BCTIReputation,
        language: ISO_639_2T,
        source: BLOCK_PAGE_SOURCE
    ): String

    /**
     * Checks whether a URL points at the block page host.
     */
    public fun isBlockpage(url: String): Boolean

    /**
     * Checks whether a URL is a domain or an http(s) URL that the block page can accept.
     */
    public fun isValid(url: String): Boolean

    /**
     * iso1 holds the two-letter code and iso2 the three-letter code, and the block page URL uses
     * iso2.
     */
    public enum class ISO_639_2T(public val iso1: String, public val iso2: String) {
        ENGLISH("en", "eng"),
        JAPANESE("ja", "jpn")
    }

    /**
     * The enum name itself is sent as the source parameter, so renaming a constant changes the
     * URL.
     */
    public enum class BLOCK_PAGE_SOURCE{
        WSAM,
        CHROME,
        SAFARI
    }

    public enum class OS {
        ANDROID,
        IOS
    }
}
