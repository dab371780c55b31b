/*
 * Workflow feature that tracks one ViewModel as current and calls the subclass's reduce whenever
 * the current model reaches COMPLETE. Starting the feature runs reduce once, then reports
 * completion with Unit, whatever data came in.
 */
package com.obdator.voodoo.ui

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.IStatus
import com.obdator.voodoo.structure.workflow.Status

abstract class Reducer(
    val applicationStatus: IStatus,
    vararg structure: ViewModel<out IState, out IAction, out Model<out IState, out IAction, out IProperty>, out IView<out IState, out IAction>>
): Feature<Any, Any, Fail>(), IReducer {

    /**
     * Construction throws if no ViewModel is passed, because the first one is read by index.
     */
    var current: ViewModel<out IState, out IAction, out Model<out IState, out IAction, out IProperty>, out IView<out IState, out IAction>> = structure[0]
        /**
         * The setter wires completion to reduce; init passes the initial value through it
         * so structure[0] gets the hook too.
         */
        private set(value) {
            field = value

            // This replaces any listener already on the model, and states other than COMPLETE are
            // ignored.
            value.model.onStateChange = {
                if (value.model.isComplete()) reduce()
            }
        }

    private var _reducerStatus: IStatus? = null

    init {
        current = current
    }

    override suspend fun onStart(dataIn: Either<Any, Fail>): Either<Status.Comply<Any>, Status.Deny<Fail>> {
        reduce()
        return Status.complete(Unit)
    }
}
