@file:JvmName("InjectionKt")

package com.obdator.voodoo.structure

/**
 * Generates an instance of [T] using the registered [Injection] definitions
 *
 * @return The generated [T]
 */
inline fun <reified T : Any> get(): T = Injection.Registry.get(T::class)

/**
 * Gets an instance of [T] lazily using the registered [Injection] definitions
 *
 * @return A new instance [Lazy]<[T]>
 */
inline fun <reified T : Any> inject(): Lazy<T> = Injection.Registry.inject(T::class)
