/*
 * Writes determination results back into stored detection records, then passes the detection list
 * on to the next step unchanged. onStart launches persistDetections on the Async scope and returns
 * at once, so the step completes only inside that coroutine, after every listed result has been
 * handled.
 */
package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.protection.data.DetectionDataOut
import com.obdator.sdk.internal.protection.data.DeterminationDataOut
import com.obdator.sdk.internal.storage.IDetectionStorage
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ProtectionDetermineSync : Feature<DeterminationDataOut, DetectionDataOut>(
    TAG, DetectionDataOut::class
) {
    private val storageMitigation: IDetectionStorage by Resources.inject(IDetectionStorage::class.java)

    override fun onStart(dataIn: DeterminationDataOut) {
        Async.scope().launch {
            // Only the results listed in requiresPersistence are written; other detections are
            // left as stored.
            persistDetections(dataIn.requiresPersistence, dataIn)
        }
    }

    suspend fun persistDetections(
        detections: List<DeterminationDataOut.DeterminationResult>,
        dataIn: DeterminationDataOut
    ) {
        // Write the updated determinations back to the stored detections
        withContext(Async.scope().coroutineContext) {
            // Each result is looked up by detectionId; a result with no stored record is skipped
            // without error, and an empty list writes nothing.
            detections.forEach { value ->
                storageMitigation.fetchDetectionStorage(value.detectionId)?.let { dao ->
                    dao.spyId = value.spyId
                    // The raw determination value is stored beside its converted form, and the
                    // category is stored as its converted id.
                    dao.axisDetermination =
                        value.axisDetermination.value
                    dao.determination =
                        DeterminationDataOut.convert(value.axisDetermination).value
                    dao.category = DeterminationDataOut.convert(value.spyCategory).id
                    storageMitigation.persistDetection(dao)
                }
            }
        }

        // Set only after all writes have finished, so complete() always follows the storage
        // updates.
        dataOut.detections = dataIn.detections
        complete()
    }

    companion object {
        const val TAG = "Determine Sync"
    }
}
