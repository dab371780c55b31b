/*
 * Declares the device integrity flow. It covers a Play services check with an Int status, dialogs
 * set up from a context, the tamper and Play services dialogs, a nonce fetch with token
 * verification, and the current IntegrityState as an observable.
 */
package com.obdator.wsam.core.platform

import android.app.AlertDialog
import android.content.Context

import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.model.integrity.IntegrityState
import com.obdator.wsam.core.views.fragments.TamperAppAlert

interface IIntegrityCheck {

    fun checkPlayService(): Int
    fun initIntegrityDialogs(context: Context)
    val tamperAppAlert: TamperAppAlert
    val playServiceDialog: AlertDialog
    fun handleIntegrityCheckResponse()
    val currentState: Observable<IntegrityState>
    fun isIntegrityDone(): Boolean
    fun showIntegrityDialog()
    fun getNonce()
    fun verifyNonce(token: String)
}
