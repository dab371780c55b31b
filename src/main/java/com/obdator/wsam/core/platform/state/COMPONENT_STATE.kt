/*
 * Enabled-state values that ComponentStateHandler produces from PackageManager settings.
 */
package com.obdator.wsam.core.platform.state

enum class COMPONENT_STATE { UNSUPPORTED, DEFAULT, ENABLED, DISABLED }
