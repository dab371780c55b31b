/*
 * Synchronous versions of the EitherAsync helpers. Extensions wrap a value as Success or Failure,
 * and raise and toSuccess build the same Success. The top-level raise and raiseFail are renamed
 * with JvmName because they would otherwise clash on the JVM with the extensions of the same name.
 * join and joinFail flatten one nested Either on the success or failure side.
 */
@file:JvmName("EitherKt")
package com.obdator.voodoo.standard

fun <Success, Failure> Success.raise(): Either<Success, Failure> = com.obdator.voodoo.standard.Success<Success , Failure>(this)
fun <Success, Failure> Failure.raiseFail(): Either<Success, Failure> = com.obdator.voodoo.standard.Failure<Success , Failure>(this)
fun <Success, Failure> Success.toSuccess(): Either<Success, Failure> = com.obdator.voodoo.standard.Success<Success , Failure>(this)
@JvmName("raiseOf") fun <Success, Failure> raise(value: Success): Either<Success, Failure> = value.raise()
@JvmName("raiseFailOf") fun <Success, Failure> raiseFail(value: Failure): Either<Success, Failure> = value.raiseFail()

/**
 * Example: Success(Failure(e)) yields Failure(e), and an outer Failure(e) is rebuilt so its type
 * becomes Either<A, B>.
 */
fun <A, B> Either<Either<A, B>, B>.join(): Either<A, B> = when (this) {
    is Success -> when (value) {
        is Success -> value
        is Failure -> Failure((value as Failure<A, B>).value)
    }
    is Failure -> Failure(value)
}

/**
 * An outer Success is rebuilt with the new type, and a failure holding an Either is unwrapped to
 * that inner Either.
 */
fun <A, B> Either<A, Either<A, B>>.joinFail(): Either<A, B> = when (this) {
    is Success -> Success(value)
    is Failure -> when (value) {
        is Success -> Success(value.value)
        is Failure -> value
    }
}
