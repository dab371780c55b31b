package com.obdator.voodoo.platform

import kotlin.reflect.KClass

/**
 * The name a class is known by in the registry: its full JVM name, so same-named classes of
 * different packages stay apart and an anonymous class (no simple name) still has one.
 */
fun className(clazz: KClass<*>): String = clazz.java.name

@JvmName("classNameOf") fun KClass<*>.className(): String = className(this)

fun isInstanceOf(value: Any, clazz: KClass<*>): Boolean = clazz.isInstance(value)

/**
 * Nothing is ever frozen on the JVM: objects stay mutable across threads.
 */
fun Any?.isFrozen(): Boolean = false

val Any?.isFrozen: Boolean
    @JvmName("isFrozenValue") get() = isFrozen()
