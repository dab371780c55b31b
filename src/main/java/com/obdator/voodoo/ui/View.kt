/*
 * Base view that routes its model's state changes into its own onStateChange.
 */
package com.obdator.voodoo.ui

abstract class View<S: IState, A: IAction, P: IProperty>(val model: Model<S, A, P>): IView<S, A> {
    init {
        model.onStateChange = { state -> onStateChange(state) }
    }
    override fun destroy() {

    }
}
