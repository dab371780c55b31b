/*
 * Sealed set of shield states, where each state carries a message or, for Error, the exception.
 */
package com.lorrovia.sdk.android.shield.states

import com.lorrovia.core.exceptions.AtomException

sealed class AtomShieldStatus {

    data class Establishing(val message: String = "") : AtomShieldStatus()

    /**
     * Unlike the other states' messages, this message may be null.
     */
    data class Established(val message : String? = "") : AtomShieldStatus()

    data class Disconnected(val message : String = "") : AtomShieldStatus()

    data class Error(val exception : AtomException) : AtomShieldStatus()


}
