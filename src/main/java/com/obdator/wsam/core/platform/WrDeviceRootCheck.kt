/*
 * Asks the SDK's Webroot.isDeviceRooted whether the device is compromised and stores that flag
 * through IAppConfigs.markDeviceRooted. The answer arrives later in the DeviceStatusEvent
 * callback, so isDeviceRooted returns before the flag is set.
 */
package com.obdator.wsam.core.platform

import com.obdator.sdk.Webroot
import com.obdator.sdk.event.DeviceStatusEvent
import com.obdator.sdk.event.DeviceStatusSuccess
import com.obdator.sdk.event.EventException
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

class WrDeviceRootCheck: IDeviceRootCheck {

    /**
     * The logger is resolved lazily, only when one of the exceptions below is caught.
     */
    val logger: ILogger by lazy { Injection.Registry.get(ILogger::class) }

    override fun isDeviceRooted() {
        try {
            Webroot.isDeviceRooted(object : DeviceStatusEvent() {
                override fun onSuccess(result: DeviceStatusSuccess) {
                    Injection.Registry.get(IAppConfigs::class).markDeviceRooted(result.isCompromised)
                }
            })
        } catch (e: EventException.WebrootInitializeException) {
            logger.error { "SHIFT not initialized Exception: $e" }
        } catch (e: EventException.WebrootAPIKeyException) {
            logger.error { "SHIFT keycode Exception: $e" }
        }
    }
}
