/*
 * Default registry that declares ILogger as kept, so Injection builds one Logger and reuses it.
 */
package com.obdator.voodoo.structure

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.Logger
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registry
import kotlin.reflect.KClass

class DefaultInjection : Registry() {
	
	init {
		register<ILogger> { MEMORY_MODEL.KEEP }
	}
	
	override fun generate(cast: KClass<*>): Any? = when (cast) {
		// Any other class yields null, which Injector.generate then returns unchanged.
		ILogger::class -> Logger()
		else -> null
	}
}
