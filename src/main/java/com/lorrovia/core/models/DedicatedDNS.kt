/*
 * Mutable holder for a dedicated DNS host's name, IP address, port and optional protocol.
 */
package com.lorrovia.core.models

open class DedicatedDNS {

    var dedicatedHostName: String = ""; var dedicatedHostIP: String = ""; var portNumber: Int = 0
    var protocol: Protocol? = null
}
