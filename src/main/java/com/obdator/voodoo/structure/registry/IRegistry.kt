/*
 * Contract the Injector reads: declared classes, and a factory for them.
 */
package com.obdator.voodoo.structure.registry

import kotlin.reflect.KClass

interface IRegistry {
	fun registered(): List<Registered>
	fun generate(cast: KClass<*>): Any?
}
