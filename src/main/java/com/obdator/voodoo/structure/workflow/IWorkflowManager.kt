/*
 * Contract for a workflow driver. It reports whether it is processing, moves on a TRANSITION,
 * takes the current feature, and feeds untyped input to the next step, returning a comply or deny
 * result.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.workflow.Feature.TRANSITION
import com.obdator.voodoo.structure.workflow.Status.Comply
import com.obdator.voodoo.structure.workflow.Status.Deny

interface IWorkflowManager {
    fun isProcessing(): Boolean

    suspend fun transitionTo(transition: TRANSITION): Boolean
    suspend fun transitionCurrentFeature(
        feature: Feature<Any, Any, Fail>
    )

    suspend fun processNext(dataIn: Any): Either<Comply<Any>, Deny<Fail>>
}
