package com.lorrovia.sdk.android.multiport

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Probes each of [ports] on [hostName] and tells [delegate] which answer: over TCP a port is open when it accepts
 * a connection, over UDP when the acknowledgement server answers a datagram.
 */
class ScanPortsIperfRunnable(
    private val hostName: String,
    private val ports: List<Int>,
    private val delegate: HostAsyncResponse,
    private val isUdp: Boolean = false,
    private val timeoutMillis: Int = TIMEOUT_MILLIS
) : Runnable {

    override fun run() {
        for (port in ports) {
            if (Thread.currentThread().isInterrupted) return
            try {
                if (if (isUdp) probeUdp(port) else probeTcp(port)) delegate.onPortOpenSuccess(port)
                else delegate.onPortOpenFail(port)
            } catch (e: Exception) {
                delegate.onPortOpenFail(port, e)
            }
        }
    }

    private fun probeTcp(port: Int): Boolean {
        Socket().use { socket ->
            socket.connect(InetSocketAddress(hostName, port), timeoutMillis)
            return true
        }
    }

    private fun probeUdp(port: Int): Boolean {
        DatagramSocket().use { socket ->
            socket.soTimeout = timeoutMillis
            val probe = "ping".toByteArray()
            socket.send(DatagramPacket(probe, probe.size, InetAddress.getByName(hostName), port))
            val answer = DatagramPacket(ByteArray(64), 64)
            socket.receive(answer)
            return answer.length > 0
        }
    }

    companion object {
        const val TIMEOUT_MILLIS = 1500
    }
}
