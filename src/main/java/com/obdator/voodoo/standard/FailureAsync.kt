/*
 * Holds the failure side of an asynchronous result. Success-side steps skip their lambdas and pass
 * the same failure value on, while onFail, flatOnFail, ioFail and the function form of succeeds
 * run their lambda on it. Since each step returns a new EitherAsync, a failure travels unchanged
 * through any later success steps in a chain.
 */
package com.obdator.voodoo.standard

data class FailureAsync<Success, Failure>(
    val value: Failure,
): EitherAsync<Success, Failure>() {
    override suspend fun <New> then(mapping: suspend (Success) -> New): EitherAsync<New, Failure> = FailureAsync(value)

    override suspend fun <New> flat(mapping: suspend (Success) -> EitherAsync<New, Failure>): EitherAsync<New, Failure> =
        FailureAsync(value)

    override suspend fun <New> onFail(mapping: suspend (Failure) -> New): EitherAsync<Success, New> =
        FailureAsync(mapping(value))

    override suspend fun <New> flatOnFail(mapping: suspend (Failure) -> EitherAsync<Success, New>): EitherAsync<Success, New> =
        mapping(value)

    /**
     * There is no success value, so the caller's default is returned.
     */
    override fun succeeds(other: Success): Success = other
    override suspend fun succeeds(func: suspend (Failure) -> Success): Success =
        func(value)

    override suspend fun <New> io(
        mapping: suspend (Success) -> EitherAsync<Success, New>,
        recover: suspend (New) -> EitherAsync<Success, Failure>
    ): EitherAsync<Success, Failure> = FailureAsync(value)

    override suspend fun <New> ioFail(
        mapping: suspend (Success) -> EitherAsync<Success, New>,
        recover: suspend (Failure) -> New
    ): EitherAsync<Success, New> = raiseFailAsync(recover(value))
}
