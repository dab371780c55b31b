/*
 * Abstracts scheduling of named one-time and periodic work, with each call returning an Operation
 * handle. Cancelling and checking for active work go by unique name.
 */
package com.obdator.sdk.internal.active

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest

internal interface IActiveWorkManager {

    /**
     * Defaults to ExistingWorkPolicy.KEEP unless the caller passes another policy.
     */
    fun enqueueUniqueWork(
        uniqueWorkName: String,
        request: OneTimeWorkRequest,
        existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP,
    ): Operation

    fun cancelWorkByName(uniqueWorkName: String): Operation

    fun isWorkActive(vararg uniqueWorkName: String): Boolean

    fun enqueueUniquePeriodicWork(
        uniqueWorkName: String,
        periodicWork: PeriodicWorkRequest
    ): Operation


}
