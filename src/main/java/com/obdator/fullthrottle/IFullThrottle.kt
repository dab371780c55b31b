/*
 * Public contract: configure supplies BCTI settings, determine gives a URL's reputation to
 * complete or an error to fail, and blockpage turns a reputation into block-page text.
 */
package com.obdator.fullthrottle

import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.IBCTIConfig
import com.obdator.fullthrottle.blockpage.IBlockPage
import com.obdator.voodoo.standard.Fail

interface IFullThrottle {
    fun blockpage(
        application: String,
        reputation: BCTIReputation,
        language: IBlockPage.ISO_639_2T,
        source: IBlockPage.BLOCK_PAGE_SOURCE
    ): String

    fun configure(config: IBCTIConfig)

    fun determine(
        url: String,
        complete: (reputation: BCTIReputation) -> Unit,
        fail: (fails: Fail) -> Unit
    )
}
