package com.obdator.voodoo.platform

/**
 * Thread-safe class that reads and sets value re-entrantly
 */
interface IAtomic<T> {

    /**
     * Thread safe get
     */
    fun get(): T

    /**
     * Thread-safe set
     */
    fun set(value: T)
}
