/*
 * Connection states, including pausing, disconnecting and error, as plain enum constants.
 */
package com.obdator.wsam.core.vpn.sdk

enum class VpnConnectionStatus { CONNECTED, PAUSED, DISCONNECTED, CONNECTING, DISCONNECTING, PAUSING, ERROR }
