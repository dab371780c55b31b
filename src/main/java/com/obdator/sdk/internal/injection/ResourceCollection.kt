package com.obdator.sdk.internal.injection

/**
 * Collection of resource definitions handed over for registration
 */
class ResourceCollection constructor(resources: List<Resource<*>>) {
    /**
     * Holds definitions in declaration order, which decides which duplicate is kept on
     * registration.
     */
    val resources = resources
}
