package com.obdator.sdk.internal.feature

/**
 * The main building block of building the flow.
 */
internal interface IBuilder {
    /**
     * The current internal state of the transitions of feature flow
     */
    val transitions: LinkedHashMap<Feature<*, *>, Transition>
}
