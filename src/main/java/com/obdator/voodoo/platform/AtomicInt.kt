package com.obdator.voodoo.platform

open class AtomicInt(value: Int) : Atomic<Int>(value) {

    /**
     * The read and the write happen together under one lock; each returns the value it wrote.
     */
    fun inc(): Int = synchronized(this) {
        val value = atomic.get() + 1
        set(value)
        value
    }

    fun dec(): Int = synchronized(this) {
        val value = atomic.get() - 1
        set(value)
        value
    }

    fun add(value: Int): Int = synchronized(this) {
        val new = atomic.get() + value
        set(new)
        new
    }
}
