/*
 * Submits one PingCallable per data center to a lightweight background executor as soon as it is
 * called. It then returns a Deferred on the IO dispatcher that waits on each future in turn and
 * collects the updated data centers in input order.
 */
package com.lorrovia.core.ping

import com.lorrovia.core.models.DataCenter
import com.lorrovia.core.threadPoolExecutor.DefaultExecutorSupplier
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class PingManager : IPing {
    override suspend fun doPingAsync(dataCenters: List<DataCenter>): Deferred<List<DataCenter>> {
        val executorService = DefaultExecutorSupplier().forLightWeightBackgroundTasks()
        val submits: MutableList<Future<DataCenter>> = ArrayList()
        for (dataCenter in dataCenters) {
            submits.add(executorService.submit(PingCallable(dataCenter)))
        }

        val responses: MutableList<DataCenter> = ArrayList()

        return CoroutineScope(Dispatchers.IO).async {
            // Future.get blocks an IO thread until that ping ends, and an exception thrown from
            // get fails the whole Deferred.
            for (submit in submits) {
                responses.add(submit.get())
            }
            return@async responses
        }

    }
}
