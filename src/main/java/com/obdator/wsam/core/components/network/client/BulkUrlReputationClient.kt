package com.obdator.wsam.core.components.network.client

import com.obdator.wsam.core.components.network.api.BulkUrlReputationService

/**
 * The bulk URL reputation service, on the account configuration's reputation host.
 */
object BulkUrlReputationClient {
    @get:JvmName("bulkUrlReputationService")
    val bulkUrlReputationService: BulkUrlReputationService by lazy {
        RetrofitClient.retrofit(RetrofitClient.bulkUrlReputationUrl()).create(BulkUrlReputationService::class.java)
    }

    fun getBulkUrlReputationService(): BulkUrlReputationService = bulkUrlReputationService
}
