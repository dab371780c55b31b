package com.obdator.sdk.internal.injection

/**
 *
 * Object definition of resource type to be injectable in IComponent classes
 *
 **/
sealed class Resource<T> constructor(
    val key: Class<T>,
    val type: ResourceType,
    val create: ()->T
) {
    /**
     * Only concrete subtype; the sealed parent keeps every definition carrying a key class, a
     * lifetime type and a creator.
     */
    class Create<T>(
        key: Class<T>,
        type: ResourceType,
        create: ()->T
    ): Resource<T>(key, type, create)
}
