/*
 * Subclass of WsamAccessibilityService that adds no members, so it keeps all inherited behavior.
 */
package com.obdator.engine.accessibilitylib

import com.obdator.wsam.core.accessibility.WsamAccessibilityService

class WrAccessibilityService: WsamAccessibilityService()
