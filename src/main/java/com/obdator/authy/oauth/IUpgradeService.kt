/*
 * Gives a default upgradeAsync that follows the same pattern as the subscription one. Work starts
 * at once on the Default dispatcher in a new scope, the generated request goes to the API client,
 * and the result becomes an Either of IUpgradeResponse or Fail.
 */
package com.obdator.authy.oauth

import com.obdator.authy.upgrade.IUpgradeRequest
import com.obdator.authy.upgrade.IUpgradeResponse
import com.obdator.internal.IAPIClient
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

interface IUpgradeService: IOauthService {
    val client: IAPIClient
    val logger: ILogger
    override fun upgradeAsync(request: IUpgradeRequest): Deferred<Either<IUpgradeResponse, Fail>> =
        CoroutineScope(Dispatchers.Default).async {
            client.requestUpgrade(request.generate()).then {
                it as IUpgradeResponse
            }.onFail { Fail(it) }
        }
}
