/*
 * Captures a Context when Android creates this provider and exposes its application context
 * through `application` and `getApplication()`. Android creates a registered provider before it
 * calls Application.onCreate, so the context is set early in startup.
 */
package com.obdator.internal.platform

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * The context captured by [AppContextProvider] when the process starts.
 */
internal var appContext: Context? = null

/**
 * The application context of this process.
 */
val application: Context
    /**
     * The `!!` makes any read before onCreate has stored a context throw NullPointerException.
     */
    @JvmName("application") get() = appContext!!.applicationContext

fun getApplication(): Context = application

internal class AppContextProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Storing the context is this provider's only job, and returning true reports a successful
        // start.
        appContext = context
        return true
    }

    /**
     * All data operations throw, so this provider never serves data to callers.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw Exception("unimplemented")
    }

    override fun query(uri: Uri,
                       projection: Array<out String>?,
                       selection: String?,
                       selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor? {
        throw Exception("unimplemented")
    }

    override fun update(uri: Uri,
                        values: ContentValues?,
                        selection: String?,
                        selectionArgs: Array<out String>?): Int {
        throw Exception("unimplemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw Exception("unimplemented")
    }

    override fun getType(uri: Uri): String? {
        throw Exception("unimplemented")
    }
}
