/*
 * Mutable holder pairing one protocol and port with its DNS settings, multiport flag and
 * configuration version.
 */
package com.lorrovia.core.models

internal class SmartConnectProtocolDns {
    var protocol: Protocol? = null
    var portNumber: Int? = null
    var dns: Dns? = null
    var multiportEnabled: Boolean? = null
    var active = true
    var configurationVersion: String? = null
}
