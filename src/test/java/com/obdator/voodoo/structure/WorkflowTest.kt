package com.obdator.voodoo.structure

import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.registry.WorkflowRegistry
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Feature.TRANSITION
import com.obdator.voodoo.structure.workflow.Status
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkflowTest {

    /** Adds one. */
    class Count : Feature<Any, Any, Fail>() {
        override suspend fun onStart(dataIn: Either<Any, Fail>) =
            Status.complete<Any, Fail>(dataIn.succeeds(0) as Int + 1)
    }

    /** Asks for a retry the first time, then multiplies by ten. */
    class Flaky : Feature<Any, Any, Fail>() {
        private var calls = 0
        override suspend fun onStart(dataIn: Either<Any, Fail>) =
            if (++calls == 1) Status.retry(Fail())
            else Status.complete<Any, Fail>(dataIn.succeeds(0) as Int * 10)
    }

    class Failing : Feature<Any, Any, Fail>() {
        override suspend fun onStart(dataIn: Either<Any, Fail>) =
            Status.fail<Any, Fail>(Fail(Fail.CODE.ERROR_400))
    }

    /** Adds one and ends the workflow. */
    class Recover : Feature<Any, Any, Fail>() {
        override suspend fun onStart(dataIn: Either<Any, Fail>) =
            Status.completeWorkflow<Any, Fail>(dataIn.succeeds(0) as Int + 1)
    }

    /** Completes its workflow by hand with 7 the first time (while it runs), then passes its input on. */
    class Manual : Feature<Any, Any, Fail>() {
        override suspend fun onStart(dataIn: Either<Any, Fail>): Either<Status.Comply<Any>, Status.Deny<Fail>> {
            workflow?.also { workflow = null }?.complete(7)?.join()
            return Status.complete<Any, Fail>(dataIn.succeeds(0))
        }

        companion object {
            var workflow: Workflow<Int>? = null
        }
    }

    class ManualFlow : WorkflowRegistry() {
        init {
            transition<Manual, Count> { TRANSITION.COMPLETE }
        }

        override fun generate(cast: KClass<*>): Any? = when (cast) {
            Manual::class -> Manual()
            Count::class -> Count()
            else -> null
        }
    }

    class Flow : WorkflowRegistry() {
        init {
            transition<Count, Flaky> { TRANSITION.COMPLETE }
            transition<Flaky, Failing> { TRANSITION.COMPLETE }
            transition<Failing, Recover> { TRANSITION.FAILED }
        }

        override fun generate(cast: KClass<*>): Any? = when (cast) {
            Count::class -> Count()
            Flaky::class -> Flaky()
            Failing::class -> Failing()
            Recover::class -> Recover()
            else -> null
        }
    }

    @Test
    fun aRunFollowsCompleteRetryAndFailedTransitionsToTheWorkflowEnd() {
        val workflow = Workflow<Int>(Flow())

        // 1 -> Count 2 -> Flaky (retried) 20 -> Failing, whose failure leads on -> Recover 21
        val result = runBlocking { workflow.start(1) }
        workflow.stop()

        assertEquals(Success<Int, Fail>(21), result)
    }

    @Test
    fun aManualCompleteDuringARunAnswersThatRunAndTheNextStartRunsNormally() {
        val workflow = Workflow<Int>(ManualFlow())
        Manual.workflow = workflow

        val completed = runBlocking { workflow.start(1) }
        // 1 -> Manual 1 -> Count 2
        val next = runBlocking { workflow.start(1) }
        workflow.stop()

        assertEquals(Success<Int, Fail>(7), completed)
        assertEquals(Success<Int, Fail>(2), next)
    }
}
