package com.obdator.voodoo.structure

import com.obdator.voodoo.structure.registry.IRegistry
import com.obdator.voodoo.structure.registry.Injector
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

object Injection {

	/**
	 * Holds every registered definition for the whole process.
	 */
	private val registry: Injector = Injector()

	init {
		// Registers the defaults so ILogger can always be resolved before any caller registers its
		// own definitions.
		register(DefaultInjection())
	}

	/**
	 * Register for use
	 *
	 * @param registry The [IRegistry] to be registered
	 */
	fun register(registry: IRegistry) {
		this.registry.register(registry)
	}

	/**
	 * Number of [Registry]s registered
	 *
	 * @return [Int] the number of [Registered] items
	 */
	fun registered(): Int = this.registry.size()

	/**
	 * Throws IllegalStateException when the class is not registered.
	 */
	fun autoGenerate(clazz: KClass<*>): Any? = this.registry.generate(clazz)

	/**
	 * Unload the definitions registered
	 */
	fun unload() {
		// Clears kept instances too, so the next lookup builds new ones.
		this.registry.unload()
		// Registers the defaults again so ILogger still resolves after an unload.
		register(DefaultInjection())
	}

	/**
	 * Unloads a [IRegistry] and all of it's Injectors
	 *
	 * @param registry The [IRegistry] to unload
	 * @return true if unloaded
	 */
	fun unloadRegistry(registry: IRegistry): Boolean = this.registry.unloadRegistry(registry)

	/**
	 * Unloads a Registered [Injector]
	 *
	 * @param clazz The class of the [Injector] to unload
	 * @return true if unloaded
	 */
	fun unloadInjector(clazz: KClass<*>): Boolean = this.registry.unloadInjector(clazz)

	inline fun <reified T : Any> get(): T = Registry.get(T::class)

	inline fun <reified T : Any> resolve(): T = Registry.get(T::class)

	inline fun <reified T : Any> inject(): Lazy<T> = Registry.inject(T::class)

	/**
	 * Lets a property name its type only: `val logger: ILogger by Injection`.
	 */
	inline operator fun <reified T : Any> provideDelegate(thisRef: Any?, property: KProperty<*>): Lazy<T> =
		Registry.inject(T::class)

	class Registry {
		companion object {
			/**
			 * Generates an instance of [T] using an existing Registry
			 *
			 * @return The generated [T]; throws IllegalStateException when nothing is registered
			 */
			@Suppress("UNCHECKED_CAST")
			operator fun <T : Any> get(clazz: KClass<in T>): T {
				// contains and generate both look up the className key.
				return when {
					Injection.registry.contains(clazz) -> Injection.registry.generate(clazz) as T
					else -> throw IllegalStateException("${clazz.qualifiedName} is not registered")
				}
			}

			/**
			 * Gets an instance of [T] lazily using an existing Registry
			 *
			 * @return A new instance [Lazy]<[T]>
			 */
			fun <T : Any> inject(clazz: KClass<in T>): Lazy<T> {
				// Nothing is resolved until the first access.
				return lazy { get(clazz) }
			}

			inline fun <reified T : Any> get(): T = get(T::class)

			inline fun <reified T : Any> inject(): Lazy<T> = inject(T::class)
		}
	}
}
