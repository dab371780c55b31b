/*
 * Contract for pinging data centers asynchronously, returning a deferred result list.
 */
package com.lorrovia.core.ping

import com.lorrovia.core.models.DataCenter
import kotlinx.coroutines.Deferred

interface IPing {
    suspend fun doPingAsync(dataCenters: List<DataCenter>): Deferred<List<DataCenter>>
}
