/*
 * Keeps an ordered list of feature-to-feature transitions on top of the base registry, so a
 * workflow can be declared as pairs of feature types joined by a TRANSITION value. The inline
 * transition function first passes both feature classes to addToRegistry with this instance's
 * memory model, then runs the block and stores the result as a triple.
 */
package com.obdator.voodoo.structure.registry

import com.obdator.voodoo.structure.workflow.Feature.TRANSITION
import com.obdator.voodoo.structure.workflow.IFeature
import kotlin.reflect.KClass

abstract class WorkflowRegistry(val memoryModel: MEMORY_MODEL = MEMORY_MODEL.CREATE)
    : Registry() {

    private val transitionList: MutableList<Triple<KClass<out IFeature<*, *, *>>, TRANSITION, KClass<out IFeature<*,*,*>>>>
        = mutableListOf()

    fun getTransitions()
        : List<Triple<KClass<out IFeature<*, *, *>>, TRANSITION, KClass<out IFeature<*,*,*>>>> {
            // The `let { it }` returns the backing list itself, seen as read-only, so later
            // storeTransition calls show through to the caller.
            return transitionList.let { it }
    }

    fun storeTransition(transition: Triple<KClass<out IFeature<*, *, *>>, TRANSITION, KClass<out IFeature<*,*,*>>>): Boolean {
        // Duplicate triples are not checked and are kept in insertion order.
        return transitionList.add(transition)
    }

    // Registers both features and records the transition between them.
    inline fun <reified START : IFeature<*,*,*>, reified END : IFeature<*,*,*>> transition(
        block: () -> TRANSITION
    ) {
        addToRegistry(Registered(START::class, memoryModel, false)).let {
            addToRegistry(Registered(END::class, memoryModel, false)).let {
                block().let {
                    storeTransition(Triple(START::class, it, END::class))
                }
            }
        }
    }
}
