package com.obdator.sdk.internal.injection

/**
 *
 * Registered Resource operators defines dependency behavior
 **/
enum class ResourceType {
    /**
     * Factory creates on every get; Memory creates once and caches until unregistered or unloaded.
     */
    Factory, Memory
}
