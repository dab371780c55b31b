package com.obdator.sideshow.axis.zip;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A zip archive (APK) read from its central directory: the list of its entries, an entry by name and
 * the uncompressed stream of an entry. Opening a file that is not a zip archive throws ZipException.
 */
public class ZipFile implements Closeable {
    private final java.util.zip.ZipFile zipFile;
    private final List<ZipEntry> entries;

    public ZipFile(File file) throws IOException {
        zipFile = new java.util.zip.ZipFile(file);
        List<ZipEntry> list = new ArrayList<>();
        Enumeration<? extends java.util.zip.ZipEntry> all = zipFile.entries();
        while (all.hasMoreElements()) {
            list.add(new ZipEntry(all.nextElement()));
        }
        entries = Collections.unmodifiableList(list);
    }

    /** The entries in the order of the central directory. */
    public List<ZipEntry> getEntries() {
        return entries;
    }

    /** The entry with exactly this name, or null. */
    public ZipEntry getEntry(String name) {
        java.util.zip.ZipEntry entry = zipFile.getEntry(name);
        return entry == null ? null : new ZipEntry(entry);
    }

    /** The uncompressed data of the entry; the caller closes it. */
    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry.entry);
    }

    @Override
    public void close() throws IOException {
        zipFile.close();
    }
}
