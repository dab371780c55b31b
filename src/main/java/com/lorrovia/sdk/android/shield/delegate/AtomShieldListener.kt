/*
 * Callback contract that hands listeners received shield data, which may be null, and status
 * changes.
 */
package com.lorrovia.sdk.android.shield.delegate

import com.lorrovia.sdk.android.shield.model.AtomShieldData
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus

interface AtomShieldListener {
    fun onAtomShieldDataReceived(data: AtomShieldData?)
    fun onAtomShieldStatusChange(status: AtomShieldStatus)
}
