package com.obdator.wsam.core.messageProtection.observer

/**
 * A value posted through LiveData that is to be handled once (an alert, a navigation), even when
 * an observer sees it again after a configuration change.
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * The content the first time, then null.
     */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
