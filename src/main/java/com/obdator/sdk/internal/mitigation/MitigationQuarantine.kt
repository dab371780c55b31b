/*
 * Quarantines a detected item by encrypting its primary file with MitigationCrypto. It then
 * deletes the original, or it uninstalls the owning application when the detection is not a plain
 * file or its package is still installed. Restore decrypts back to the original path or to a
 * Downloads fallback, and remove deletes the encrypted copy. Each entry point first defers to the
 * base Mitigation check and then gates on the stored mitigation state: quarantine needs NONE,
 * while restore and remove need QUARANTINED. File work runs on an Async.scope() coroutine, and
 * outcomes arrive through event callbacks.
 */
package com.obdator.sdk.internal.mitigation

import android.content.Context
import android.os.Environment
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.permissions.FilePermission
import com.obdator.sdk.internal.permissions.SafPermissionsRequest
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch

internal class MitigationQuarantine(
    context: Context
) : Mitigation(context), IMitigationQuarantine {

    /**
     * Returns false only when the base check rejects the request. Every other outcome returns
     * true, including failures, and is reported through the event, sometimes later from the
     * coroutine.
     */
    override suspend fun mitigate(detectionId: String, event: Event): Boolean {
        if (!super.mitigate(detectionId, event)) return false

        // if detection is already quarantined don't try again
        if (detectionStorage().mitigation == IMitigation.MITIGATION.QUARANTINED.value) {
            event.onSuccess(Event.Success())
            return true
        }

        // Any state other than NONE or QUARANTINED, such as REMOVED, is rejected with CODE_1005
        // without touching the file.
        if (detectionStorage().mitigation != IMitigation.MITIGATION.NONE.value) {
            event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1005))
            return true
        }

        val primary = detection().primaryLocation()
        if (primary == null) {
            onQuarantineError()
        } else {
            val detectionFile = FilePermission(primary.filePath, context)
            if (detectionFile.exists()) {
                // Secondary external storage needs a SAF grant first, so quarantine continues only
                // from the grant's success callback, possibly after mitigate has returned.
                if (detectionFile.isOnSecondaryExternalStorage()) {
                    SafPermissionsRequest(context, object: Event() {
                        override fun onSuccess(result: Success) {
                            mitigateWithPermission(detectionFile, primary)
                        }
                        override fun onFail(result: Fail) = onQuarantineError()
                    }).requestPermissionsForFile(detectionFile)
                } else mitigateWithPermission(detectionFile, primary)
            } else onQuarantineError()
        }

        return true
    }

    private fun mitigateWithPermission(file: FilePermission, primary: DetectionLocation) {
        Async.scope().launch {
            try {
                // Encryption runs before any deletion, so an IOException here leaves the original
                // file in place and reports CODE_1010.
                MitigationCrypto(context).encrypt(file, detection().id)

                val packageName = detection().applicationPackageName
                // Only a FILE-sourced detection whose package is blank or not installed is deleted
                // here. Every other case goes to uninstallApplication(true), and this method sets
                // no state in that branch.
                if (primary.source == DetectionLocation.SOURCE.FILE &&
                    (packageName.isBlank() || !isApplicationInstalled(packageName))) {

                    if (file.remove()) {
                        // The state is set and persisted only after removal succeeds, so a failed
                        // removal keeps it NONE and a later mitigate can retry.
                        detectionStorage().mitigation = IMitigation.MITIGATION.QUARANTINED.value
                        storage.persistDetection(detectionStorage())
                        deleteMatchingDetectionFiles()
                        event.onSuccess(Event.Success())
                    } else {
                        log.error { "Cannot Remove Detection: ${file.path}" }
                        onQuarantineError()
                    }
                } else uninstallApplication(true)
            } catch (e: IOException) {
                log.error(e) { "Unable to Quarantine file" }
                onQuarantineError()
            }
        }
    }

    override suspend fun restore(detectionId: String, event: Event): Boolean {
        if (!super.restore(detectionId, event)) return false

        if (detectionStorage().mitigation != IMitigation.MITIGATION.QUARANTINED.value){
            event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1005))
            return true
        }

        val primary = detection().primaryLocation()
        if (primary == null) {
            onQuarantineError()
            return true
        }

        // Restore first recreates the original path. An IOException from createNewFile, for
        // example from a missing directory or denied access, switches to the Downloads fallback.
        var file = FilePermission(primary.filePath, context)
        try {

            // Try original path if allowed.
            file.createNewFile()
        } catch (e: IOException) {

            // Try restoring in external storage directory.
            val fileName = getExternalRestoredPath(primary.filePath)
            // An empty result means there is no public Downloads directory or the path had no
            // separator, so restore stops with an error.
            if (fileName.isEmpty()) {
                onQuarantineError()
            } else {
                file = FilePermission(fileName, context)
                // mkdir creates only the last directory level and its result is ignored. Any
                // failure shows up as the IOException from the next createNewFile.
                File(fileName.substringBeforeLast(File.separator)).mkdir()
                try {
                    file.createNewFile()
                } catch (ex: IOException) {
                    onQuarantineError(ex)
                    return true
                }
            }
        }

        if (file.exists()) {
            Async.scope().launch {
                try {
                    MitigationCrypto(context).decrypt(file, detectionId)

                    // FILE detections return to NONE after decryption, while other sources
                    // reinstall the application from the restored file's absolute path.
                    when (primary.source) {
                        DetectionLocation.SOURCE.FILE -> {
                            detectionStorage().mitigation = IMitigation.MITIGATION.NONE.value
                            storage.persistDetection(detectionStorage())
                            log.recordEvent("Mitigation Restore Quarantine", "Application Sha1" to detectionStorage().detectionUID)
                            event.onSuccess(Event.Success())
                        }
                        else -> installApplication(file.absolutePath, true)
                    }
                } catch (e: IOException) {
                    onQuarantineError(e)
                }
            }
        } else {
            onQuarantineError()
        }

        return true
    }

    override suspend fun remove(detectionId: String, event: Event): Boolean {
        if (!super.remove(detectionId, event)) return false

        if (detectionStorage().mitigation != IMitigation.MITIGATION.QUARANTINED.value){
            event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1005))
            return true
        }

        // The encrypted copy's location is derived from detectionId alone, so remove does not need
        // the original path.
        val file = FilePermission(MitigationCrypto(context).generateMitigationFile(detectionId), context)
        if (file.exists()) {
            // A failed delete reports a generic Fail and leaves the state QUARANTINED, so remove
            // can be retried.
            if (file.delete()) {
                detectionStorage().mitigation = IMitigation.MITIGATION.REMOVED.value
                storage.persistDetection(detectionStorage())
                log.recordEvent("Mitigation Remove Quarantine", "Application Sha1" to detectionStorage().detectionUID)
                event.onSuccess(Event.Success())
            } else event.onFail(Event.Fail())
        } else onQuarantineError()

        return true
    }

    override fun completeMitigation() {
        super.completeMitigation()
        log.recordEvent("Mitigation Quarantine", "Application Sha1" to detectionStorage().hashSha1)
    }

    /**
     * All quarantine failures share CODE_1010 and the same message, and the exception, when given,
     * is only logged.
     */
    private fun onQuarantineError(e: IOException? = null) {
        if (e != null) log.error(e) { "Unable to Quarantine file" }
        event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1010, "Unable to Quarantine file"))
    }

    // Converts primary detection path to external storage directory.
    private fun getExternalRestoredPath(filePath: String): String {
        // For example, "/storage/emulated/0/Apps/foo/app.apk" maps to "<Downloads>/foo/app.apk",
        // keeping only the parent folder and the file name. A path without a separator splits into
        // one element and yields an empty string.
        val splitPath = filePath.split(File.separator)
        val externalDirectory = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) ?: return ""

        val path = StringBuilder()
        if (splitPath.size > 1) {
            path.append(externalDirectory.path)
                .append(File.separator)
                .append(splitPath[splitPath.size - 2])
                .append(File.separator)
                .append(splitPath[splitPath.size - 1])
        }
        return path.toString()
    }
}
