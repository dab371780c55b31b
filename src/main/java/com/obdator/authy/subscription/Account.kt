/*
 * Holds an account's type string and feature list as serializable data, and maps the string
 * case-insensitively onto the TYPE enum.
 */
package com.obdator.authy.subscription

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
class Account constructor(
        @Required public val type: String,
        @Required public val features: List<String>
){

    /**
     * Compares the lowercased string with each constant's lowercased name, so "Trial" gives TRIAL;
     * any unmatched string gives DEFAULT.
     */
    public fun type() =
            when (type.lowercase()) {
                TYPE.COMPLETE.name.lowercase() -> TYPE.COMPLETE
                TYPE.PREMIERE.name.lowercase() -> TYPE.PREMIERE
                TYPE.TRIAL.name.lowercase() -> TYPE.TRIAL
                else -> TYPE.DEFAULT
            }

    public enum class TYPE {
        DEFAULT,
        COMPLETE,
        PREMIERE,
        TRIAL,
    }
}
