package com.obdator.voodoo.ui

import com.obdator.voodoo.platform.Atomic

open class Observable<T>(underlying: T, private val preventSetEqualValue: Boolean = false): Atomic<T>(underlying) {

    /**
     * Keyed by caller hash code, so two callers with equal hashes share one list.
     */
    private val listener = mutableMapOf<Int, MutableList<(oldValue: T?, newValue: T?) -> Unit>>()
    private var underlying: T = underlying

    /**
     * Listeners see the old value because underlying is assigned only after they all run.
     */
    private fun setUnderlying(value: T) {
        listener.values.forEach { items ->
            items.forEach { function ->
                function(underlying, value)
            }
        }
        underlying = value
    }

    fun subscribe(caller: Any, onChange: ((oldValue: T?, newValue: T?) -> Unit)) {
        val items = listener.getOrPut(caller.hashCode()) {
            mutableListOf()
        }

        items.add(onChange)

        // New subscribers get an immediate call with old and new both the current value.
        onChange(underlying, underlying)
    }

    fun unSubscribe(caller: Any): Unit? {
        // Empties the caller's list but keeps its key; null when the caller never subscribed.
        return listener[caller.hashCode()]?.clear()
    }

    fun unSubscribeAll() {
        listener.clear()
    }

    override fun set(value: T) {
        // With the flag on, setting an equal value skips both storage and listeners.
        if (preventSetEqualValue && underlying == value) return
        super.set(value)
        setUnderlying(value)
    }

}
