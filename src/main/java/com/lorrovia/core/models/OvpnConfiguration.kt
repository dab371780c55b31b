/*
 * Pairs a configuration version with a list of per-protocol configurations and an active flag.
 */
package com.lorrovia.core.models

class OvpnConfiguration (
    var configurationVersion: String? = null,

    var protocols: List<OvpnConfigurationProtocol>? = null,

    var active: Boolean = true
)
