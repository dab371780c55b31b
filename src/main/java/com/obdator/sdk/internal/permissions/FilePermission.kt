/*
 * Wraps a file path so that it can be read, written, byte-transformed and deleted either directly
 * or through a Storage Access Framework tree that the app holds a persisted grant for. On SDK 24
 * and later, opening a stream first looks for a persisted tree URI whose resolved filesystem path
 * covers this file, then walks that tree with DocumentFile to reach it. When no tree covers the
 * file, plain java.io streams are used. Tree URIs become paths by splitting the tree document id
 * into a volume id and a relative path, then matching the id against the device's storage volumes,
 * using reflection where the public API is absent. The xor methods stream bytes chunk by chunk
 * between two instances, applying a repeating byte key and optionally a bitwise complement.
 */
package com.obdator.sdk.internal.permissions

import android.content.Context
import android.content.UriPermission
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method
import java.nio.file.Files

/**
 * Needs a Context because permission lookups and SAF streams go through its ContentResolver and
 * StorageManager; every path check uses the inherited absolutePath.
 */
class FilePermission(path: String, val context: Context) : File(path) {
    companion object {
        private const val ANDROID_DIRECTORY = "/Android"
        private const val STORAGE_VOLUME_JAVA_CLASS = "android.os.storage.StorageVolume"
        private const val GET_PATH_METHOD = "getPath"
        private const val GET_UUID_METHOD = "getUuid"
        private const val IS_PRIMARY_METHOD = "isPrimary"
        private const val PRIMARY_VOLUME_NAME = "primary"
        private const val DOCUMENT_PATH_TREE = "document"

        /**
         * Chunk size for each read during the xor copy.
         */
        const val BUFFER_SIZE: Int = 8192
        /**
         * Repeating key used by xorTo, which also complements every byte.
         */
        val XOR_BYTE_ARRAY = byteArrayOf(
            0x00.toByte(),
            0x55.toByte(),
            0xAA.toByte(),
            0xFF.toByte()
        )
        /**
         * Repeating key used by xorFrom, without a complement.
         */
        val XOR_OUT_BYTE_ARRAY = byteArrayOf(
            0xFF.toByte(),
            0xAA.toByte(),
            0x55.toByte(),
            0x00.toByte()
        )

        /**
         * Compares against File.extension, which has no leading dot, so pass "txt" rather than
         * ".txt"; the file must also exist and have an absolute path.
         */
        fun isFileValidExtension(file: File, fileExtension: String): Boolean {
            return (fileExtension == file.extension && file.exists() && file.isAbsolute)
        }

        fun isSymbolicLink(file: File): Boolean {
            return Files.isSymbolicLink(file.toPath())
        }

        private fun isAtLeastSDK24(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        }

        private fun filesAreEqual(
            pathToCompare: File,
            pathToCompareAgainst: File
        ): Boolean {
            return pathToCompare.listFiles()?.contentDeepEquals(pathToCompareAgainst.listFiles()) ?: false
        }

        /**
         * Returns the link's stored target as is, which can be relative; a path that is not a
         * symbolic link makes readSymbolicLink throw.
         */
        fun realPath(file: File): File {
            return Files.readSymbolicLink(file.toPath()).toFile()
        }
    }

    /**
     * Reads this file and writes the transformed bytes into target; when target opens through SAF,
     * the mode "wt" truncates it first.
     */
    fun xorTo(target: FilePermission) {
        val inStream = inputStream()
        val outStream = target.outputStream()
        inStream.use { input ->
            outStream.use { output ->
                xor(input, output, XOR_BYTE_ARRAY, true)
            }
        }
        outStream.close()
        inStream.close()
    }

    /**
     * Runs in the opposite direction: reads from the given file and writes into this one, using
     * the other key and no complement.
     */
    fun xorFrom(from: FilePermission) {
        val inStream = from.inputStream()
        val outStream = outputStream()
        inStream.use { input ->
            outStream.use { output ->
                xor(input, output, XOR_OUT_BYTE_ARRAY, false)
            }
        }
        inStream.close()
        outStream.close()
    }

