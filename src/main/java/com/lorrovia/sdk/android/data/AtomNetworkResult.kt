/*
 * A sealed network-call result: either Success holding the data or Error holding an AtomException.
 */
package com.lorrovia.sdk.android.data

import com.lorrovia.core.exceptions.AtomException

sealed class AtomNetworkResult<out T : Any> {

    data class Success<out T : Any>(val data: T) : AtomNetworkResult<T>()

    data class Error(val exception: AtomException) : AtomNetworkResult<Nothing>()

    val isSuccess get() = this is Success

    val isFailure get() = this is Error
}
