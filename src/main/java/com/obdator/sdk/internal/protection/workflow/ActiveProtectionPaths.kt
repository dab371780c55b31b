/*
 * Converts a list of path strings into file detection locations for the next step of a workflow.
 * When onStart runs, it first checks whether any path string contains ".apk". If one does, every
 * path that names an existing regular file becomes a FILE-source DetectionLocation. The list,
 * which may be empty, is stored in dataOut before complete() is called.
 */
package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import java.io.File

class ActiveProtectionPaths(
        private val paths: List<String>
    ): Feature<Any, DetectionLocationDataOut>("Active Paths", DetectionLocationDataOut::class) {
    companion object {
        const val TAG = "Active Paths"
    }

    override fun onStart(dataIn: Any) {
        val detectionLocations = arrayListOf<DetectionLocation>()
        // This is a substring test over all paths: if one path contains ".apk", every path,
        // including those without it, goes through the file check below.
        if( !checkForApkInPaths() ) {
            log.debug { "No apk contained within triggered content uri path" }
        } else {
            paths.forEach {
                detectionLocationFromFile(File(it), DetectionLocation.SOURCE.FILE)?.let {
                    detectionLocations.add(it)
                }
            }
        }
        dataOut.detectionLocations = detectionLocations

        complete()
    }

    fun detectionLocationFromFile(
            file: File,
            source: DetectionLocation.SOURCE
    ): DetectionLocation? {
        // Directories and missing paths fail isFile. They are logged and skipped, so one bad path
        // does not stop the loop.
        if( !file.isFile ) {
            log.error { "${file.path} is not a File" }
            return null
        }

        return DetectionLocation(file, source)
    }

    fun checkForApkInPaths(): Boolean {
        var containsApk = false
        paths.forEach {
            if (it.contains(".apk")) {
                containsApk = true
            }
        }
        return containsApk
    }
}
