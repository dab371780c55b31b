/*
 * Carries the detection locations found by a scan, tagged with whether the scan was quick or full;
 * scanType defaults to FULL.
 */
package com.obdator.sdk.internal.protection.data

import com.obdator.sdk.data.DetectionLocation

class DetectionLocationDataOut {

    enum class SCAN {
        QUICK,
        FULL
    }

    var detectionLocations = arrayListOf<DetectionLocation>()
    var scanType = SCAN.FULL
}