    @Throws(IOException::class)
    private fun xor(input: InputStream, output: OutputStream, key: ByteArray, complement: Boolean) {
        val bytes = ByteArray(BUFFER_SIZE)

        // Read bytes from the input stream in byte array size
        var lengthRead = input.read(bytes)
        while (lengthRead != -1) {
            // XOR quicker in chunks
            xor(bytes, lengthRead, key, complement)
            // Only lengthRead bytes are written because a read can fill the buffer partially, most
            // often on the last chunk.
            output.write(bytes, 0, lengthRead)
            lengthRead = input.read(bytes)
        }
    }

    private fun xor(buffer: ByteArray, len: Int, key: ByteArray, complement: Boolean) {
        for (n in 0 until len) {
            // The key index restarts at zero for each chunk; with the 4-byte key, byte 9 of a
            // chunk uses key[1] since 9 % 4 = 1.
            buffer[n] = (buffer[n].toInt() xor key[n % key.size].toInt()).toByte()

            // Complement if needed.
            if (complement) {
                // An xor with -0x1 flips all eight bits, so 0x0F becomes 0xF0.
                buffer[n] = (buffer[n].toInt() xor -0x1).toByte()
            }
        }
    }

    /**
     * Below SDK 24 no grant lookup is made and the file is opened directly.
     */
    private fun inputStream(): FileInputStream {
        return if (isAtLeastSDK24()) {
            generateSafInputStream()
        } else {
            FileInputStream(this)
        }
    }

    private fun outputStream(): FileOutputStream {
        return if (isAtLeastSDK24()) {
            generateSafOutputStream()
        } else {
            FileOutputStream(this)
        }
    }

    private fun generateSafOutputStream(): FileOutputStream {
        val documentFile = getPermittedDocumentFile()
        if (documentFile == null) {
            // We can write to a regular file.
            return FileOutputStream(this)
        }
        // Mode "wt" opens for writing and truncates existing content, so a shorter output leaves
        // none of the old trailing bytes.
        val pfd = context.contentResolver.openFileDescriptor(documentFile.uri, "wt")
        // If openFileDescriptor returns null, a NullPointerException is thrown here.
        return ParcelFileDescriptor.AutoCloseOutputStream(pfd!!)
    }

    private fun generateSafInputStream(): FileInputStream {
        val documentFile = getPermittedDocumentFile()
        if (documentFile == null) {
            // We can read from a regular file.
            return FileInputStream(this)
        }
        val pfd = context.contentResolver.openFileDescriptor(documentFile.uri, "r")
        return ParcelFileDescriptor.AutoCloseInputStream(pfd!!)
    }

    /**
     * True when some persisted tree grant resolves to this path or to one of its ancestors.
     */
    fun isGrantedSAFPermissions(): Boolean {
        return getPermittedUri() != null
    }

    fun getPermittedUri(): Uri? {
        val uriPermission = getUriPermission(::getFullPathFromTreeUri)
        return uriPermission?.uri
    }

    /**
     * Takes the tree-to-path resolver as a parameter and returns the first persisted permission
     * whose resolved path equals absolutePath or is an ancestor of it; grants whose path can't be
     * resolved are skipped.
     */
    fun getUriPermission(getTreeFilePath: (Uri) -> String?): UriPermission? {
        val resolver = context.contentResolver
        val perms = resolver.persistedUriPermissions
        for (uriPermission: android.content.UriPermission in perms) {
            val treeUri = uriPermission.uri
            val treePath: String? = getTreeFilePath(treeUri)

            // Adding the separator before startsWith stops sibling prefixes from matching: tree
            // "/storage/X/Music/" is tested as "/storage/X/Music/", which matches
            // "/storage/X/Music/a.mp3" but not "/storage/X/Musicals/a.mp3".
            if (treePath != null) {
                // We got a valid tree path. Check if it matches our path or is in one of its parents.
                if (absolutePath == treePath ||
                    absolutePath.startsWith(treePath.removeSuffix(File.separator) + File.separator)
                ) {
                    return uriPermission
                }
            }
        }
        return null
    }

