/*
 * Contract for a model that exposes its properties and handles actions asynchronously.
 */
package com.obdator.voodoo.ui

interface IModel<S: IState, A: IAction, P: IProperty> {
    val properties: P

    suspend fun onAction(action: IAction)
}
