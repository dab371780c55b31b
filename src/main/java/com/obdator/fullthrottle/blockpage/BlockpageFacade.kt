/*
 * Lets implementers build block-page URLs by forwarding every argument unchanged to the blockPage
 * they supply.
 */
package com.obdator.fullthrottle.blockpage

import com.obdator.fullthrottle.bcti.BCTIReputation

public interface BlockpageFacade {

    public val blockPage: IBlockPage

    public fun generate(
        applicationName: String,
        reputation: BCTIReputation,
        language: IBlockPage.ISO_639_2T,
        source: IBlockPage.BLOCK_PAGE_SOURCE
    ): String = blockPage.generate(applicationName,reputation,language,source)
    }
