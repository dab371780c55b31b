/*
 * Contract ExponentialBackoff fulfils: start launches attemptWork on dispatcher as a Job, passing
 * each Either result to onResponse.
 */
package com.obdator.voodoo.platform

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

interface IExpBackoff<T> {
    val attemptWork: suspend () -> Either<T, Fail>
    val maximumTimeout: Double
    val maximumAttempts: Double
    val dispatcher: CoroutineDispatcher
    val onResponse: (Either<T, Fail>) -> Unit

    fun start(): Job
}
