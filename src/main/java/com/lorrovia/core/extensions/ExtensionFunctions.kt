package com.lorrovia.core.extensions

import com.lorrovia.core.errors.Errors
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.DataCenter
import com.lorrovia.core.ping.IPing
import com.lorrovia.core.ping.PingManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Pings the distinct data centers of all cities, sets each city's latency to the lowest
 * response time of its reachable data centers and passes the cities to [response], sorted by
 * latency with unmeasured (zero latency) cities last.
 */
@Throws(AtomException::class)
fun List<City>.pingCities(
    response: (List<City>) -> Unit,
    exception: (Exception) -> Unit
) {
    try {
        val dataCenters = mutableListOf<DataCenter>()
        this.forEach { city ->
            city.dataCenters?.let {
                dataCenters.addAll(it.filterNotNull().toMutableList())
            }
        }
        // Cities can share a data center, so each id is pinged once; results are then matched back
        // by id for every city that lists it.
        val distinctDataCenters: MutableList<DataCenter> =
            dataCenters.distinctBy { it.id }.toMutableList()
        val ping = PingManager()
        // The callback runs later on an IO thread, after this function has returned, so callers
        // must not expect the list sorted on return and must switch threads themselves before
        // touching UI state.
        CoroutineScope(Dispatchers.IO).launch {
            try {
            ping.doPingAsync(distinctDataCenters).await()
                .apply {
                    this@pingCities.forEach { city ->
                        val r = mutableListOf<DataCenter>()
                        city.dataCenters?.forEach { pd ->
                            // look the data center up in the ping results
                            val avgReach = firstOrNull { pd?.id == it.id && it.reachable }
                            avgReach?.let {
                                r.add(it)
                            }
                        }
                        val dc = r.minByOrNull { it.responseTime }
                        // Zero marks "no measurement", which is why the later split treats zero as
                        // unknown rather than fastest.
                        city.latency =dc?.responseTime ?:0
                    }
                    val withZeroRTT = this@pingCities.filter { it.latency == 0 }
                    val withOutZeroRTT = this@pingCities.filter { it.latency != 0 }
                    val tmpList = withOutZeroRTT.sortedBy { it.latency }.toMutableList()
                    // Example: latencies 40, 0, 15 give the order 15, 40, 0; zero cities keep
                    // their original relative order.
                    tmpList.addAll(withZeroRTT)
                    response.invoke(tmpList)
                    return@launch
                }
            } catch (e: Exception) {
                exception.invoke(e)
            }
        }
    } catch (e: Exception) {
        // Only failures before the coroutine starts reach this catch; anything thrown inside
        // launch, including by doPingAsync or response, is passed to exception
        // and is never wrapped here.
        throw AtomException(
            Errors.CommonErrorCodes.Ping_Error_7309,
            Errors.getCommonErrorMessage(Errors.CommonErrorCodes.Ping_Error_7309),
            e
        )
    }
}

/**
 * Pings the distinct data centers of all countries, sets each country's latency to the lowest
 * response time of its reachable data centers and passes the countries to [response], sorted by
 * latency with unmeasured (zero latency) countries last.
 */
fun List<Country>.pingCountries(
    response: (List<Country>) -> Unit,
    exception: (Exception) -> Unit
) {
    try {
        val dataCenters = mutableListOf<DataCenter>()
        this.forEach { city ->
            city.dataCenters?.let {
                dataCenters.addAll(it.filterNotNull().toMutableList())
            }
        }
        val distinctDataCenters: MutableList<DataCenter> =
            dataCenters.distinctBy { it.id }.toMutableList()
        val ping: IPing = PingManager()
        // Same threading rule as for cities: response is invoked from an IO thread after this
        // function returns.
        CoroutineScope(Dispatchers.IO).launch {
            try {
            ping.doPingAsync(distinctDataCenters).await()
                .apply {
                    this@pingCountries.forEach { city ->
                        val r = mutableListOf<DataCenter>()
                        city.dataCenters?.forEach { pd ->
                            pd?.apply {
                                // look the data center up in the ping results
                                val avgReach = firstOrNull {
                                    this.id == it.id && it.reachable
                                }
                                avgReach?.let {
                                    r.add(it)
                                }
                            }
                        }
                        val dc = r.minByOrNull { it.responseTime }
                        city.latency =dc?.responseTime ?:0
                    }
                    // Zero latency means no reachable data center was found, so these countries go
                    // last instead of first.
                    val withZeroRTT = this@pingCountries.filter { it.latency == 0 }
                    val withOutZeroRTT = this@pingCountries.filter { it.latency != 0 }
                    val tmpList = withOutZeroRTT.sortedBy { it.latency }.toMutableList()
                    tmpList.addAll(withZeroRTT)
                    response.invoke(tmpList)
                    return@launch
                }
            } catch (e: Exception) {
                exception.invoke(e)
            }
        }

    } catch (e: Exception) {
        throw AtomException(
            Errors.CommonErrorCodes.Ping_Error_7309,
            Errors.getCommonErrorMessage(Errors.CommonErrorCodes.Ping_Error_7309),
            e
        )
    }
}
