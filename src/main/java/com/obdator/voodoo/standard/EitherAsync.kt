package com.obdator.voodoo.standard

/**
 * Suspending mirror of Either; toSync and Either.toAsync convert between them keeping the same
 * side and value.
 */
sealed class EitherAsync<Success , Failure> {
    /**
    ## Always
     */
    suspend fun <New> always (mapping : suspend () -> New) : New = mapping()
    /**
     * Non-suspending twin of always, usable outside a coroutine; it also ignores which side this
     * is.
     */
    fun <New> alwaysSync (mapping : () -> New) : New = mapping()
    /**
    ## Then
    Use to transform right Either, aka succeeds
     */
    abstract suspend fun <New> then (mapping : suspend (Success) -> New) : EitherAsync<New , Failure>
    /**
    ## Flat
    Use to transform right Either, aka succeeds
     */
    abstract suspend fun <New> flat (mapping : suspend (Success) -> EitherAsync<New , Failure>) : EitherAsync<New , Failure>
    /**
    ## Flat On Fail
    Use to transform left Either, aka fails
     */
    abstract suspend fun <New> flatOnFail (mapping : suspend (Failure) -> EitherAsync<Success , New>) : EitherAsync<Success , New>
    /**
    ## Succeeds
     */
    abstract suspend fun succeeds (func : suspend (Failure) -> Success) : Success
    /**
     * Not suspend, unlike the lambda overload, so a ready fallback needs no coroutine.
     */
    abstract fun succeeds (other : Success) : Success
    /**
    ## io Function
    Use new or previous value if new fails
     */
    abstract suspend fun <New> io (
        mapping: suspend (Success) -> EitherAsync <Success , New> ,
        recover : suspend (New) -> EitherAsync<Success , Failure>
    ) : EitherAsync<Success , Failure>
    /**
    ## io Fail Function
    Use new or recovery value if new fails
     */
    abstract suspend fun <New> ioFail (
        mapping: suspend (Success) -> EitherAsync <Success , New> ,
        recover : suspend (Failure) -> New
    ) : EitherAsync<Success , New>
    /**
    ## On Fail
    Use to transform left Either, aka fails
     */
    abstract suspend fun <New> onFail (mapping : suspend (Failure) -> New) : EitherAsync<Success , New>
    /**
    ## To Sync
     */
    fun toSync() : Either<Success, Failure> = when (this) {
        is SuccessAsync -> com.obdator.voodoo.standard.Success(value)
        is FailureAsync -> com.obdator.voodoo.standard.Failure(value)
    }
}
