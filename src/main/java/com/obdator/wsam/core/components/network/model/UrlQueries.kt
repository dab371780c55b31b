/*
 * Wraps one required GetInfo value in a field named getinfo.
 */
package com.obdator.wsam.core.components.network.model

data class UrlQueries(
    val getinfo: GetInfo
)
