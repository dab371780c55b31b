package com.obdator.sdk.internal.protection

import android.os.Environment
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.background.BackgroundProcessor
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.permissions.FilePermission
import com.obdator.voodoo.platform.ILogger
import java.io.File
import kotlinx.coroutines.withContext

/**
 * Protection File Scan
 *
 * Provides exhaustive file scanning functionality where protected files
 * are located.
 */
internal class ProtectionFileScan(private val fileExtension: String) : IComponent {

    /**
     * Each root is resolved once when the class is first loaded; a later change to an environment
     * variable is not seen.
     */
    companion object {
        /**
         * Root directories of the filesystem where files will be found
         * Environment variable may not exist, if not use a commonly accepted location
         */
        val DIR_ANDROID_ROOT = getDirectory(ENVIRONMENT.ANDROID_ROOT, "/system")
        /**
         * The fallback path may not exist on a device; listFiles then returns null and that root
         * simply yields no files.
         */
        val DIR_ANDROID_DATA = getDirectory(ENVIRONMENT.ANDROID_DATA, "/data")
        val DIR_ANDROID_EXPAND = getDirectory(ENVIRONMENT.ANDROID_EXPAND, "/mnt/expand")
        val DIR_ANDROID_STORAGE = getDirectory(ENVIRONMENT.ANDROID_STORAGE, "/storage")
        val DIR_DOWNLOAD_CACHE = getDirectory(ENVIRONMENT.DOWNLOAD_CACHE, "/cache")
        val DIR_OEM_ROOT = getDirectory(ENVIRONMENT.OEM_ROOT, "/oem")
        val DIR_ODM_ROOT = getDirectory(ENVIRONMENT.ODM_ROOT, "/odm")
        val DIR_VENDOR_ROOT = getDirectory(ENVIRONMENT.VENDOR_ROOT, "/vendor")
        val DIR_PRODUCT_ROOT = getDirectory(ENVIRONMENT.PRODUCT_ROOT, "/product")

        /**
         * Retrieves a directory from an Environment Variable, or if it has not set, from defaultPath
         */
        private fun getDirectory(variableName: ENVIRONMENT, defaultPath: String): File {

            // Return result from Environment Variable, or if null, from a default path (may not exist)
            return File(System.getenv(variableName.path) ?: defaultPath)
        }
    }

    /**
     * Environment Variables
     * None of these environment variables are guaranteed to exist
     */
    enum class ENVIRONMENT(val path: String) {
        ANDROID_DATA("ANDROID_DATA"),
        ANDROID_EXPAND("ANDROID_EXPAND"),
        ANDROID_ROOT("ANDROID_ROOT"),
        ANDROID_STORAGE("ANDROID_STORAGE"),
        DOWNLOAD_CACHE("DOWNLOAD_CACHE"),
        OEM_ROOT("OEM_ROOT"),
        ODM_ROOT("ODM_ROOT"),
        PRODUCT_ROOT("PRODUCT_ROOT"),
        VENDOR_ROOT("VENDOR_ROOT")
    }

