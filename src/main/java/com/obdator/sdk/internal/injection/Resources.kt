package com.obdator.sdk.internal.injection

import android.util.Log
import com.obdator.voodoo.platform.ILogger
import kotlin.reflect.KClass

/**
 *
 * Singleton Store for resources injected into IComponent classes;
 * definitions are registered by the client or deployment environment
 * and resolved by class name.
 *
 **/
object Resources {
    private val resources: HashMap<String, Resource<*>> = hashMapOf()
    private val memory: HashMap<String,Any?> = hashMapOf()
    private var logger: ILogger? = null
    /**
     *
     * Registration method
     *
     * @param resources containing resources to be used in current context
     * @param logger logger reporting duplicate registrations
     *
     **/
    fun register(resources: ResourceCollection, logger: ILogger) {
        Resources.logger = logger;
        resources.resources.forEach {
            // An existing key is never replaced; a later duplicate is only logged, so
            // unloadResource is needed before redefining a type.
            if(Resources.resources.containsKey(it.key.name)) {
                logger.error { "Resource already registered: ${it.key.name}" }
            }else{
                Resources.resources[it.key.name] = it;
                // Drops any cached instance under that name so the new definition is the one used
                // on the next get.
                memory.remove(it.key.name)
            }

        }
    }

    /**
     *
     * Unloads resource from memory and registered resources
    **/
    fun unloadResource(resource: Resource<*>) {
        resources.remove(resource.key.name)
        memory.remove(resource.key.name)
    }

    // Remove all registered resources and cached instances (use carefully)
    fun unload() {
        resources.clear()
        memory.clear()
    }

    /**
     *
     * List of registered resources by name
     *
     **/
    fun registeredResources():List<String> {
        return resources.keys.toList()
    }

    fun registeredMemoryResources():List<String> {
        return memory.keys.toList()
    }

    @JvmStatic
    operator fun <T : Any> get(clazz: Class<T>): T {
        // A cached Memory instance is returned first; a null or missing cache entry falls through
        // to creating one.
        return memory[clazz.name] as T? ?: generateResource(clazz)
    }

    @JvmStatic
    fun <T : Any> generateResource(clazz: Class<T>): T {
        return resources.getOrElse(clazz.name){
            val error = WrResourceNotRegistered(clazz.name)
            Log.e("Resource Registry", error.toString())
            // Creates new even if bad
            return Object() as T
        }.let{
            val result = it.create() as T
            when(it.type) {
                // Only Memory results are cached; a failing create throws and caches nothing.
                ResourceType.Memory -> memory[it.key.name] = result
                ResourceType.Factory -> {}
            }
            return result
        }
    }

    /**
     *
     * @param T of Resource to inject (should implement be IComponent)
     *
     * @return Lazy<T>
     *
     **/
    @JvmStatic
    fun<T : Any> inject(clazz: Class<T>) : Lazy<T> {
        // Each call gives a new Lazy; caching across them comes only from the Memory store.
        return lazy { get(clazz) }
    }

    fun <T : Any> get(type: KClass<T>): T = get(type.java)

    fun <T : Any> inject(type: KClass<T>): Lazy<T> = inject(type.java)

    inline fun <reified T : Any> get(): T = get(T::class.java)

    inline fun <reified T : Any> inject(): Lazy<T> = inject(T::class.java)
}
