/*
 * Holds three nullable, mutable text fields, each defaulting to an empty string rather than null.
 */
package com.obdator.wsam.core.model.integrity

data class IntegrityModel(
    var app: String? = "",
    var device: String? = "",
    var account: String? = ""
)
