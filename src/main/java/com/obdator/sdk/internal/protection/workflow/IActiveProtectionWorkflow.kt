/*
 * Adds a start that takes candidate file paths and reports whether a run began.
 */
package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.internal.feature.IWorkflow

interface IActiveProtectionWorkflow : IWorkflow {
    suspend fun startWorkflow(paths: Collection<String>) : Boolean
}
