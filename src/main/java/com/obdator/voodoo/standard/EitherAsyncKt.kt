/*
 * Builds EitherAsync values and flattens nested ones. raiseAsync and raiseFailAsync wrap the
 * receiver as SuccessAsync or FailureAsync. The top-level raiseFailAsync would have the same JVM
 * signature as the extension, so it carries its own JvmName. join and joinFail remove one level of
 * nesting on the success or failure side.
 */
@file:JvmName("EitherAsyncKt")
package com.obdator.voodoo.standard

fun <Success, Failure> Success.raiseAsync(): EitherAsync<Success, Failure> = SuccessAsync<Success , Failure>(this)
fun <Success, Failure> Failure.raiseFailAsync(): EitherAsync<Success, Failure> = FailureAsync<Success , Failure>(this)
@JvmName("raiseFailAsyncOf") fun <Success, Failure> raiseFailAsync(value: Failure): EitherAsync<Success, Failure> = value.raiseFailAsync()

/**
 * Success(Success(x)) gives Success(x), while Success(Failure(e)) and Failure(e) both give
 * Failure(e).
 */
fun <A, B> EitherAsync<EitherAsync<A, B>, B>.join(): EitherAsync<A, B> = when (this) {
    is SuccessAsync -> when (value) {
        is SuccessAsync -> value
        is FailureAsync -> FailureAsync((value as FailureAsync<A, B>).value)
    }
    is FailureAsync -> FailureAsync(value)
}

/**
 * Failure(Success(x)) becomes Success(x), Failure(Failure(e)) becomes Failure(e), and an outer
 * success is rewrapped unchanged.
 */
fun <A, B> EitherAsync<A, EitherAsync<A, B>>.joinFail(): EitherAsync<A, B> = when (this) {
    is SuccessAsync -> SuccessAsync(value)
    is FailureAsync -> when (value) {
        is SuccessAsync -> SuccessAsync(value.value)
        is FailureAsync -> value
    }
}
