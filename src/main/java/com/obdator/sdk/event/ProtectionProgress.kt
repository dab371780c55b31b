/*
 * Determinate progress; currentScanItem must be set before it is read, or the read throws.
 */
package com.obdator.sdk.event

import com.obdator.sdk.data.Detection

class ProtectionProgress : Event.Progress(false) {
    lateinit var currentScanItem: Detection
}
