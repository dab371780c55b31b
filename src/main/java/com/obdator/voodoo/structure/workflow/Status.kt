/*
 * Sealed status hierarchy in which each subclass fixes its TRANSITION. NotStarted and InProgress
 * carry no result; Deny splits into Failed and Retry, which carry an error, and Comply splits into
 * ComplyFeature and ComplyWorkflow, which carry data. The companion factories wrap these in
 * Either, with Comply on the Success side and Deny on the Failure side. standard maps a plain
 * Either into that shape.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Progress
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.workflow.Feature.TRANSITION
import com.obdator.voodoo.structure.workflow.Feature.TRANSITION.*
import com.obdator.voodoo.structure.workflow.Status.Comply.ComplyFeature
import com.obdator.voodoo.structure.workflow.Status.Comply.ComplyWorkflow
import com.obdator.voodoo.structure.workflow.Status.Deny.Failed
import com.obdator.voodoo.structure.workflow.Status.Deny.Retry

sealed class Status : IStatus {
    /**
     * A single shared object, so every NotStarted is the same instance.
     */
    object NotStarted : Status() {
        override val transition = NOT_STARTED
    }

    /**
     * If no Progress is given, a fresh default Progress() is used.
     */
    class InProgress(val progress: Progress = Progress()) : Status() {
        override val transition = IN_PROGRESS
    }

    /**
     * Covariant in Error, so a Deny of a specific error type can be used where a Deny of a
     * supertype is expected.
     */
    sealed class Deny<out Error> : Status() {
        abstract val failure: Error
        class Failed<out Error>(override val failure: Error) : Deny<Error>() {
            override val transition = FAILED
        }

        class Retry<out Error>(override val failure: Error) : Deny<Error>() {
            override val transition = RETRY
        }
    }

    sealed class Comply<Out> : Status() {
        abstract val data: Out
        class ComplyFeature<Out>(override val data: Out) : Comply<Out>() {
            override val transition: TRANSITION = COMPLETE
        }

        class ComplyWorkflow<Out>(override val data: Out) : Comply<Out>() {
            override val transition = COMPLETE_WORKFLOW
        }
    }

    companion object {
        fun <Out, Error> complete(data: Out): Either<Comply<Out>, Deny<Error>> {
            return Success(ComplyFeature(data))
        }

        fun <Out, Error> completeWorkflow(data: Out): Either<Comply<Out>, Deny<Error>> {
            return Success(ComplyWorkflow(data))
        }

        fun <Out, Error> fail(failure: Error): Either<Comply<Out>, Deny<Error>> {
            return Failure(Failed(failure))
        }

        fun <Out, Error> retry(failure: Error): Either<Comply<Out>, Deny<Error>> {
            return Failure(Retry(failure))
        }

        /**
         * For example, Success(5) becomes Success(ComplyFeature(5)) with transition COMPLETE, and
         * Failure(e) becomes Failure(Failed(e)) with transition FAILED. This function never
         * produces Retry or ComplyWorkflow.
         */
        fun <Out, Error> standard(data: Either<Out, Error>)
            : Either<Comply<Out>, Deny<Error>> {

            return when (data) {
                is Success -> complete(data.value)
                is Failure -> fail(data.value)
            }
        }
    }
}
