@file:JvmName("ResourceBuilderKt")

package com.obdator.sdk.internal.injection

/**
 * Factory Container to return populated collection of memory/factory resource objects
 *
 * Syntactic Sugar for Resource classes
 * Adheres to DI for registration of resources
 *
 * Resource DSL: memory (inject shared instance upon initial inject call)/factory (new instance everytime)
 */
fun resources(block: ResourceBuilder.() -> Unit) = ResourceBuilder(ArrayList()).apply { block() }.let { ResourceCollection(it.resources) }
