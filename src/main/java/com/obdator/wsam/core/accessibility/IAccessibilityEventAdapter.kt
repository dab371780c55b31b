package com.obdator.wsam.core.accessibility

/**
 * The parts of an accessibility event that the listeners read.
 */
interface IAccessibilityEventAdapter {
    val eventType: Int

    /**
     * Empty when the event names no package.
     */
    val packageName: String
    val fromIndex: Int
    val toIndex: Int
}
