package com.obdator.sdk.internal.network

import android.graphics.drawable.Drawable
import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IThreat
import java.io.File

/**
 * Extracts display data for detections from APK files and category resources.
 */
interface IDetectionRequest {
    /**
     * Generate SR file information.
     */
    fun fillDetection(detectionFile: File, detection: Detection)

    /**
     * Retrieve a Threat specific category title.
     */
    fun threatType(category: IThreat.CATEGORY) : String

    /**
     * Retrieve a Threat specific category description.
     */
    fun threatDescription(category: IThreat.CATEGORY) : String

    /**
     * Retrieve the drawable of the threat.
     * @return The drawable of the threat, or null if none could be found.
     */
    fun image(detectionFile: File): Drawable?
}
