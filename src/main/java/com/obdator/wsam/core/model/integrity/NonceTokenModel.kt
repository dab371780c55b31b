/*
 * Pairs a nonce with its ttl, kept as a string; both are required.
 */
package com.obdator.wsam.core.model.integrity

data class NonceTokenModel(
    val nonce: String,
    val ttl: String
)
