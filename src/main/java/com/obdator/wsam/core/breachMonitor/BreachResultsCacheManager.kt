/*
 * Caches breach scan results per email as an encrypted JSON file in the app's files directory,
 * using an AES-256-GCM master key under a fixed alias. The file name is the prefix plus the
 * email's hashCode, so save, read and delete must build it the same way to reach the same file.
 * Saving replaces any earlier file. Reading returns an empty list when the file is absent or
 * cannot be decrypted or parsed, and deletes a file it cannot read. mergeResults carries the
 * reviewed flag from cached items over to freshly fetched ones, matched by local id.
 */
package com.obdator.wsam.core.breachMonitor

import android.content.Context
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.breachMonitor.Constants.Companion.BREACH_RESULTS_CACHE_ENCRYPTION_KEY_ALIAS
import com.obdator.wsam.core.breachMonitor.Constants.Companion.BREACH_RESULTS_CACHE_FILE_PREFIX
import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class BreachResultsCacheManager(
    private val context: Context,
) : IBreachResultsCacheManager {

    private val logger: ILogger by Injection.Registry.inject()

    /**
     * The key is built on first use, which happens inside the try blocks of save and read, so key
     * failures are logged there instead of thrown.
     */
    private val masterKey by lazy {
        MasterKey.Builder(context, BREACH_RESULTS_CACHE_ENCRYPTION_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    private val gson = Gson()

    override fun saveEncryptedScanResults(email: String, results: List<BreachThreatItem>) {
        try {
            val fileName = "$BREACH_RESULTS_CACHE_FILE_PREFIX${email.hashCode()}.json"
            val file = File(context.filesDir, fileName)
            // EncryptedFile refuses to open output over an existing file, so the old cache must be
            // removed first.
            if (file.exists()) {
                file.delete()
            }
            val encryptedFile = EncryptedFile.Builder(
                context,
                file,
                masterKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
            ).build()
            val json = gson.toJson(results)
            encryptedFile.openFileOutput().use { output ->
                output.write(json.toByteArray(Charsets.UTF_8))
                output.flush()
            }
        } catch (e: Exception) {
            logger.error { "Failed to save encrypted scan results $e" }
        }
    }

    override fun getEncryptedScanResults(email: String): List<BreachThreatItem> {
        val fileName = "$BREACH_RESULTS_CACHE_FILE_PREFIX${email.hashCode()}.json"
        val file = File(context.filesDir, fileName)
        if (!file.exists()) return emptyList()

        return try {
            val encryptedFile = EncryptedFile.Builder(
                context,
                file,
                masterKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
            ).build()
            val input = encryptedFile.openFileInput()
            val jsonString = BufferedReader(
                InputStreamReader(input, Charsets.UTF_8)
            ).use { it.readText() }
            val type = object : TypeToken<List<BreachThreatItem>>() {}.type
            // fromJson can return null, for example on empty text, which becomes an empty list.
            gson.fromJson(jsonString, type) ?: emptyList()
        } catch (e: Exception) {
            logger.error { "Failed to decrypt scan results $e" }
            // The unreadable file is removed so later reads stop failing and the next save starts
            // fresh.
            if (file.exists()) {
                val status = file.delete()
                logger.debug { "Is file deleted: $status" }
            }
            emptyList()
        }
    }

    override fun deleteScanCacheForEmail(email: String) {
        val fileName = "$BREACH_RESULTS_CACHE_FILE_PREFIX${email.hashCode()}.json"
        val file = File(context.filesDir, fileName)
        if (file.exists()) {
            file.delete()
            logger.debug { "Deleted the Breach Results Cache File Successfully" }
        }
    }

    override fun mergeResults(
        oldResults: List<BreachThreatItem>,
        freshResults: List<BreachThreatItem>
    ): List<BreachThreatItem> {
        // Fresh items keep the reviewed flag of the matching old item, if any
        val oldMap = oldResults.associateBy { it.localId }
        // Items only in the old list are dropped. For example, old A (reviewed) and fresh A and B
        // give A reviewed and B not reviewed.
        return freshResults.map { newItem ->
            val newWithId = newItem.withGeneratedId()
            // Old items are looked up by their stored localId, so matching depends on
            // withGeneratedId producing the same id for the same item.
            val oldItem = oldMap[newWithId.localId]
            newWithId.copy(isReviewed = oldItem?.isReviewed ?: false)
        }
    }
}
