package com.obdator.voodoo.platform

open class AtomicInt(value: Int) : Atomic<Int>(value) {

    /**
     * The read and the write are two separate steps; each returns the value it wrote.
     */
    fun inc(): Int {
        val value = atomic.get() + 1
        set(value)
        return value
    }

    fun dec(): Int {
        val value = atomic.get() - 1
        set(value)
        return value
    }

    fun add(value: Int): Int {
        val new = atomic.get() + value
        set(new)
        return new
    }
}
