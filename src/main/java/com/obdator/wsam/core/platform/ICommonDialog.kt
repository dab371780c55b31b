package com.obdator.wsam.core.platform

import android.content.Context

import kotlinx.coroutines.flow.SharedFlow

interface ICommonDialog {
    /**
     * Emits the Boolean for whichever dialog button was pressed.
     */
    val buttonPressed: SharedFlow<Boolean>
    fun showDialog(context: Context, title: String, message: String)

    /**
     * The same dialog for an error, its button labelled with the closeText string.
     */
    fun errorDialog(title: String, msg: String, closeText: Int, context: Context)
}
