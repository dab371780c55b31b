/*
 * Wraps an AtomicReference behind IAtomic; subclasses reach the reference directly through the
 * protected field.
 */
package com.obdator.voodoo.platform

import java.util.concurrent.atomic.AtomicReference

open class Atomic<T>(value: T) : IAtomic<T> {
    protected val atomic = AtomicReference(value)

    override fun get(): T { return atomic.get() }
    override fun set(value: T) { atomic.set(value) }
}
