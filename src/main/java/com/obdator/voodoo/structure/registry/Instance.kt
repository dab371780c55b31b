/*
 * Stored definition: owning registry's class name, target class, memory model.
 */
package com.obdator.voodoo.structure.registry

import kotlin.reflect.KClass

internal class Instance(
    val registryId: String,
    val inject: KClass<*>,
    val memoryModel: MEMORY_MODEL
)
