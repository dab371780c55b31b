/*
 * Builds the list of APK locations a protection scan will check and hands it on through the
 * feature's output. Installed applications are gathered first, from each package's source
 * directory. Only when the configuration allows a full scan and this instance was built for a FULL
 * scan are APK files found on storage appended, in a background coroutine. The feature completes
 * only after every addition, so consumers see the finished list.
 */
package com.obdator.sdk.internal.protection.workflow

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.protection.ProtectionFileScan
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ProtectionScan(
    private val context: Context,
    private val scanType: DetectionLocationDataOut.SCAN,
    private val dropFileObservers: Boolean = false
) : Feature<Any, DetectionLocationDataOut>(TAG, DetectionLocationDataOut::class) {
    private val config: IWebrootConfig by Resources.inject()

    override fun onStart(dataIn: Any) {
        dataOut.detectionLocations.addAll(generateApplicationLocations())
        dataOut.scanType = scanType

        // Both conditions must hold, so a FULL scan type with full scanning disabled in config
        // completes with installed apps only.
        if (config.isFullScan() && scanType == DetectionLocationDataOut.SCAN.FULL) {
            Async.scope().launch {
                dataOut.detectionLocations.addAll(generateAllFiles())
                // complete() runs inside the coroutine, after the file locations are added, so the
                // output is never handed on while still partial.
                complete()
            }
        } else complete()
    }

    /**
     * The storage scan runs in the Async scope's context, and its files are then mapped to
     * FILE-source locations.
     */
    suspend fun generateAllFiles() = withContext(Async.scope().coroutineContext) {
        ProtectionFileScan((EXTENSION_APK)).scanForAllFiles()
    }.run { generateApplicationFileLocations(this) }

    fun generateApplicationFileLocations(apkFiles: List<File>): List<DetectionLocation> {
        val detectionLocations = mutableListOf<DetectionLocation>()

        for (file in apkFiles) {
            detectionLocationFromFile(file, DetectionLocation.SOURCE.FILE)?.let { location ->
                detectionLocations.add(location)
            }
        }

        return detectionLocations
    }

    fun generateApplicationLocations(): List<DetectionLocation> {
        val detectionLocations = mutableListOf<DetectionLocation>()

        for (application in generateListOfInstalledApps()) {
            detectionLocationFromApplication(application)?.let { location ->
                detectionLocations.add(location)
            }
        }

        return detectionLocations
    }

    fun generateListOfInstalledApps(): List<ApplicationInfo> {
        val builder = mutableListOf<ApplicationInfo>()

        context.packageManager.getInstalledApplications(
            PackageManager.GET_META_DATA
        ).forEach { app ->
            builder.add(app)
        }

        return builder.toList()
    }

    fun detectionLocationFromApplication(applicationInfo: ApplicationInfo): DetectionLocation? {
        // sourceDir points at the installed package's APK, which is tagged INSTALLED rather than
        // FILE.
        return File(applicationInfo.sourceDir).run {
            detectionLocationFromFile(this, DetectionLocation.SOURCE.INSTALLED)
        }
    }

    fun detectionLocationFromFile(file: File, source: DetectionLocation.SOURCE): DetectionLocation? {
        // A missing path or a directory yields null, which callers skip, so one bad entry does not
        // stop the list.
        if (!file.isFile) {
            log.debug { "${file.path} is not a File" }
            return null
        }

        return DetectionLocation(file, source)
    }

    companion object {
        const val TAG = "Protection Scan"
        const val EXTENSION_APK = "apk"
    }
}