    /**
     * Index 0 of getExternalFilesDirs is skipped, so only the other volumes are checked; null
     * entries are volumes that are not mounted.
     */
    fun isOnSecondaryExternalStorage(): Boolean {
        var result = false
        val externalDirs = context.getExternalFilesDirs(null)
        if (externalDirs.size > 1) {
            for (n in 1 until externalDirs.size) {
                val additionalStorage = externalDirs[n]
                    ?: // This storage is not currently available.
                    continue

                // Cutting at the first "/Android" leaves the volume root, so
                // "/storage/X/Android/data/pkg/files" gives "/storage/X".
                val additionalStorageRoot =
                    additionalStorage.path.split(Regex(ANDROID_DIRECTORY)).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (absolutePath.startsWith(additionalStorageRoot[0])) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    /**
     * Returns null when no grant covers the file, when the tree path can't be resolved, or when
     * any path segment is missing in the tree.
     */
    private fun getPermittedDocumentFile(): DocumentFile? {
        val uri = getPermittedUri() ?: return null

        val treePath = getFullPathFromTreeUri(uri) ?: return null

        if (!absolutePath.startsWith(treePath)) return null

        // First get the path relative to the granted tree root.
        val relativePath = absolutePath.substring(treePath.length)

        // Tokenize the path.
        val pathElements = relativePath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // Walk down the path.
        var documentFile = DocumentFile.fromTreeUri(context, uri)

        // With tree path "/storage/X/Music" and file "/storage/X/Music/a/b.mp3", the relative path
        // "/a/b.mp3" splits into "", "a" and "b.mp3"; the empty segment is skipped and findFile
        // descends twice. Once a lookup returns null, the remaining segments are skipped and null
        // is returned.
        for (element in pathElements) {
            if (documentFile != null && !element.isEmpty()) {
                documentFile = documentFile.findFile(element)
            }
        }

        return documentFile
    }

    /**
     * Tries a plain File.delete first; only when that fails, and only on SDK 24 and later, does it
     * fall back to deleting through a granted tree.
     */
    fun remove(): Boolean {
        var ret = delete()

        if (!ret && isAtLeastSDK24()) {
            ret = extendedDelete()
        }
        return ret
    }

    fun extendedDelete(): Boolean {
        val documentFile = getPermittedDocumentFile() ?: return false
        return documentFile.delete()
    }

    /**
     * Joins the volume's mount path with the document's path inside it, trimming one trailing
     * separator from each. Any exception while finding the volume, such as one for a URI that
     * isn't a tree, gives null. A volume that isn't found gives an empty volume path instead.
     */
    fun getFullPathFromTreeUri(treeUri: Uri): String? {
        var volumePath: String

        try {
            volumePath = getVolumePathFromVolumeId(
                getVolumeIdFromTreeUri(treeUri),
                ::getVolumePath
            ) ?: ""
        } catch (ex: Exception) {
            return null
        }

        if (volumePath.endsWith(File.separator)) volumePath =
            volumePath.substring(0, volumePath.length - 1)

        var documentPath = getDocumentPathFromTreeUri(treeUri)

        if (documentPath.endsWith(File.separator)) documentPath =
            documentPath.substring(0, documentPath.length - 1)

        // For volume "/storage/emulated/0" and document id "primary:Music/", the document path
        // trims to "Music" and the result is "/storage/emulated/0/Music"; an id with no path part
        // returns just the volume path.
        return if (documentPath.isNotEmpty()) {
            // Path can be like //, don't prepend slash then.
            if (documentPath.startsWith(File.separator)) volumePath + documentPath
            else volumePath + File.separator + documentPath
        } else {
            volumePath
        }
    }

    /**
     * Takes the text after the first colon of the tree document id. An invalid tree URI or an id
     * without a colon gives the separator, which the caller trims to empty.
     */
    fun getDocumentPathFromTreeUri(treeUri: Uri): String {
        val docId: String? = try {
            DocumentsContract.getTreeDocumentId(treeUri)
        } catch (exception: Exception) {
            // Seems we did not get a valid tree uri.
            null
        }

        if (docId == null) {
            // Seems we did not get a valid document uri.
            return File.separator
        }

        val split = docId.split(":").toTypedArray()

        // Because this split keeps trailing empties, "primary:" yields "primary" and "", so an
        // empty path is returned.
        return if (split.size >= 2) {
            split[1]
        } else {
            File.separator
        }
    }

    /**
     * Unlike getDocumentPathFromTreeUri, this does not catch exceptions from getTreeDocumentId;
     * getFullPathFromTreeUri catches them instead. The id is the text before the first colon.
     */
    fun getVolumeIdFromTreeUri(treeUri: Uri): String? {
        val docId: String? =
            DocumentsContract.getTreeDocumentId(treeUri)

        if (docId == null) return null

        val split =
            docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        return if (split.isNotEmpty()) {
            split[0]
        } else {
            null
        }
    }

    /**
     * Asks each storage volume in list order for its path through the given extension function and
     * returns the first non-null result, or null when none matches. On SDK 24 and later the public
     * uuid and isPrimary are used; below that they are read by reflection.
     */
    fun getVolumePathFromVolumeId(
        volumeId: String?,
        getStorageVolumePath: StorageVolume.(String?, String?, Boolean) -> String?
    ): String? {
        val storageVolumes = getStorageVolumes()

        // Now try to identify the volume path the document lives on. Test all storage volumes to be safe.
        for (volume in storageVolumes) {
            val volumePath = if (isAtLeastSDK24()) {
                volume.getStorageVolumePath(volumeId, volume.uuid, volume.isPrimary)
            } else {
                val getUuid = getStorageVolumeClassMethod(GET_UUID_METHOD)
                val uuid = getUuid.invoke(volume) as String?
                val isPrimary = getStorageVolumeClassMethod(IS_PRIMARY_METHOD)
                getStorageVolumePath(
                    volume,
                    volumeId,
                    uuid,
                    isPrimary.invoke(volume) as Boolean
                )
            }
            if (volumePath != null) return volumePath
        }

        return null
    }

    /**
     * Below SDK 24 the list comes from StorageManager's getVolumeList, called by reflection and
     * cast to an array of StorageVolume.
     */
    fun getStorageVolumes(): MutableList<StorageVolume> {
        val storage =
            context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return if (isAtLeastSDK24()) {
            storage.storageVolumes
        } else {
            val getVolumeList: Method =
                storage.javaClass.getMethod("getVolumeList")
            ((getVolumeList.invoke(storage)) as Array<StorageVolume>).toMutableList()
        }
    }

    /**
     * A volume matches when it is primary and the id is "primary", or when its uuid equals the id;
     * the path is then read with the reflected getPath. Because && binds tighter than ||, the uuid
     * test also applies to primary volumes. A null uuid compared with a null id counts as equal
     * under Kotlin's nullable equals.
     */
    private fun getVolumePath(
        volume: StorageVolume,
        volumeId: String?,
        uuid: String?,
        isPrimary: Boolean
    ): String? {
        val getPath = getStorageVolumeClassMethod(GET_PATH_METHOD)
        val path =
            if (isPrimary && PRIMARY_VOLUME_NAME == volumeId || uuid.equals(volumeId)) {
                getPath.invoke(volume) as String
            } else {
                null
            }

        return path
    }

    /**
     * Looks up the no-argument method by name on every call; a missing method throws
     * NoSuchMethodException.
     */
    private fun getStorageVolumeClassMethod(method: String): Method {
        return Class.forName(STORAGE_VOLUME_JAVA_CLASS).getMethod(method)
    }
}
