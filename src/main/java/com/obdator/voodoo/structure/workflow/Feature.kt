/*
 * Base class for a stateful feature step. start sets the state to InProgress, wraps the input with
 * raise and returns whatever the subclass's onStart returns. Besides that result, the feature
 * publishes its lifecycle through a shared MutableStateFlow of IStatus. complete, fail, progress,
 * retry, reset and finish each emit one status, and onStatusProgress forwards InProgress values to
 * an observer until the private FeatureFinish marker arrives. A StateFlow keeps only its latest
 * value, so a slow observer can miss intermediate statuses.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.className
import com.obdator.voodoo.platform.isFrozen
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Progress
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Status.Comply
import com.obdator.voodoo.structure.workflow.Status.Comply.ComplyFeature
import com.obdator.voodoo.structure.workflow.Status.Deny
import com.obdator.voodoo.structure.workflow.Status.Deny.Failed
import com.obdator.voodoo.structure.workflow.Status.Deny.Retry
import com.obdator.voodoo.structure.workflow.Status.InProgress
import com.obdator.voodoo.structure.workflow.Status.NotStarted
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.takeWhile

// TODO - feature is stateful - this needs to be documented.  Same goes with transitions.
abstract class Feature<In, Out, Error : Fail> : IFeature<In, Out, Error> {

    companion object {
        const val DEFAULT_RETRY_COUNT = 3
    }

    /**
     * Subclasses may override this to change the default of 3.
     */
    open val retryCount: Int = DEFAULT_RETRY_COUNT

    private val logger: ILogger by Injection.Registry.inject()

    /**
     * Starts at NotStarted and holds only the latest status; start and every emit helper write to
     * it.
     */
    protected val state = MutableStateFlow<IStatus>(NotStarted)
    fun checkFrozen(): Boolean = state.isFrozen()

    /**
     * Being private, only finish can create it. Each call makes a new instance with no equals
     * override, so a repeated finish still counts as a new value.
     */
    private class FeatureFinish : IStatus {
        override val transition: TRANSITION = TRANSITION.COMPLETE
    }

    // TODOD - start request does not care if this is already in progress...
    override suspend fun start(dataIn: In): Either<Comply<Out>, Deny<Error>> {
        // Set before onStart runs, so observers see InProgress for the whole call.
        state.value = InProgress()
        return onStart(raise(dataIn))
    }

    protected abstract suspend fun onStart(dataIn: Either<In, Fail>)
        : Either<Comply<Out>, Deny<Error>>

    // Forwards progress updates to cb until the feature finishes.
    suspend fun onStatusProgress(cb: (InProgress) -> Unit) {
        @Suppress("RedundantSuspendModifier")
        state.takeWhile { it !is FeatureFinish }.collectLatest {
            when (it) {
                is InProgress -> cb(it)
                is FeatureFinish -> coroutineContext.cancel()
                else -> return@collectLatest
            }
        }
    }

    /**
     * This function declares its own Out parameter, separate from the class's Out, so withData's
     * type is not tied to the feature's output type.
     */
    suspend fun <Out> complete(withData: Out) {
        state.emit(ComplyFeature(withData))
    }

    suspend fun <Error> fail(withFail: Error) {
        state.emit(Failed(withFail))
    }

    suspend fun progress(withProgress: Progress) {
        state.emit(InProgress(withProgress))
    }

    suspend fun retry(withFail: Fail) {
        state.emit(Retry(withFail))
    }

    suspend fun reset() {
        state.emit(NotStarted)
    }

    suspend fun finish() {
        state.emit(FeatureFinish())
    }

    /**
     * Computed from the runtime subclass, not from Feature.
     */
    val tag = className(this::class)

    /**
     * Reads a plain Either as a status, the way [Status.standard] does.
     */
    protected fun <O, E> Either<O, E>.standard(): Either<Comply<O>, Deny<E>> = Status.standard(this)

    /**
     * Each Status subclass reports one of these values.
     */
    enum class TRANSITION {
        NOT_STARTED,
        IN_PROGRESS,
        FAILED,
        COMPLETE,
        COMPLETE_WORKFLOW,
        RETRY
    }
}
