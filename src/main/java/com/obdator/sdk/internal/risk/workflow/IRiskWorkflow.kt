/*
 * Extends the workflow contract with a suspending start entry point.
 */
package com.obdator.sdk.internal.risk.workflow

import com.obdator.sdk.internal.feature.IWorkflow

internal interface IRiskWorkflow: IWorkflow {

    suspend fun startWorkflow()
}
