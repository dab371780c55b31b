/*
 * Defines the fixed set of client kinds; each carries one client ID string per environment through
 * ClientCodes, so generateFromEnvironment picks the ID for a target environment. getByName turns a
 * configured name into one of these constants.
 */
package com.obdator.authy.oauth

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

/**
 * clientIDs per environment
 */
enum class CLIENT: ClientCodes {
    NTT {
        override val DEVELOP = "<NTT_DEVELOP_CLIENT_ID>"
        override val FEATURE = "<NTT_FEATURE_CLIENT_ID>"
        override val STAGING = "<NTT_STAGING_CLIENT_ID>"
        override val PRODUCTION = "<NTT_PRODUCTION_CLIENT_ID>"
    },
    CONSUMER {
        override val DEVELOP = "<CONSUMER_DEVELOP_CLIENT_ID>"
        override val FEATURE = "<CONSUMER_FEATURE_CLIENT_ID>"
        override val STAGING = "<CONSUMER_STAGING_CLIENT_ID>"
        override val PRODUCTION = "<CONSUMER_PRODUCTION_CLIENT_ID>"
    },
    CHROMEBOOK {
        override val DEVELOP = "<CHROMEBOOK_DEVELOP_CLIENT_ID>"
        override val FEATURE = "<CHROMEBOOK_FEATURE_CLIENT_ID>"
        override val STAGING = "<CHROMEBOOK_STAGING_CLIENT_ID>"
        override val PRODUCTION = "<CHROMEBOOK_PRODUCTION_CLIENT_ID>"
    };


    companion object {
        /**
         *  Make sure that this client type used in the app is one of the types we expect
         */
        fun getByName(clientName: String): CLIENT {
            // Matching ignores case: "Chromebook" lowercases to "chromebook", which equals
            // CHROMEBOOK's lowercased name, so CHROMEBOOK is returned.
            return when (clientName.lowercase()) {
                NTT.name.lowercase() -> NTT
                CHROMEBOOK.name.lowercase() -> CHROMEBOOK
                CONSUMER.name.lowercase() -> CONSUMER
                else -> {
                    // Any other name, the empty string included, is logged as an error and falls
                    // back to CONSUMER instead of throwing. The logger is looked up only on this
                    // path.
                    val logger = Injection.Registry.get<ILogger>()
                    logger.error { "Client APP_CLIENT_TYPE: $clientName not recognized, default to ${CONSUMER.name}" }
                    CONSUMER
                }
            }
        }
    }

}
