/*
 * Contract for a view that receives state changes and can be destroyed.
 */
package com.obdator.voodoo.ui

interface IView<S: IState, A: IAction> {
    fun destroy()

    fun onStateChange(state: IState)
}
