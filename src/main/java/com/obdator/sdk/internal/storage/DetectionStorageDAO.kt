/*
 * Holds one stored detection as flat serializable fields, with enums kept as string values or int
 * ids. toDetection builds a Detection from the three hashes, adds locations read from the given
 * storage, then maps the stored codes back to enums.
 */
package com.obdator.sdk.internal.storage

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.data.HashDigest
import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.data.IThreat
import com.obdator.sideshow.jag.models.AXISDetermination
import kotlinx.serialization.Serializable

@Serializable
data class DetectionStorageDAO(
    var detectionUID: String,
    var created: String = "",
    var modified: String = "",
    var hashMd5: String = "",
    var hashSha1: String = "",
    var hashSha2: String = "",
    var spyId: Int = 0,
    var mitigation: String = IMitigation.MITIGATION.NONE.value,
    var determination: String = IDetermination.DETERMINATION.NA.value,
    var category: Int = IThreat.CATEGORY.NA.id,
    var axisDetermination: String = AXISDetermination.DeterminationEnum.U.value,
    var detectionLabel: String = "",
    var detectionAppPackageName: String = "",
    var detectionFileName: String = "",
    var fileSize: Long = 0,
) {

    internal fun toDetection(storage: IDetectionStorage) : Detection {
        // Inside apply, this.id is the new Detection's id, not detectionUID, so the locations are
        // fetched only after the Detection exists.
        val detection = Detection(fileHashes()).apply {
            this.locations = storage.fetchDetectionLocations(this.id)
        }

        // Each stored code goes back through its enum's get, the reverse of the value or id form
        // used in the defaults above.
        detection.determination = IDetermination.DETERMINATION.get(determination)
        detection.mitigation = IMitigation.MITIGATION.get(mitigation)
        detection.threatCategory = IThreat.CATEGORY.get(category)
        detection.fileName = detectionFileName
        detection.applicationPackageName = detectionAppPackageName
        detection.applicationLabel = detectionLabel
        detection.fileSize = fileSize

        return detection
    }

    /**
     * Always returns three digests in MD5, SHA1, SHA256 order, and a hash left unset is still
     * listed.
     */
    fun fileHashes() : List<HashDigest> = listOf( HashDigest(this.hashMd5, HashAlgorithm.MD5), HashDigest(this.hashSha1, HashAlgorithm.SHA1), HashDigest(this.hashSha2, HashAlgorithm.SHA256))

}
