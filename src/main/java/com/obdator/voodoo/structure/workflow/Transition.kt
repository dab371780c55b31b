/*
 * Maps TRANSITION values to the next feature class for one target feature. The constructor seeds
 * an entry when endState is given. The map sits in an Atomic; each read of the transitions
 * property hands out a HashMap copy, and each write replaces the whole map. addTransition
 * therefore edits a copy and then publishes it.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.platform.Atomic
import com.obdator.voodoo.platform.Logger
import com.obdator.voodoo.platform.className
import com.obdator.voodoo.structure.workflow.Feature.TRANSITION
import kotlin.reflect.KClass

class Transition<
        T: KClass<out IFeature<*, *, *>>,
        E: KClass<out IFeature<*, *, *>>
> (
    val targetState: T,
    private val state: TRANSITION,
    endState: E? = null) {

    private val _transitions = Atomic<HashMap<TRANSITION, KClass<out IFeature<*, *, *>>>>(hashMapOf())

    init {
        endState?.let {
            addTransition(state, it)
        }
    }

    /**
     * Because reads return a copy, callers changing the result do not change the stored map.
     */
    private var transitions: HashMap<TRANSITION, KClass<out IFeature<*, *, *>>>
        set(value) { _transitions.set(value) }
        get() { return HashMap(_transitions.get()) }

    fun debug() {
        transitions.forEach {
            Logger().debug { "KEY: ${it.key} VALUE: ${it.value}"}
        }
    }

    fun getTransitionByType(state: TRANSITION): KClass<out IFeature<*, *, *>>? {
        return transitions[state]
    }

    fun hasTransition(state: TRANSITION) : Boolean {
        return transitions.containsKey(state)
    }

    /**
     * Each TRANSITION may map to one class only. Adding COMPLETE twice throws
     * IllegalStateException on the second call.
     */
    fun addTransition(state: TRANSITION, targetState: KClass<out IFeature<*, *, *>>) {
        if (hasTransition(state)) {
            throw IllegalStateException(transitionDefined(state))
        }
        transitions = transitions.let {
            it[state] = targetState
            it
        }
    }

    private fun transitionDefined(state: TRANSITION): String {
        // For state FAILED this gives "Transition FAILED Type already defined for " followed by
        // the target's class name.
        return (TRANSITION_EVENT_ALREADY_DEFINED.replace(REPLACE, state.name) +
            " for ${className(targetState)}")
    }

    override fun toString(): String {
        return "Transition to ${className(targetState)} on ${state.name}"
    }

    companion object {
        const val REPLACE = "!{STATE}"
        const val TRANSITION_EVENT_ALREADY_DEFINED = "Transition $REPLACE Type already defined"
    }
}
