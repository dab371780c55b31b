package com.obdator.fullthrottle.bcti.internal

import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.BCTIResponse
import com.obdator.fullthrottle.bcti.DETERMINATION
import com.obdator.internal.HTTPFail
import com.obdator.internal.IAPIClient
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail
import com.obdator.voodoo.structure.Injection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The reputation API over [IAPIClient.requestReputation]: the BCTI answer for the request's URL
 * becomes a [BCTIReputation]. A score in [BAD_REPUTATION] is BAD, any other score (unknown
 * included) is GOOD; a status other than 200 or an answer without the URL is a failure.
 */
internal class BCTIReputationClient : IBrightCloud {

    override val client: IAPIClient by Injection.Registry.inject(IAPIClient::class)

    override fun generateReputationAsync(request: IBCTIRequest): Deferred<Either<BCTIReputation, Fail>> =
        CoroutineScope(Dispatchers.Default).async {
            client.requestReputation(request.generate())
                .onFail { Fail(it) }
                .flat { response -> toReputation(request.urls.first(), response) }
        }

    private fun toReputation(url: String, response: BCTIResponse): Either<BCTIReputation, Fail> {
        if (response.status != STATUS_OK) {
            return raiseFail(Fail(HTTPFail(response.status, response.errormsg ?: response.status_description ?: "")))
        }
        val info = response.results?.firstOrNull()?.queries?.getinfo
            ?: return raiseFail(Fail(Fail.CODE.ERROR_404, "No reputation for $url"))
        return raise(
            BCTIReputation(
                url = url,
                determination = if (info.reputation in BAD_REPUTATION) DETERMINATION.BAD else DETERMINATION.GOOD,
                categories = info.cats
            )
        )
    }

    companion object {
        private const val STATUS_OK = 200

        /** The scores the app treats as bad (its reputation assessment: 1..20 BAD). */
        val BAD_REPUTATION = 1..20
    }
}
