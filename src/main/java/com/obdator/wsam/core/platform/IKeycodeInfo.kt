package com.obdator.wsam.core.platform

import androidx.lifecycle.LiveData

import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.platform.licensePicker.KeycodeModel

interface IKeycodeInfo {
    /**
     * The list itself may be null, distinct from an empty list.
     */
    val keyCode: LiveData<List<KeycodeModel>?>
    val apiStatus: Observable<Boolean>
}
