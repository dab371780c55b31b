/*
 * Wraps a one-argument function as a lifecycle Observer that passes each changed value to it.
 * Equality and hash code follow the wrapped function, so two adapters around the same function
 * compare equal when an observer is looked up by equality.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
