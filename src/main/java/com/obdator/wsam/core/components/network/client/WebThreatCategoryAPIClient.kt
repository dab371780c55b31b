package com.obdator.wsam.core.components.network.client

import com.obdator.fullthrottle.bcti.internal.BCTIRequest
import com.obdator.wsam.core.components.network.api.WebThreatCategory

/**
 * The web threat category list, from the URL reputation service that fullthrottle asks.
 */
object WebThreatCategoryAPIClient {
    private val service: WebThreatCategory by lazy {
        RetrofitClient.retrofit("https://${BCTIRequest.BTCI_HOST}/${BCTIRequest.BTCI_API_VERSION}/")
            .create(WebThreatCategory::class.java)
    }

    fun getWebThreatCategoryService(): WebThreatCategory = service
}
