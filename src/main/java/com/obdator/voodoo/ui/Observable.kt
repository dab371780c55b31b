package com.obdator.voodoo.ui

import com.obdator.voodoo.platform.Atomic

open class Observable<T>(underlying: T, private val preventSetEqualValue: Boolean = false): Atomic<T>(underlying) {

    /**
     * Keyed by caller hash code, so two callers with equal hashes share one list.
     */
    private val listener = mutableMapOf<Int, MutableList<(oldValue: T?, newValue: T?) -> Unit>>()
    private var underlying: T = underlying

    /**
     * Listeners see the old value and the new one. The new value is stored before they run, and
     * they run over a copy of the lists, so a listener may set a value or unsubscribe.
     */
    private fun setUnderlying(value: T) {
        val oldValue = underlying
        underlying = value
        listener.values.toList().forEach { items ->
            items.toList().forEach { function ->
                function(oldValue, value)
            }
        }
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
