package com.obdator.sdk.internal.feature

import java.util.HashMap

/**
 * Transition is a model on running a state change of a feature and specifying the current behaviour on each state change
 * @param state of the feature, i.e. COMPLETE, IN_PROGRESS, etc.
 */
class Transition(val state: Feature.TRANSITION, private val targetState: Feature<*, *>) {

    /**
     * One target feature per transition type; a second registration for the same type is rejected.
     */
    private val transitionEvents = HashMap<Feature.TRANSITION, Feature<*, *>>()

    init {
        // The constructor pair counts as the first entry, so adding the same type again throws.
        addTransition(state, targetState)
    }

    fun getTransitionByType(state: Feature.TRANSITION) = transitionEvents[state]

    fun addTransition(state: Feature.TRANSITION, targetState: Feature<*, *>) {
        if (transitionEvents.containsKey(state)) {
            // Throws IllegalStateException via error().
            error(TRANSITION_EVENT_ALREADY_DEFINED)
        }
        transitionEvents[state] = targetState
    }

    override fun toString(): String {
        // state is an enum constant, so this prints its class name rather than the constant's
        // name.
        return "Transition to ${targetState.javaClass.simpleName} on ${state.javaClass.simpleName}"
    }

    companion object {
        const val TRANSITION_EVENT_ALREADY_DEFINED = "Transition Event Type already defined"
    }
}
