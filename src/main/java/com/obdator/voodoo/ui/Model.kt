/*
 * Holds a model's current state, which starts at DEFAULT, and reports each change to one optional
 * listener; passing FINISH to onAction sets COMPLETE.
 */
package com.obdator.voodoo.ui

open class Model<S: IState, A: IAction, P: IProperty>(override val properties: P): IModel<S, A, P> {

    private var _currentState: IState = IState.DEFAULT

    var onStateChange: ((IState) -> Unit)? = null

    /**
     * The callers' form of assigning [onStateChange].
     */
    @JvmName("assignOnStateChange")
    fun setOnStateChange(listener: (IState) -> Unit) {
        onStateChange = listener
    }

    fun state(): IState {
        return _currentState
    }

    fun updateState(state: IState) {
        // The state is stored before the listener runs, so a listener calling state() sees the new
        // value.
        _currentState = state

        onStateChange?.invoke(state)
    }

    fun isComplete(): Boolean = state() is IState.COMPLETE

    override suspend fun onAction(action: IAction) {
        when (action) {
            is IAction.FINISH -> {
                updateState(IState.COMPLETE)
            }
        }
    }
}
