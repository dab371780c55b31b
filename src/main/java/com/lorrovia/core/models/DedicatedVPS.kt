/*
 * Immutable value tying a dedicated host name to its protocol, configuration and server type
 * strings.
 */
package com.lorrovia.core.models

data class DedicatedVPS(
    val dedicatedHostName: String,
    val protocol: Protocol,
    val configuration: String,
    val serverType: String
)
