package com.obdator.sdk.internal.mitigation

import com.obdator.sdk.data.Detection
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.storage.DetectionStorageDAO

/**
 * Interface Strategy contract for implementations of Mitigation Requests
 */
interface IMitigate {

    fun detection(): Detection

    fun detectionStorage(): DetectionStorageDAO

    fun event(): Event

    /**
     * All three take the stored detection id and report outcomes through event as well as the
     * returned Boolean.
     */
    suspend fun remove(
        /**
         * On disk stored SDK Detection ID
         */
        detectionId: String,
        event: Event
    ) : Boolean

    suspend fun mitigate(
        /**
         * On disk stored SDK Detection ID
         */
        detectionId: String,
        event: Event) : Boolean

    suspend fun restore(
        /**
         * On disk stored SDK Detection ID
         */
        detectionId: String,
        event: Event) : Boolean
}
