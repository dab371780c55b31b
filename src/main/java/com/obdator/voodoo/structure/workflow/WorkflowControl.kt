/*
 * Workflow control signals built on CancellationException, each carrying a completion value or a
 * Fail, so throwing one inside a coroutine ends it like a cancellation.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.standard.Fail
import java.util.concurrent.CancellationException

sealed class WorkflowControl(msg: String) : CancellationException(msg), IWorkflowControl {

    class ManualComplete(override val data: Any?) : WorkflowControl("Manual Completion")
    class ManualFail(override val data: Fail) : WorkflowControl("Manual Fail")
    class ManualRetry(override val data: Fail) : WorkflowControl("Manual Retry")
}
