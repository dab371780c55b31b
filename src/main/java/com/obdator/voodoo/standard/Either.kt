package com.obdator.voodoo.standard

/**
# Either
*/

sealed class Either<Success , Failure> {
    /**
    ## Always
     */
    fun <New> always (mapping : () -> New) : New = mapping()
    /**
     * Runs mapping whichever side this is, like always, but must be called from a coroutine.
     */
    suspend fun <New> alwaysAsync (mapping : suspend () -> New) : New = mapping()
    /**
    ## Then
    Use to transform right Either, aka succeeds
     */
    abstract fun <New> then (mapping : (Success) -> New) : Either<New , Failure>
    /**
    ## Flat
    Use to transform right Either which results in left, aka succeeds, fails
     */
    abstract fun <New> flat (mapping : (Success) -> Either<New , Failure>) : Either<New , Failure>
    /**
    ## Flat On Fail
    Use to transform left to Either which results in right, aka fails, succeeds
     */
    abstract fun <New> flatOnFail (mapping : (Failure) -> Either<Success , New>) : Either<Success , New>
    /**
    ## Succeeds
     */
    abstract fun succeeds (func : (Failure) -> Success) : Success
    /**
     * The fallback is evaluated before the call even when unused; prefer the lambda overload when
     * it is costly to build.
     */
    abstract fun succeeds (other : Success) : Success
    /**
    ## io Function
    Use new computation or previous value if new fails
     */
    abstract fun <New> io (
        mapping: (Success) -> Either <Success , New> ,
        recover : (New) -> Either<Success , Failure>
    ) : Either<Success , Failure>
    /**
    ## io Fail Function
    Use new computation or recovery value if new fails
     */
    abstract fun <New> ioFail (
        mapping: (Success) -> Either <Success , New> ,
        recover : (Failure) -> New
    ) : Either<Success , New>
    /**
    ## On Fail
    Use to transform left, aka fails, succeeds
     */
    abstract fun <New> onFail (mapping : (Failure) -> New) : Either<Success , New>
    /**
    ## To Async
     */
     fun toAsync () : EitherAsync<Success , Failure>  = when (this) {
        is com.obdator.voodoo.standard.Success<Success , Failure> -> SuccessAsync(value)
        is com.obdator.voodoo.standard.Failure<Success, Failure> -> FailureAsync(value)
    }

}
