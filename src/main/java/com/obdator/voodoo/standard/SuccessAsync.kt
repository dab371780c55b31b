/*
 * Holds the success side of an asynchronous result, the suspend counterpart of Success. then wraps
 * the mapped value in a new SuccessAsync, and flat returns whatever its lambda returns. onFail and
 * flatOnFail ignore their lambda and rewrap the same value.
 */
package com.obdator.voodoo.standard

data class SuccessAsync<Success, Failure>(
    val value: Success
): EitherAsync<Success, Failure>() {
    override suspend fun <New> then(mapping: suspend (Success) -> New): EitherAsync<New, Failure> =
        SuccessAsync(mapping(value))

    override suspend fun <New> flat(mapping: suspend (Success) -> EitherAsync<New, Failure>): EitherAsync<New, Failure> =
        mapping(value)

    override suspend fun <New> onFail(mapping: suspend (Failure) -> New): EitherAsync<Success, New> =
        SuccessAsync(value)

    override suspend fun <New> flatOnFail(mapping: suspend (Failure) -> EitherAsync<Success, New>): EitherAsync<Success, New> =
        SuccessAsync(value)

    override fun succeeds(other: Success): Success = value
    override suspend fun succeeds(func: suspend (Failure) -> Success): Success = value

    /**
     * mapping acts only as a check: if it succeeds, its result is dropped and the original value
     * is kept; otherwise recover turns its failure value into the final result.
     */
    override suspend fun <New> io(
        mapping: suspend (Success) -> EitherAsync<Success, New>,
        recover: suspend (New) -> EitherAsync<Success, Failure>
    ): EitherAsync<Success, Failure> =
        when (val increment = mapping(value)) {
            is SuccessAsync -> SuccessAsync(value)
            is FailureAsync -> recover(increment.value)
        }


    override suspend fun <New> ioFail(
        mapping: suspend (Success) -> EitherAsync<Success, New>,
        recover: suspend (Failure) -> New
    ): EitherAsync<Success, New> {
        return mapping(value)
    }

}
