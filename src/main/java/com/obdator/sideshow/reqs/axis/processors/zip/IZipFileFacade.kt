/*
 * Declares the archive operations callers need: total file size, the entry listing, and opening
 * one entry.
 */
package com.obdator.sideshow.reqs.axis.processors.zip

import java.io.Closeable
import java.io.InputStream

interface IZipFileFacade : Closeable {
    override fun close()
    fun fileSize(): Long
    fun getEntryStream(entryName: String): Pair<InputStream, Long?>
    fun getEntryDetails(): List<EntryDetails>
}
