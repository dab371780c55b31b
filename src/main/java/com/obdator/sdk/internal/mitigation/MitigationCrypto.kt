/*
 * Quarantines a file under a per-detection path on external storage and brings it back. encrypt
 * builds the path from the detection ID, makes sure the folder and file exist, and passes the
 * target to xorTo. decrypt builds the same path, calls xorFrom, then deletes the quarantined file.
 * clearQuarantine removes the whole folder.
 */
package com.obdator.sdk.internal.mitigation

import android.content.Context
import android.os.Environment

import com.obdator.sdk.internal.permissions.FilePermission

import java.io.File

class MitigationCrypto(val context: Context) {

    fun encrypt(file: FilePermission, detectionId: String) {
        val mitigatedFile = FilePermission(generateMitigationFile(detectionId), context)
        // When parentFile is null, the comparison is false, so no folders are made; otherwise the
        // parent folder is made before createNewFile needs it.
        if (mitigatedFile.parentFile?.exists() == false)
            mitigatedFile.parentFile?.mkdirs()
        if (!mitigatedFile.exists())
            mitigatedFile.createNewFile()

        file.xorTo(mitigatedFile)
    }

    fun decrypt(file: FilePermission, detectionId: String) {
        val mitigatedFile = FilePermission(generateMitigationFile(detectionId), context)
        file.xorFrom(mitigatedFile)
        // This runs only after xorFrom returns; if xorFrom throws, the quarantined file stays.
        mitigatedFile.delete()
    }

    /**
     * For example, detectionId "abc" gives <external storage>/quarantined/abc.qrt, so encrypt and
     * decrypt with the same ID reach the same file.
     */
    fun generateMitigationFile(detectionId: String): String =
            Environment.getExternalStorageDirectory().toString() +
                    File.separatorChar + QUARANTINE_FOLDER + File.separatorChar + detectionId + QUARANTINE_EXTENSION

    companion object {
        const val QUARANTINE_FOLDER = "quarantined"
        const val QUARANTINE_EXTENSION = ".qrt"

        fun clearQuarantine(context: Context): Boolean {
            val mitigationFolder = FilePermission(Environment.getExternalStorageDirectory().toString() +
                                                          File.separatorChar + QUARANTINE_FOLDER + File.separatorChar, context)
            // A missing folder, an empty one, or one where list() returns null counts as cleared
            // and returns true without deleting anything.
            if (mitigationFolder.exists() && !mitigationFolder.list().isNullOrEmpty())
                return mitigationFolder.deleteRecursively()
            return true
        }
    }
}
