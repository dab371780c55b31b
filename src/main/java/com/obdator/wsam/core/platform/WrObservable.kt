/*
 * Property delegate that holds a value and calls every keyed observer with the old and new value
 * on each assignment. An assignment can come through value or through a property delegated to this
 * object. Observers live in a ConcurrentHashMap, one per key.
 */
package com.obdator.wsam.core.platform

import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WrObservable<T>(initial: T) : ReadWriteProperty<Any?, T> {

    private val observers: ConcurrentHashMap<Any, ((oldValue: T, newValue: T) -> Unit)> = ConcurrentHashMap()

    /**
     * Observers run on the setting thread for every assignment, including one whose new value
     * equals the old.
     */
    var value: T by Delegates.observable(initial) { _, oldValue, newValue ->
        for (entry in observers.entries) {
            entry.value.invoke(oldValue, newValue)
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return this.value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    fun addObserver(key: Any, onChange: (oldValue: T, newValue: T) -> Unit) {
        // Registering under an existing key replaces that key's previous observer.
        observers[key] = onChange
        // A new observer is called at once with the current value as both old and new, so it
        // starts from the present state.
        onChange.invoke(value, value)
    }

    fun removeObserver(key: Any) {
        observers.remove(key)
    }

    fun removeAllObservers() {
        observers.clear()
    }
}
