/*
 * The failure side of Either. Its type parameter named Failure shadows the class name, so
 * constructor calls use the fully qualified name. then, flat and io pass the stored value through
 * unchanged, while onFail, flatOnFail, succeeds and ioFail apply their functions to it.
 */
package com.obdator.voodoo.standard

data class Failure<Success, Failure> (val value : Failure) : Either <Success, Failure>() {
    /**
     * The value is rebuilt instead of returning this, because the success type parameter changes
     * to New.
     */
    override fun <New> then(mapping: (Success) -> New): Either<New, Failure> = com.obdator.voodoo.standard.Failure(value)
    override fun <New> flat(mapping: (Success) -> Either<New, Failure>): Either<New, Failure> = com.obdator.voodoo.standard.Failure(value)
    override fun <New> onFail(mapping: (Failure) -> New): Either<Success, New> = com.obdator.voodoo.standard.Failure(mapping(value))
    override fun <New> flatOnFail (mapping: (Failure) -> Either<Success, New>): Either<Success, New> =
        mapping(value)

    override fun succeeds(func: (Failure) -> Success) : Success = func(value)
    override fun <New> io (
        mapping: (Success) -> Either<Success, New> ,
        recover: (New) ->  Either<Success, Failure>
    ): Either<Success, Failure> = com.obdator.voodoo.standard.Failure(value)
    /**
     * mapping is ignored, and the result of recover becomes the new failure value.
     */
    override fun <New> ioFail (
        mapping: (Success) -> Either<Success, New> ,
        recover: (Failure) -> New
    ) : Either<Success, New> = recover(value).raiseFail()

    /**
     * Returns the fallback, because a failure has no success value.
     */
    override fun succeeds(other: Success) = other
    override fun toString() = "Failure(value=$value)"
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is com.obdator.voodoo.standard.Failure<*, *>) return false
        if (value != other.value) return false
        return true
    }
    /**
     * A null value hashes to 0, and equals likewise compares only the value.
     */
    override fun hashCode() = value?.hashCode() ?: 0
}
