/*
 * Links one Protocol to its configuration string, with an active flag.
 */
package com.lorrovia.core.models

class OvpnConfigurationProtocol (

    var protocol: Protocol?=null,

    var configuration: String? = null,
    var active: Boolean = true
)
