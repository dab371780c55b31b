package com.lorrovia.sdk.android.delegete

/**
 * One-method callback the SDK's parts hand each other (for example the pause service telling the manager its
 * state).
 */
fun interface AtomCallback<T> {
    fun onAtomCallbackInvoked(value: T)
}
