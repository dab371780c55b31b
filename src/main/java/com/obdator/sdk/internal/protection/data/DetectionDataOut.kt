/*
 * Carries a list of detections out of a protection step; it starts as an empty read-only list.
 */
package com.obdator.sdk.internal.protection.data

import com.obdator.sdk.data.Detection

class DetectionDataOut {
    var detections = listOf<Detection>()
}
