/*
 * Holds one required integer reputation value.
 */
package com.obdator.wsam.core.components.network.model

data class GetInfo(
    val reputation: Int
)
