/*
 * Adds a start that takes a scan type and a determination source and, unlike the active variant,
 * returns no result.
 */
package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.internal.feature.IWorkflow
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut

interface IProtectionWorkflow: IWorkflow {
    suspend fun startWorkflow(scanType: DetectionLocationDataOut.SCAN,
                      source: IDetermine.SOURCE)
}
