/*
 * Sealed result type holding either a success payload or an error body with an optional response
 * code.
 */
package com.obdator.wsam.core.components.network

sealed class NetworkResult<out T, out E> {
    data class Success<T>(val data: T) : NetworkResult<T, Nothing>()
    data class Error<E>(val errorBody: E, val responseCode: Int? = null) : NetworkResult<Nothing, E>()
}
