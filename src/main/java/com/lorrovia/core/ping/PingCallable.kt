/*
 * Pings one data center's ping address over ICMP and writes the outcome back into that same
 * DataCenter object, which it then returns. A successful reply sets reachable and the round-trip
 * time. An empty address, a failed reply or any Exception sets reachable to false, so exceptions
 * do not leave call.
 */
package com.lorrovia.core.ping

import android.text.TextUtils
import com.lorrovia.core.models.DataCenter
import java.util.concurrent.Callable
import org.icmp4j.IcmpPingUtil

class PingCallable(private val dataCenter: DataCenter) : Callable<DataCenter> {
    override fun call(): DataCenter {
        try {
            val pingRequest = IcmpPingUtil.createIcmpPingRequest()
            // An interrupt before the ping returns the data center untouched, leaving reachable
            // and responseTime as they were.
            if (Thread.currentThread().isInterrupted) return dataCenter
            if (!TextUtils.isEmpty(dataCenter.pingIpAddress)) {
                try {
                    // Waits at most 1000 ms for a reply to a 24-byte packet.
                    pingRequest.timeout = 1000L
                    pingRequest.packetSize = 24
                    pingRequest.host = dataCenter.pingIpAddress
                    val pingResponse = IcmpPingUtil.executePingRequest(pingRequest)
                    val state = pingResponse.successFlag
                    try {
                        if (state) {
                            dataCenter.reachable = true
                            // responseTime is only written here, so on failure it keeps whatever
                            // value it had before.
                            dataCenter.responseTime = pingResponse.rtt
                        } else {
                            dataCenter.reachable = false
                        }
                    } catch (ex: Exception) {
                        dataCenter.reachable = false
                    }
                } catch (ex: Exception) {
                    dataCenter.reachable = false
                }
            } else {
                dataCenter.reachable = false
            }
        } catch (ex: Exception) {
            dataCenter.reachable = false
        }
        return dataCenter
    }
}
