/*
 * Resolves display information for a detected APK file: category title and description strings,
 * the app icon, and the package name and label written into a Detection. Each archive lookup
 * parses the file with PackageManager and points its ApplicationInfo source paths at the file so
 * resources can be read from an uninstalled APK. Label lookup tries an installed app of the same
 * package first, then the archive itself, and a failure anywhere along the way falls back to the
 * detection's file name.
 */
package com.obdator.sdk.internal.network

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IThreat
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger
import java.io.File

internal class DetectionRequest(
    val context: Context
): IDetectionRequest {


    private val packageManager: PackageManager = context.packageManager
    private val log : ILogger by Resources.inject()


    override fun threatType(category: IThreat.CATEGORY): String {
        // category.title is a string resource id resolved against the context.
        return context.getString(category.title)
    }

    override fun threatDescription(category: IThreat.CATEGORY): String {
        return context.getString(category.description)
    }

    override fun image(detectionFile: File) : Drawable? {

        return try {
            // Null when the file cannot be parsed as a package archive.
            packageManager.getPackageArchiveInfo(detectionFile.absolutePath, PackageManager.GET_META_DATA)?.let {
                it.applicationInfo?.let { applicationInfo ->
                    applicationInfo.sourceDir = detectionFile.absolutePath
                    applicationInfo.publicSourceDir = detectionFile.absolutePath
                    // Non-local return out of image; reaching the null below means the archive had
                    // no applicationInfo.
                    return packageManager.getApplicationIcon(applicationInfo)
                }
            }
            null
        } catch (e : Exception) {
            null
        }

    }

    /**
     * Fill the Detection with additional information from the discovered Android APK.
     */
    override fun fillDetection(detectionFile: File, detection: Detection) {

        try {
            packageManager.getPackageArchiveInfo(detectionFile.absolutePath, PackageManager.GET_META_DATA)?.let { packageInfo ->

                packageInfo.applicationInfo?.let { applicationInfo ->
                    applicationInfo.sourceDir = detectionFile.absolutePath
                    applicationInfo.publicSourceDir = detectionFile.absolutePath
                }

                // The package name is set first because label() uses it to choose between
                // installed and archive lookup.
                detection.applicationPackageName = packageName(packageInfo, detection)

                detection.applicationLabel = label(detection.applicationPackageName, packageInfo, detection)
            } ?: run {
                detection.applicationPackageName = packageNameError(detection)
                detection.applicationLabel = labelError(detection)
            }

        } catch (e: Exception) {
            log.error { "Error filling Detection information - ${e.localizedMessage}" }
            detection.applicationPackageName = packageNameError(detection)
            detection.applicationLabel = labelError(detection)
        }
    }

    private fun packageName(packageInfo: PackageInfo, detection: Detection) : String {
        return try {
            // A null packageName throws here and is caught, falling back to the file name.
            packageInfo.packageName!!
        } catch (e: Exception) {
            log.error { "Error retrieving package name - ${e.localizedMessage}" }
            packageNameError(detection)
        }

    }

    private fun label(packageName: String, packageInfo: PackageInfo, detection: Detection) : String {
        return try {

            if (packageName.isNotBlank()) {
                // getApplicationInfo succeeds only when a package of this name is installed on the
                // device; otherwise its exception leads to the archive label below.
                getApplicationLabel(packageName, detection, packageInfo)

            } else {
                log.debug { "PACKAGE NAME WAS BLANK, ATTEMPTING TO RETRIEVE ARCHIVE LABEL" }
                getArchiveLabel(packageInfo, detection)
            }

        } catch (e: Exception) {
            log.error { "Error retrieving label for detection - ${e.localizedMessage}" }
            labelError(detection)
        }


    }

    private fun getApplicationLabel(packageName: String, detection: Detection, packageInfo: PackageInfo): String {
        return try {
            packageManager.run {
                getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
            }
        } catch (e: Exception) {
            log.error {
                "Error retrieving applicationLabel: error description: ${e.localizedMessage}\nstack trace:${e.printStackTrace()}\n Attempting to retrieve archiveLabel."
            }
            getArchiveLabel(packageInfo, detection)
        }
    }

    private fun getArchiveLabel(packageInfo : PackageInfo, detection: Detection) : String {
        return try {
            // Uses the applicationInfo whose source paths were set in fillDetection; when the
            // archive has none, the cast fails and the catch returns the file name.
            packageManager.getApplicationLabel((packageInfo.applicationInfo ?: detection.fileName) as ApplicationInfo).toString()
        } catch (e: Exception) {
            log.error { "Error retrieving archive label - description: ${e.localizedMessage}\n stack trace: ${e.printStackTrace()}\n retrieiving filename: ${detection.fileName}" }
            labelError(detection)
        }
    }


    /**
     * Both fallbacks return the detection's file name, so a failed lookup leaves name and label
     * identical.
     */
    private fun labelError(detection: Detection) : String{
        return detection.fileName
    }

    private fun packageNameError(detection: Detection) : String{
        return detection.fileName
    }
}
