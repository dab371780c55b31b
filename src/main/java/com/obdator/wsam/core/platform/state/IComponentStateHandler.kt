/*
 * Contract for naming this app's components and for setting and reading their enabled state.
 */
package com.obdator.wsam.core.platform.state

import android.content.ComponentName

interface IComponentStateHandler {
  fun generateComponentName(targetName: String): ComponentName
  fun setComponentEnabledState(name: ComponentName, state: Int)
  fun getComponentEnabledState(name: ComponentName): COMPONENT_STATE
}
