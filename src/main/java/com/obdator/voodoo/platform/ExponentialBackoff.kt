package com.obdator.voodoo.platform

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Exponential backoff algorithm which will attempt to run one-time work until it receives a
 * positive response or the maximum attempts has been reached with or without success from the work.
 * This class will implement a delay between each attempt of performing the work.  The maximum
 * timeout will dictate the longest amount of time the backoff can wait in between work attempts.
 *
 * For instance, suppose the default values are used with a maximum of 4 total attempts.
 * 1) The [start] method is called which performs one attempt of work.  If you pass, then you
 *    return immediately with a response.
 * 2) If you fail, the algorithm will delay for: delay * exponential multiplier ^ current attempts
 *    before re-attempting the work.
 *      i.e. 1,000 * 2^1 = 2,000 milliseconds (2 seconds)
 * 3) Suppose the second attempt fails, then the algorithm increases the delay time:
 *      i.e. 1,000 * 2^2 = 4,000 milliseconds (4 seconds)
 * 4) If the third attempt fails, then the algorithm would increase the delay: 8,000 milliseconds (8 seconds)
 * 5) A final attempt fails, but the backoff responds with an overall failure since the total attempts
 *    was reached.
 */
open class ExponentialBackoff<T> protected constructor(
        override val attemptWork: suspend () -> Either<T, Fail>,
        private val baseDelay: Double,
        override val maximumTimeout: Double,
        override val maximumAttempts: Double,
        final override val dispatcher: CoroutineDispatcher,
        override val onResponse: (Either<T, Fail>) -> Unit) : IExpBackoff<T> {

    private var currentAttempts: Double = 0.0
    private var started: Boolean = false

    private val scope = CoroutineScope(dispatcher)

    private val multiplier = BASE_MULTIPLIER

    private val delayInSeconds: Double
        get() = delay / ONE_SECOND

    override fun start(): Job = scope.launch {
        // A second start on the same instance only reports BackoffAlreadyRunning; the flag is
        // never reset, so an instance runs once.
        if (started) {
            onResponse(alreadyRunning())
        } else {
            started = true
            launch { doAttempt() }
        }
    }

    internal suspend fun doAttempt() {
        // The count is raised before the work runs, so the delay computed after a failure uses the
        // attempts made so far: after the first failure 1,000 * 2^1 = 2,000 ms.
        currentAttempts += 1.0
        val result: Either<T, Fail> = attemptWork()

        // Once the count reaches maximumAttempts the last result is reported as is, success or
        // failure, and no further attempt is made.
        if (currentAttempts < maximumAttempts) {
            when (result) {
                is Success -> onResponse(result)
                is Failure -> {
                    // Each failed attempt (except the last) is reported as a BackoffFailedAttempt
                    // failure, so onResponse may be called many times before a final result.
                    val newStatus = result.flatOnFail { failedAttempt() }
                    onResponse(newStatus)
                    doNextBackoffDelay()
                    // Each retry recurses one level deeper, so stack depth grows with
                    // maximumAttempts.
                    coroutineScope { doAttempt() }
                }
            }
        } else onResponse(result)
    }

    private fun alreadyRunning() = BackoffFailed(this.BackoffAlreadyRunning()).failure<T>()

    private fun failedAttempt() = BackoffFailed(this.BackoffFailedAttempt()).failure<T>()

    val delay: Double
        get() {
            return run {
                // Grows as baseDelay * 2^currentAttempts and is capped at maximumTimeout; with the
                // defaults the cap of 3,600 ms is hit at the third failure (8,000 > 3,600).
                val attempt = baseDelay * Math.pow(multiplier, currentAttempts)
                if (attempt < maximumTimeout) {
                    attempt
                } else maximumTimeout
            }
        }

    protected open suspend fun doNextBackoffDelay() {
        // Fractional milliseconds are truncated by toLong.
        kotlinx.coroutines.delay(delay.toLong())
    }

    companion object {
        const val BASE_DELAY = 1_000.0
        const val BASE_MULTIPLIER = 2.0
        const val MAX_TRIES = 20.0
        /**
         * Compared against the delay in milliseconds, so this is 3.6 seconds.
         */
        const val MAX_TIMEOUT = 3_600.0

        const val ONE_SECOND = 1_000.0

        val ALREADY_RUNNING_CODE = 8001
        const val FAILED_ATTEMPT_CODE = 8000
    }

    // Fail Types used as an indication the backoff is running
    inner class BackoffAlreadyRunning : Fail.IFailCode {
        override val code: Int = ALREADY_RUNNING_CODE
        /**
         * Read when this fail code is created, so it shows the attempts made at that moment.
         */
        override val description: String = "Backoff already started for this instance with $currentAttempts attempts"
    }

    inner class BackoffFailedAttempt : Fail.IFailCode {
        override val code: Int = FAILED_ATTEMPT_CODE
        /**
         * Reads delay at creation time, before doNextBackoffDelay runs, so it matches the wait
         * that follows.
         */
        override val description: String =
                "Backoff has had a failed attempt and will attempt again in: $delayInSeconds seconds"
    }

    // Individual Fail instance
    class BackoffFailed(failCode: Fail.IFailCode) : Fail(failCode) {
        fun <T> failure(): Failure<T, Fail> = Failure(this as Fail)
    }

    /**
     * Builder class that allows developers to configure options. The only required property is the
     * work which checks to see if they were successful or not.
     */
    class Builder<T>(private val backoffWork: suspend () -> Either<T, Fail>,
                     valuesBlock: Builder<T>.() -> Unit = {}) {

        // Optional configurations
        var initialDelay: Double = BASE_DELAY // In Milliseconds
        var maximumAttempts: Double = MAX_TRIES
        var maximumTimeout: Double = MAX_TIMEOUT
        var onResponse: (Either<T, Fail>) -> Unit = {}
        var dispatcher: CoroutineDispatcher = Dispatchers.Default

        init {
            // Runs after the property defaults are set, so values set in the block override them.
            apply(valuesBlock)
        }

        fun build(): ExponentialBackoff<T> {
            val backoff = ExponentialBackoff(
                    backoffWork,
                    initialDelay,
                    maximumTimeout,
                    maximumAttempts,
                    dispatcher,
                    onResponse)
            return backoff
        }
    }
}
