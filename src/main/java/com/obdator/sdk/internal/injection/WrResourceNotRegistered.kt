package com.obdator.sdk.internal.injection

/**
 *
 * Error describing a requested type that has no registered resource
 *
 * @param key name of the requested class
 *
 **/
internal class WrResourceNotRegistered constructor(key: String) : IllegalStateException(
    "No definition found for ${key}")
