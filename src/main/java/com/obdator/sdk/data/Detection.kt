package com.obdator.sdk.data

import android.graphics.drawable.Drawable
import com.obdator.sdk.internal.event.EventDispatcher
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.data.IDetermination.DETERMINATION
import com.obdator.sdk.data.IMitigation.MITIGATION
import com.obdator.sdk.data.IThreat.CATEGORY
import com.obdator.sdk.internal.network.IDetectionRequest
import java.io.File

/**
 * Threat data class.
 * Contains unique identifier and threat metadata.
 *
 * * Identifier:
 *   * id: Unique agent specific threat id.
 *
 * * Metadata:
 *   * fileSize: Threat file size in bytes.
 *   * fileName: Platform specific threat file name.
 *   * applicationLabel: Platform specific threat application label.
 *   * applicationPackageName: Platform specific threat application package name
 *
 * * Data structures:
 *   * fileHashes: List of file hashes.
 *   * locations: List of file paths known to carry threat.
 *
 * * Interfaces:
 *   See [IDetermination], [IMitigation], [IThreat].
 *
 * Helper attributes:
 *  * applicationImage: Platform specific threat application icon image.
 */
open class Detection(final override val fileHashes: List<HashDigest>)
    : IDetermination, IMitigation, IThreat, ILocation, IHash {

    // Unique agent specific threat/detection id.
    val id: String

    // The platform specific threat file size.
    var fileSize: Long

    // The platform specific threat file name.
    var fileName: String

    // The platform specific threat application label.
    var applicationLabel: String

    // The platform specific threat application package name.
    var applicationPackageName: String

    // Threat determination.
    final override var determination: DETERMINATION

    // Threat mitigation.
    final override var mitigation: MITIGATION

    // The threat category.
    final override var threatCategory: CATEGORY

    // List of file locations known to carry threat/detection file.
    final override var locations: List<DetectionLocation>

    // The platform specific threat application image/icon.
    val applicationImage: Drawable?
        get() {
            // With no locations there is no file to load an icon from.
            return if (!locations.any()) {
                null // No locations defined for this threat.
            } else {
                // Use primary location to obtain image.
                val primaryLocation = primaryFile()
                // The icon is fetched from the request service on each access, not cached.
                if (primaryLocation == null) null else
                    Resources
                        .get(IDetectionRequest::class.java)
                        .image(primaryLocation)
            }
        }

    /**
     * Every field except id starts as a placeholder default; callers fill them in after
     * construction.
     */
    init {
        // Id is primary SHA1 hash.
        val sha1Hash = fileHashes.first { it.hashId == HashAlgorithm.SHA1 }.value
        id = sha1Hash
        fileSize = 0
        fileName = ""
        applicationLabel = ""
        applicationPackageName = ""
        determination = IDetermination.DETERMINATION.NA
        mitigation = IMitigation.MITIGATION.NONE
        // Adware is only the starting category until the caller sets the real one.
        threatCategory = IThreat.CATEGORY.Adware
        locations = emptyList()
    }

    /**
     * Each of these overrides names the interface explicitly, which picks that interface's default
     * body where more than one is inherited.
     */
    override fun hash(algorithm: HashAlgorithm): String {
        return super<IHash>.hash(algorithm)
    }

    override fun primaryFile(): File? {
        return super<ILocation>.primaryFile()
    }

    override fun primaryLocation(): DetectionLocation? {
        return super<ILocation>.primaryLocation()
    }

    override fun canRemove(): Boolean {
        return super<ILocation>.canRemove()
    }

    override fun isActive(): Boolean {
        return super<ILocation>.isActive()
    }

    override fun threatDescription(): String {
        return super<IThreat>.threatDescription()
    }

    override fun threatType(): String {
        return super<IThreat>.threatType()
    }

    companion object {
        /**
         * Two UUIDs joined give a longer id string; it does not depend on file contents, unlike
         * id.
         */
        fun generateUniqueId(): String {
            return "${EventDispatcher.generateUUID()}${EventDispatcher.generateUUID()}"
        }
    }
}
