/*
 * Reads and changes the enabled setting of this app's own components through PackageManager,
 * turning the platform's integer states into COMPONENT_STATE values on read.
 */
package com.obdator.wsam.core.platform.state

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

class ComponentStateHandler(val context: Context) : IComponentStateHandler {
    private val pkgMgr = context.packageManager

    override fun generateComponentName(targetName: String): ComponentName {
        // targetName becomes the class part, and the package part is always this app's package
        // name.
        return ComponentName(context.packageName, targetName)
    }

    override fun setComponentEnabledState(name: ComponentName, state: Int) {
        // state is passed on as a raw PackageManager value without checks; DONT_KILL_APP keeps the
        // app process running after the change.
        pkgMgr.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP)
    }

    override fun getComponentEnabledState(name: ComponentName): COMPONENT_STATE {
        pkgMgr.getComponentEnabledSetting(name).apply {
            // Any platform value other than enabled, default or disabled, such as the
            // user-disabled states, becomes UNSUPPORTED.
            return when (this) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> COMPONENT_STATE.ENABLED
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> COMPONENT_STATE.DEFAULT
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> COMPONENT_STATE.DISABLED
                else -> COMPONENT_STATE.UNSUPPORTED
            }
        }
    }
}
