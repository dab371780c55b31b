package com.obdator.sdk.internal.active

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.protection.ProtectionFileScan
import com.obdator.sdk.internal.protection.workflow.IActiveProtectionWorkflow
import com.obdator.sdk.internal.protection.workflow.ProtectionWorkflow
import com.obdator.voodoo.platform.ILogger
import java.io.File
import kotlinx.coroutines.launch

internal class ActiveUsbScanReceiver : BroadcastReceiver(), IBroadcastReceiver {
    val log: ILogger by Resources.inject(ILogger::class.java)
    var usbScanEnabled = false

    override fun onReceive(context: Context, intent: Intent?) {
        // get the USB Device path from the Bundle
        val usbPath = getUsbDevicePath(intent)

        // The path is read before the action is checked. On detach or when no UsbDevice extra is
        // present, it is empty and goes unused.
        when (intent?.action) {
            // If the USB Device has been attached, start a scan
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                usbScanEnabled = startUsbDeviceScan(usbPath)
            }

            // If the USB Device has been detached, stop any active scans
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                usbScanEnabled = stopUsbDeviceScan(context)
            }
            else -> log.debug {
                "Unknown action received: " +
                    "class: ${this::class} - " +
                    "${intent?.action}"
            }
        }
    }

    // Scan the attached USB device path for apk files
    private fun startUsbDeviceScan(usbPath: String): Boolean {
        // Returns true as soon as the scan is launched, not when it finishes or whether it finds
        // anything.
        Async.scope()
            .launch {
                val fileScanner = ProtectionFileScan("apk")
                val files = fileScanner.scanForAllFiles(plusLocations = listOf(File(usbPath)))
                Resources.get(IActiveProtectionWorkflow::class.java).startWorkflow(files.map { it.path })
            }

        return true
    }

    private fun stopUsbDeviceScan(context: Context): Boolean {
        // Returns false right away, so usbScanEnabled is cleared before stop() has run.
        Async.scope()
            .launch {
                val protectionWorkflow = ProtectionWorkflow(context)
                protectionWorkflow.stop()
            }

        return false
    }

    /**
     * USB attach and detach actions are matched without a data scheme, unlike the package
     * broadcasts.
     */
    override fun intentFilters(): List<IntentFilter> {
        return listOf(
            IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED),
            IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED)
        )
    }

    // if the USB Device is attached return its device name (path)
    // otherwise return an empty string
    internal fun getUsbDevicePath(intent: Intent?): String =
        intent
            ?.extras
            ?.get(UsbManager.EXTRA_DEVICE)
            .let { if (it is UsbDevice) it else null }
            ?.deviceName ?: ""

    override fun receiver(): ActiveUsbScanReceiver = this
}
