/*
 * Opens JSON text as UTF-8 readers for a Context, either from a raw resource id or by name through
 * a class loader.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.text.Charsets

object JsonImportHelper {
    fun Context.readJsonWithResourceId(resourceId: Int): InputStreamReader {
        return InputStreamReader(resources.openRawResource(resourceId), Charsets.UTF_8)
    }

    fun Context.readJsonAsStream(resourceName: String): InputStreamReader? {
            // Returns null if there is no class loader or the named resource is not found. The
            // resource-id variant throws instead when the id does not exist.
            val classLoader = javaClass.classLoader ?: return null
            val inputStream: InputStream = classLoader.getResourceAsStream(resourceName)
                ?: return null

            return InputStreamReader(inputStream, Charsets.UTF_8)
    }
}
