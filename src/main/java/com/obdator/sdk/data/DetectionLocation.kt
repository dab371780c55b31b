package com.obdator.sdk.data

import java.io.File

/**
 * Detection/Threat location data class.
 * Containing unique identifier and threat location meta data.
 *
 * * Identifier:
 *   * id: Unique threat location identifier.
 *
 * * Metadata:
 *   * fileName: Platform specific threat file name.
 *   * source: Threat file source - See [SOURCE].
 *
 * * Data structures:
 *   * filePath: The file path where threat was located on device.
 */
class DetectionLocation constructor(
    var filePath: String,
) {
    // A unique identifier for threat location on platform file system.
    var id: String

    // The platform specific threat file name.
    var fileName: String

    // The source of threat file.
    var source: SOURCE

    /**
     * The id values are the stored numeric form; keep them stable.
     */
    enum class SOURCE constructor(val id: Int) {
        INSTALLED(0),
        FILE(1);

        companion object {
            operator fun get(id: Int): SOURCE {
                // Any id other than 0 maps to FILE, so unknown values never throw.
                return if (id == INSTALLED.id)
                    INSTALLED
                else
                    FILE
            }
        }
    }

    init {
        // Placeholders for the primary constructor; only the File constructor sets real values.
        id = ""
        fileName = ""
        source = SOURCE.INSTALLED
    }

    /**
     * The File constructor defaults to FILE, while a path-only instance keeps INSTALLED.
     */
    constructor(file: File, source: SOURCE = SOURCE.FILE) : this(file.path) {
        id = generateUUID(file)
        this.fileName = file.name
        this.source = source
    }

    val active: Boolean
        get() {
            // Checks the disk on every read, so the result can change between calls.
            return File(filePath).exists()
        }

    companion object {
        // Generates UUID based on unique file values.
        // Returns UUID.
        fun generateUUID(detection: File): String {
            // Joins length, modification time and path hash without separators, e.g. 1024, 1700
            // and 42 become "1024170042". Different inputs can therefore give the same id, and any
            // change to the file changes it.
            return detection.length().toString() +
                    detection.lastModified().toString() +
                    detection.path.hashCode().toString()
        }
    }
}
