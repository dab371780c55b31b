@file:JvmName("IComponentKt")

package com.obdator.sdk.internal.injection

/**
 *
 * Gets actual implemented instance of class.<br>
 * Generics must be of type of member for method signature
 *
 **/
internal inline fun <reified T : Any> get(): T {
    // Resolves by the class's full name, so T must be the exact type a resource was registered
    // under, not a supertype of it.
    return Resources.get(T::class.java)
}

/**
 *
 * Allows injection into properties in IComponent classes.<br>
 * Generics must be of type of member for method signature
 *
 * @return typed Lazy member
 **/
internal inline fun <reified T : Any> inject() : Lazy<T> {
    // Nothing is resolved until the returned Lazy is first read, so registration may happen after
    // the property is declared.
    return Resources.inject(T::class.java)
}