    /**
     * Gets user standard directories from the SDK
     *
     * @return A list of directories
     */
    fun userStandardExternalStorageLocations(): List<File> {

        // The ten public directories are added without try, so an exception from any of them
        // reaches the caller, while only the storage root below is guarded.
        val dirs = ArrayList<File>()

        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))

        // If the storage root cannot be obtained it is logged and left out, and the public
        // directories are still returned.
        try {
            dirs.add(Environment.getExternalStorageDirectory())
        } catch (e: Exception) {
            Resources.get<ILogger>().error(e) { "User directory not available" }
        }

        return dirs
    }

    /**
     * Generate a list of All Directories
     *
     * @return List of all directories
     */
    fun generateListOfAllDirectories() : List<File> {
        // System roots come first and user directories after them; several user directories sit
        // under the storage root, so overlap is expected and left to the shared directory set.
        val dirs = arrayListOf(
            DIR_ANDROID_ROOT,
            DIR_ANDROID_DATA,
            DIR_ANDROID_EXPAND,
            DIR_ANDROID_STORAGE,
            DIR_DOWNLOAD_CACHE,
            DIR_OEM_ROOT,
            DIR_ODM_ROOT,
            DIR_VENDOR_ROOT,
            DIR_PRODUCT_ROOT
        )
        // Add user standard directories
        dirs.addAll(userStandardExternalStorageLocations())

        return dirs
    }

    /**
     * Scan for Files
     *
     * @return A list of all files found
     */
    suspend fun scanForAllFiles(plusLocations: List<File> = emptyList()): List<File> {
        // Extra locations are appended after the defaults; an empty plusLocations scans only the
        // defaults.
        val dirs = mutableListOf<File>()

        dirs.addAll(generateListOfAllDirectories())
        dirs.addAll(plusLocations)

        // Scanning for files is done off the main thread
        return withContext(Async.scope().coroutineContext) { scanForFilesInDirectories(dirs) }
    }

    /**
     * Scan for Files in Directory
     *
     * @param directories The directories to be scanned
     * @return A list of all files contained in the specified directory
     */
    suspend fun scanForFilesInDirectories(directories: List<File>): List<File> {

        // To avoid background threads never ending keep a history of directories already scanned
        val directoryList = HashSet<File>()

        // Accumulated list of all files found over all directories
        val files = ArrayList<File>()

        // Spawn a task per directory to be scanned, results merged into a files list
        // Scanning uses the LOW timeout
        val processor = BackgroundProcessor(
            directories,
            { dir ->
                scanForFilesAsync(dir, directoryList)
            },
            { list, _ ->
                list?.let {files.addAll(list) }
            },
            Async.TIMEOUT.LOW)

        // Results are read only after start returns; anything added to files by a task that has
        // not finished by then is not in the returned list.
        processor.start()

        return files
    }

    /**
     * Scans for files in this particular directory.
     * If subdirectories are found, recursively scan each.
     *
     * @param directory that will be scanned
     * @param directoryList a master list of directories currently being scanned.
     *
     * @return A list of files matching the file extension
     */
    fun scanForFilesAsync (directory: File, directoryList : HashSet<File>): ArrayList<File> {

        // The list of files that need to be processed
        val files = ArrayList<File>()

        // Each task gets its own files list, so the only state tasks share is directoryList.
        scanForFiles(directory, directoryList, files)

        return files
    }

    /**
     * Walks one directory depth-first and appends matching files to files; dirSet is shared across
     * every call, so a directory reached twice is scanned only once.
     */
    fun scanForFiles (directory: File, dirSet : HashSet<File>, files: ArrayList<File>) {

        // Populate a list of files in the directory
        directory.listFiles()?.let { filesInDir ->

            // Scan those files
            for (file in filesInDir) {
                // Any exception from one entry is logged and the loop moves on, so a single
                // unreadable entry never stops the rest of the directory from being scanned.
                try {
                    // Don't bother with any files that already know cannot be read
                    if (file.canRead()) {
                        // A symbolic link is replaced by the path it points to, so a link into an
                        // already scanned tree resolves to a File already in dirSet and is
                        // skipped, which keeps link loops from recursing forever.
                        val physicalFile = if (FilePermission.isSymbolicLink(file)) {
                            FilePermission.realPath(file)
                        } else {
                            file
                        }

                        // Check if the file is a directory
                        if (physicalFile.isDirectory) {

                            // If the name of the directory is not in the set, add it to the set
                            if (synchronized(dirSet) { dirSet.add(physicalFile) }) {

                                // Scan Files in this subdirectory
                                scanForFiles(physicalFile, dirSet, files)
                            }
                        } else {

                            // Add files that match the extensions
                            if (FilePermission.isFileValidExtension(physicalFile, fileExtension)) {
                                // The resolved path is stored, not the link, so the same physical
                                // file can appear more than once when reached from separate
                                // top-level directories or links.
                                files.add(physicalFile)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Resources.get<ILogger>().debug { "Permissions error for: ${file.path}" }
                }
            }
        }
    }
}
