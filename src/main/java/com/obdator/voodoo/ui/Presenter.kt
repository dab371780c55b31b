/*
 * Process-wide holder of the application workflow; register must run before present, or reading
 * the lateinit field throws.
 */
package com.obdator.voodoo.ui

import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.IWorkflow

object Presenter {

    lateinit var _applicationFlow: IWorkflow<Reducer, Fail>

    suspend fun present() {
        _applicationFlow.start()
    }

    fun register(applicationFlow: IWorkflow<Reducer, Fail>) {
        _applicationFlow = applicationFlow
    }

    fun back() {

    }
}
