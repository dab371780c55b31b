package com.obdator.voodoo.structure.registry

import com.obdator.voodoo.platform.Atomic
import com.obdator.voodoo.platform.className
import com.obdator.voodoo.platform.isInstanceOf
import kotlin.reflect.KClass

/**
 * Registries, definitions and kept instances are held in atomic maps keyed by class name. Every
 * change copies, edits and writes back a map under this object's lock, so no change is lost.
 */
class Injector {
    private val _memory: Atomic<HashMap<String, Any>> =
        Atomic(hashMapOf())
    private val _registers: Atomic<HashMap<String, IRegistry>> =
        Atomic(
            hashMapOf()
        )
    private val _instances: Atomic<HashMap<String, Instance>> =
        Atomic(
            hashMapOf()
        )

    /**
     * A copy of the memory map
     */
    private var memory: HashMap<String, Any>
        get() = hashMapOf(*_memory.get().toList().toTypedArray())
        set(value) = _memory.set(value)

    /**
     * A copy of the registers map
     */
    private var registers: HashMap<String, IRegistry>
        get() = hashMapOf(*_registers.get().toList().toTypedArray())
        set(value) = _registers.set(value)

    /**
     * A copy of the Instances map
     */
    private var instances: HashMap<String, Instance>
        get() = hashMapOf(*_instances.get().toList().toTypedArray())
        set(value) = _instances.set(value)


    /**
     * A class counts twice when it has both a definition and a kept instance.
     */
    fun size(): Int {
        return instances.size + memory.size
    }

    /**
     * Registers a models definitions
     *
     * @param registry The [IRegistry] which contains the models definitions
     */
    @Synchronized
    fun register(registry: IRegistry) {
        // Registering the same registry class twice does nothing.
        className(registry::class).let { className ->
            if (!registers.containsKey(className)) {
                registers = registers.also { it[className] = registry }
                registry.registered().forEach { reg ->
                    addClass(
                        className,
                        reg.inject,
                        reg.memoryModel,
                        reg.override
                    )
                }
            }
        }
    }

    /**
     * Adds to the registered registers
     *
     * @param registryId       The Clazz Name of the [Registry]
     * @param inject          The mapped jvm class as the instance to return
     * @param memoryModel     Defines if the class is to be a factory of new instances or a singleton instance
     * @param allowOverride   If another [Registry] has registered a duplicate key this value defines if we should override the previously registered [Instance]
     */
    private fun addClass(
        registryId: String,
        inject: KClass<*>,
        memoryModel: MEMORY_MODEL,
        allowOverride: Boolean
    ) {
        // The first registry to claim a key keeps it, unless a later definition sets override.
        className(inject).let { key ->
            Instance(
                registryId,
                inject,
                memoryModel
            ).let { instance ->
                when {
                    !instances.containsKey(key) -> addModel(
                        key,
                        instance
                    )
                    allowOverride -> addModel(
                        key,
                        instance
                    )
                }
            }
        }
    }

    /**
     * Adds a specific model for execution
     */
    private fun addModel(injectClassName: String, instance: Instance) {
        // Replaces any existing definition under the same key.
        instances = instances.also { it[injectClassName] = instance }
    }

    /**
     * Attempts to generate an instance of the given class
     *
     * @return The generated instance, or null if the registry produced none
     * @throws [IllegalStateException] when the class is not registered or the result has the wrong type
     */
    internal fun generate(clazz: KClass<*>): Any? {
        // A kept instance in memory is returned before instances or registers are looked at.
        return className(clazz).let { key ->
            when (val mem = memory[key]) {
                // A missing definition throws NotRegistered, while a registry that returns null
                // gives null back to the caller.
                null -> (instances[key]
                    ?: error("Injection Generation: ${NotRegistered(className(clazz))}")).let { instance ->
                    registers[instance.registryId]?.generate(
                        instance.inject
                    )?.let { definition ->
                        if (!isInstanceOf(
                                definition,
                                clazz
                            )
                        ) {
                            // An instance of the wrong type is never cached.
                            error("Injection is invalid cast: ${definition::class.simpleName} cannot be cast to ${clazz.simpleName}")
                        } else if (instance.memoryModel == MEMORY_MODEL.KEEP) {
                            // Only KEEP results are stored, so CREATE builds a new object on each
                            // call. When two threads build the same class at once, both get the
                            // instance stored first.
                            return synchronized(this) {
                                memory[key] ?: definition.also { kept -> memory = memory.also { it[key] = kept } }
                            }
                        }
                        definition
                    }
                }
                else -> mem
            }
        }
    }

    /**
     * Unloads all currently registered registers
     */
    @Synchronized
    fun unload() {
        // Clears everything, including the defaults.
        registers = hashMapOf()
        memory = hashMapOf()
        instances = hashMapOf()
    }

	/**
	 * Unloads a [IRegistry] and all of it's Injectors
	 *
	 * @param registry The [IRegistry] to unload
	 * @return true if unloaded
	 */
	@Synchronized
	fun unloadRegistry(registry: IRegistry): Boolean {
		// Only a registry whose class is registered can be unloaded.
		className(registry::class).let { key ->
			if(registers.containsKey(key)){
				registry.registered().forEach {
					// Removes only the keys whose definition still belongs to this registry, along
					// with any kept instance under them.
					className(it.inject).let { injectKey ->
						if (instances[injectKey]?.registryId == key) {
							memory = memory.also { map -> map.remove(injectKey) }
							instances = instances.also { map -> map.remove(injectKey) }
						}
					}
				}
				registers = registers.also { it.remove(key) }
				return true
			}
		}
		return false
	}

    /**
     * Removes the given [Injector] from the Injection states
     */
	@Synchronized
	fun unloadInjector(clazz: KClass<*>): Boolean {
		// When a kept instance exists, only it is removed and the definition stays in place.
		className(clazz).let{ key->
			memory[key]?.let { memory = memory.also { map -> map.remove(key) } ; return true }
			?: instances[key]?.let{ instances = instances.also { map -> map.remove(key) } ; return true}
		}
		return false
	}

    /**
     * Checks if an [Instance] exists for the given [Injector]
     *
     * @param clazz The [Injector] to check
     * @return [Boolean] true if exists
     */
    fun <T : Any> contains(clazz: KClass<T>): Boolean =
        className(clazz).let { key -> this.memory[key] != null || this.instances[key] != null }
}
