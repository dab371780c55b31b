/*
 * Stores and reads strings as files in the app's private files directory, each addressed by a
 * plain file name that getFile resolves against context.filesDir. create writes a string and
 * overwrites any earlier content, and read returns the file's lines joined together. updateFile
 * deletes the target first, then calls create and logs the outcome. Failures come back as false or
 * null rather than as exceptions.
 */
package com.lorrovia.sdk.android

import android.content.Context
import com.lorrovia.sdk.android.common.logD
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

internal class OfflineDataProvider(private val context: Context) {

    /**
     * The name is joined to filesDir with the platform separator, so a name that contains
     * separators resolves into a subdirectory.
     */
    private fun getFile(fileName: String) = File(context.filesDir.toString() + File.separator + fileName)

    fun create(fileName: String, jsonString: String?): Boolean {

        var outputStream: FileOutputStream? = null

        return try {
            // Without the append flag, FileOutputStream truncates an existing file, so each create
            // replaces the old content.
            outputStream = FileOutputStream(getFile(fileName))
            // A null jsonString leaves an empty file behind, and create still returns true.
            if (jsonString != null) {
                outputStream.write(jsonString.toByteArray())
            }
            true
        } catch (fileNotFound: FileNotFoundException) {
            false
        } catch (ioException: IOException) {
            false
        } finally {
            outputStream?.close()
        }
    }

    fun deleteFile(fileName: String): Boolean {
        // A file that is already absent counts as deleted and returns true; deleteRecursively also
        // removes a directory together with its contents.
        if(isFilePresent(fileName)) {
            val file = getFile(fileName)
            return file.deleteRecursively()
        }
        return true
    }

    fun isFilePresent(fileName: String): Boolean {
        val file = getFile(fileName)
        return file.exists()
    }

    fun read(fileName: String): String? {

        var inputStream: FileInputStream? = null
        var streamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null

        return try {
            inputStream = FileInputStream(getFile(fileName))
            streamReader = InputStreamReader(inputStream)
            bufferedReader = BufferedReader(streamReader)
            val stringBuilder = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            stringBuilder.toString()
        } catch (fileNotFound: FileNotFoundException) {
            null
        } catch (ioException: IOException) {
            null
        } finally {

            inputStream?.close()
            streamReader?.close()
            bufferedReader?.close()

        }
    }

    fun updateFile(fileName: String, jsonString: String?) {
        val file = getFile(fileName)
        // Deleting first also clears a directory of the same name, which FileOutputStream cannot
        // open and would fail on with FileNotFoundException.
        file.deleteRecursively()
        if (create(fileName,jsonString)){
            logD("Data successfully stored in local file: $fileName")
        } else {
            logD("Error in saving countries to local file: $fileName")
        }
    }
}
