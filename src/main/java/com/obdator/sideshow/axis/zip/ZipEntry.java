package com.obdator.sideshow.axis.zip;

/**
 * One entry of a {@link ZipFile}: its name and sizes as the central directory records them.
 */
public class ZipEntry {
    final java.util.zip.ZipEntry entry;

    ZipEntry(java.util.zip.ZipEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public long getCompressedSize() {
        return entry.getCompressedSize();
    }

    /** Null when the archive does not record it. */
    public Long getUncompressedSize() {
        long size = entry.getSize();
        return size < 0 ? null : size;
    }
}
