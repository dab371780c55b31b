/*
 * Pairs a view with a model that is typed by the same state and action.
 */
package com.obdator.voodoo.ui

class ViewModel<S: IState, A: IAction, M: Model<S, A, *>, V: IView<S, A>>(val view: V, val model: M)
