/*
 * Account state that starts active, with VPN credentials null until assigned.
 */
package com.lorrovia.core.models

open class DefaultAccount {
    var active = true
    var vpnUsername: String? = null
    var vpnPassword: String? = null
}
