/*
 * Records workflow edges as a map from a start feature's class name to a Transition, kept in
 * insertion order inside a MutableStateFlow. addTransition adds edges, generateTransitionTo
 * resolves an edge's target class and builds it through Injection.autoGenerate, isFeatureList
 * checks that listed edges exist, and first returns the target state of the earliest-added start.
 * Every read works on a fresh shallow copy and every write publishes a whole new map.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.className
import com.obdator.voodoo.platform.isFrozen
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.NotRegistered
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

class WorkflowCollection {

    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val _transitions = MutableStateFlow<LinkedHashMap<String, Transition<*, *>>>(LinkedHashMap())

    fun first(): KClass<out IFeature<*, *, *>> {
        // Throws NoSuchElementException when no transition has been added yet, since keys.first()
        // needs a non-empty map.
        val id = transitions.keys.first()
        @Suppress("UNCHECKED_CAST")
        val target = transitions[id]!!.targetState
        log("TARGET: ${target.className()}")
        return target
    }

    // Reads hand out a copy; writes replace the whole map in the state flow
    private var transitions: LinkedHashMap<String, Transition<*, *>>
        get() = LinkedHashMap(_transitions.value)
        set(value) {
            _transitions.value = value
        }

    private fun log(msg: String) {
        logger.debug { "WorkflowCollection: $msg" }
    }

    fun generateTransitionTo(
        start: KClass<out IFeature<*, *, *>>,
        transition: Feature.TRANSITION
    ): Feature<Any, Any, Fail>? {
        // Gives null when the start class has no entry or no edge of this type, but throws
        // NotRegistered when an edge exists and Injection cannot build its target.
        return transitions[start.className()]
            ?.getTransitionByType(transition)
            .also {
                log("Transition to ${it?.className()}")
            }
            ?.let {
                @Suppress("UNCHECKED_CAST")
                (Injection.autoGenerate(it)
                    ?: throw NotRegistered(it.className()))
                    .also { feature ->
                        log("Generate to Transition: $feature")
                        log("Check feature is frozen: ${feature.isFrozen}")
                    } as Feature<Any, Any, Fail>
            }
    }

    fun addTransition(
        start: KClass<out IFeature<*, *, *>>,
        transition: Feature.TRANSITION,
        end: KClass<out IFeature<*, *, *>>
    ) {
        // The copy is shallow, so existing.addTransition changes the Transition object the
        // published map already holds, while a new start entry becomes visible only at the final
        // assignment.
        val transitions = transitions

        if (transitions.containsKey(start.className())) {
            val existing = transitions[start.className()]!!
            existing.addTransition(transition, end)
            transitions[start.className()] = existing
        } else {
            log("Create transition $transition with ${end.className()}")
            transitions[start.className()] = Transition(start, transition, end)
        }
        this.transitions = transitions
    }

    fun isFeatureList(list: List<Triple<KClass<out IFeature<*, *, *>>, Feature.TRANSITION, KClass<out IFeature<*, *, *>>>>): Boolean {
        val transitions = transitions
        return if (list.isEmpty()) {
            true
        } else {
            // A start missing from the map yields null, and null == true is false, so one unknown
            // start makes the whole check false.
            list.all { triple ->
                transitions[triple.first.className()]
                    ?.hasTransition(triple.second)
                    .also {
                        log("for ${transitions[triple.first.className()]} and ${triple.second}: $it")
                    } == true
            }
        }
    }
}
