/*
 * Base for registries: subclasses call register or override in their initializer to fill a
 * declaration list, which Injector reads through registered() and resolves by calling the
 * subclass's generate.
 */
package com.obdator.voodoo.structure.registry

/**
 * Registering method of the [Injection] model
 */
abstract class Registry : IRegistry {
    /**
     * Adding a class a second time is ignored, unless it is added as an override.
     */
    private val registryList: MutableList<Registered> = mutableListOf()
    override fun registered(): List<Registered> {
        // Returns a copy, so callers cannot change the stored list.
        return registryList.toList()
    }

    fun addToRegistry(registry: Registered) {
        registryList.forEachIndexed { index, it ->
            if (it.inject::simpleName == registry.inject::simpleName) {
                if (registry.override) registryList[index] = registry
                // Return exits addToRegistry from inside the inline forEachIndexed, so a match
                // never reaches the append.
                return
            }
        }
        registryList.add(registry)
    }

    /**
     * Invokes block once, immediately, to pick the memory model.
     */
    inline fun <reified INJECTED : Any> register(block: () -> MEMORY_MODEL) {
        addToRegistry(
            Registered(
                inject = INJECTED::class,
                memoryModel = block.invoke(),
                override = false
            )
        )
    }

    inline fun <reified INJECTED : Any> override(block: () -> MEMORY_MODEL) {
        addToRegistry(
            Registered(
                inject = INJECTED::class,
                memoryModel = block.invoke(),
                override = true
            )
        )
    }
}
