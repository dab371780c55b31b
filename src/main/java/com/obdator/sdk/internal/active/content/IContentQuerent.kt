/*
 * Resolves a content URI to the file path stored in its MediaStore row.
 */
package com.obdator.sdk.internal.active.content

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

interface IContentQuerent {
    /**
     * Reads the DATA column of the first row, or returns an empty string when the query returns
     * null, has no rows or holds a null.
     */
    fun getFilePath(uri: Uri, context: Context): String {
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        val filePath =
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(0) ?: ""
            } else ""
        cursor?.close()
        return filePath
    }
}
