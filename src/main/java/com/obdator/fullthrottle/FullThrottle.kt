/*
 * Merges BCTI reputation lookups, block-page generation and log control into one object that
 * serves as IFullThrottle. Its logger, config, blockPage and reputationAPI come from
 * Injection.Registry through property delegates. The init block registers a BCTIRegistration with
 * Injection. determine passes a URL to processURLS, which runs the IBCTIFacade default. blockpage
 * calls the injected blockPage directly.
 */
package com.obdator.fullthrottle

import com.obdator.fullthrottle.bcti.BCTIConfig
import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.IBCTIConfig
import com.obdator.fullthrottle.bcti.internal.BCTIRegistration
import com.obdator.fullthrottle.bcti.internal.BCTIRequest
import com.obdator.fullthrottle.bcti.internal.IBCTIFacade
import com.obdator.fullthrottle.bcti.internal.IBrightCloud
import com.obdator.fullthrottle.blockpage.BlockpageFacade
import com.obdator.fullthrottle.blockpage.IBlockPage
import com.obdator.internal.ILogManager
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection

object FullThrottle: IFullThrottle,
    IBCTIFacade,
    BlockpageFacade,
    ILogManager
{
    override val logger: ILogger by Injection.Registry.inject(ILogger::class)
    override val config: IBCTIConfig by Injection.Registry.inject(IBCTIConfig::class)
    override val blockPage: IBlockPage by Injection.Registry.inject(IBlockPage::class)
    override val reputationAPI: IBrightCloud by Injection.Registry.inject(IBrightCloud::class)

    init {
        Injection.register(BCTIRegistration())
    }

    // Only a BCTIConfig instance is persisted. Any other IBCTIConfig implementation is ignored,
    // and the call does nothing.
    override fun configure(Fullthrottle: IBCTIConfig) {
        if (Fullthrottle is BCTIConfig) {
            BCTIConfig.persist(Fullthrottle)
        }
    }

    // Passes the URL and both callbacks unchanged to processURLS.
    override fun determine(url: String, complete: (BCTIReputation) -> Unit, fail: (Fail) -> Unit) {
        processURLS(url, complete, fail)
    }

    // The qualified super call runs the default from ILogManager.
    override fun disableLogging() {
        super<ILogManager>.disableLogging()
    }

    override fun enableDebugLogging(enabled: Boolean) {
        super<ILogManager>.enableDebugLogging(enabled)
    }

    // Suspending overload from IBCTIFacade. It differs from the block-page generate below in its
    // parameters, and the qualified super runs that interface's default.
    override suspend fun generate(
        builder: BCTIRequest.Builder,
        complete: (BCTIReputation) -> Unit,
        fail: (Fail) -> Unit
    ) {
        super<IBCTIFacade>.generate(builder, complete, fail)
    }

    // Returns whatever the BlockpageFacade default generate produces.
    override fun generate(
        application: String,
        reputation: BCTIReputation,
        language: IBlockPage.ISO_639_2T,
        source: IBlockPage.BLOCK_PAGE_SOURCE
    ) = super<BlockpageFacade>.generate(application, reputation, language, source)

    override fun processURLS(url: String, complete: (BCTIReputation) -> Unit, fail: (Fail) -> Unit) {
        super<IBCTIFacade>.processURLS(url, complete, fail)
    }

    // Skips the BlockpageFacade default and asks the injected blockPage for the page.
    override fun blockpage(
        application: String,
        reputation: BCTIReputation,
        language: IBlockPage.ISO_639_2T,
        source: IBlockPage.BLOCK_PAGE_SOURCE
    ) = blockPage.generate(application, reputation, language, source)
}
