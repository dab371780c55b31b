/*
 * Holds the success side of a synchronous result. then and flat run their receiver lambda on the
 * value, while the failure-side steps and both succeeds forms ignore their lambda or default and
 * carry the value on.
 */
package com.obdator.voodoo.standard

data class Success<Success, Failure>(
    val value: Success
): Either<Success, Failure>() {
    override fun <New> then(mapping: Success.() -> New): Either<New, Failure> =
        value.mapping().toSuccess()

    override fun <New> flat(mapping: Success.() -> Either<New, Failure>): Either<New, Failure> =
        value.mapping()

    override fun <New> onFail(mapping: Failure.() -> New): Either<Success, New> =
        value.toSuccess()

    override fun <New> flatOnFail(mapping: Failure.() -> Either<Success, New>): Either<Success, New> =
        value.toSuccess()

    override fun succeeds(other: Success): Success = value
    override fun succeeds(func: Failure.() -> Success): Success = value

    override fun <New> io(
            mapping: Success.() -> Either<Success, New>,
            recover: New.() -> Either<Success, Failure>
    ): Either<Success, Failure> {
        // The type parameter named Success hides this class, so the subtypes are matched by full
        // name. A success keeps the original value, and only a failure is handed to recover.
        return when (val increment = value.mapping()) {
            is com.obdator.voodoo.standard.Success -> value.toSuccess()
            is com.obdator.voodoo.standard.Failure -> increment.value.recover()
        }
    }

    override fun <New> ioFail(
            mapping: Success.() -> Either<Success, New>,
            recover: Failure.() -> New
    ): Either<Success, New> = value.mapping()
}
