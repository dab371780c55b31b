/*
 * Adapts the archive reader to the facade by taking lookups, streams and entries from the
 * inherited reader. The listing adds a content type for each entry, guessed from its name.
 */
package com.obdator.sideshow.reqs.axis.processors.zip

import com.obdator.sideshow.axis.zip.ZipEntry
import com.obdator.sideshow.axis.zip.ZipFile
import java.io.File
import java.io.InputStream
import java.net.URLConnection

class ProcessorZipFile(private val file: File) : ZipFile(file), IZipFileFacade {
    private val _entries: List<ZipEntry> = this.entries

    override fun fileSize(): Long {
        return file.length()
    }

    @Throws(ZipEntryNotFoundException::class)
    override fun getEntryStream(entryName: String): Pair<InputStream, Long?> {
        // A name the reader cannot find raises ZipEntryNotFoundException, so callers never receive
        // a null stream.
        val entry = getEntry(entryName) ?: throw ZipEntryNotFoundException("Entry '$entryName' was not found in the zip archive")
        // The second value is the uncompressed size, while getEntryDetails reports the compressed
        // size under the same kind of Long.
        return Pair(getInputStream(entry), entry.uncompressedSize)
    }

    override fun getEntryDetails(): List<EntryDetails> {
        val entries: MutableList<EntryDetails> = mutableListOf()
        super.getEntries().forEach { entry ->
            entries.add(
                EntryDetails(entry.name, entry.compressedSize, getMimeTypeFromFileName(entry.name))
            )
        }
        return entries
    }

    /**
     * Returns null when the JDK's file-name map knows no type for the name's extension.
     */
    private fun getMimeTypeFromFileName(entryName: String): String? {
        return URLConnection.guessContentTypeFromName(entryName)
    }

    class ZipEntryNotFoundException(message: String) : Exception(message)
}
