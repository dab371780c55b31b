package com.obdator.wsam.core.platform

import androidx.lifecycle.LiveData

import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.platform.licensePicker.KeycodeModel

interface IKeycodeInfo {
    /**
     * Starts a request for the account's keycodes; the LiveData gets the list when it arrives.
     */
    fun getKeyCode(): LiveData<List<KeycodeModel>>
    val apiStatus: Observable<Boolean>
}
