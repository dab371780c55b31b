package com.obdator.fullthrottle.bcti.internal

import com.obdator.fullthrottle.bcti.BCTIConfig
import com.obdator.fullthrottle.bcti.IBCTIConfig
import com.obdator.fullthrottle.blockpage.BlockPage
import com.obdator.fullthrottle.blockpage.IBlockPage
import com.obdator.internal.APIClient
import com.obdator.internal.IAPIClient
import com.obdator.internal.IPersistence
import com.obdator.internal.Persistence
import com.obdator.voodoo.platform.ISecureStoreManager
import com.obdator.voodoo.platform.SecureStoreManager
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registry
import kotlin.reflect.KClass

/**
 * Registry of the fullthrottle module: what [com.obdator.fullthrottle.FullThrottle] looks up. The
 * shared client and store are also Authy's; whichever module registers first provides them.
 */
internal class BCTIRegistration : Registry() {

    init {
        register<IBCTIConfig> { MEMORY_MODEL.KEEP }
        register<IBrightCloud> { MEMORY_MODEL.KEEP }
        register<IBlockPage> { MEMORY_MODEL.KEEP }
        register<IAPIClient> { MEMORY_MODEL.KEEP }
        register<IPersistence> { MEMORY_MODEL.KEEP }
        register<ISecureStoreManager> { MEMORY_MODEL.KEEP }
    }

    override fun generate(cast: KClass<*>): Any? = when (cast) {
        IBCTIConfig::class -> BCTIConfig.generate()
        IBrightCloud::class -> BCTIReputationClient()
        IBlockPage::class -> BlockPage()
        IAPIClient::class -> APIClient()
        IPersistence::class -> Persistence()
        ISecureStoreManager::class -> SecureStoreManager()
        else -> null
    }
}
