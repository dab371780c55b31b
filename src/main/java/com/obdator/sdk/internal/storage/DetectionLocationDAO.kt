/*
 * Serializable record linking a detection to a file name and path under a location id; source
 * defaults to the installed-source id.
 */
package com.obdator.sdk.internal.storage

import com.obdator.sdk.data.DetectionLocation
import kotlinx.serialization.Serializable

@Serializable
data class DetectionLocationDAO(

    var detectionUID: String,

    var locationId: String,

    var fileName: String,

    var filePath: String,

    var source: Int = DetectionLocation.SOURCE.INSTALLED.id

)
