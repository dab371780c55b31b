/*
 * One declaration: target class, memory model, and whether it may override.
 */
package com.obdator.voodoo.structure.registry

import kotlin.reflect.KClass

class Registered(
    val inject: KClass<*>,
    val memoryModel: MEMORY_MODEL,
    val override: Boolean = false
)
