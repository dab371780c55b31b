/*
 * Runs a chain of features as a coroutine-driven workflow. start checks the manager's processing
 * flag and has the manager prepare the first feature, then loops feature by feature, passing each
 * success output into the next until the manager reports no further transition. Progress from the
 * current feature flows through onStatusProgress and the manager to the onFeatureProgress
 * callback, and each transition is reported to onTransition. The loop runs under processJob, so
 * complete, retry and fail can cancel it from outside with a WorkflowControl cause, which
 * beginProcessing turns into the result.
 */
package com.obdator.voodoo.structure

import com.obdator.voodoo.platform.className
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Progress
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail
import com.obdator.voodoo.structure.registry.WorkflowRegistry
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.IStatus
import com.obdator.voodoo.structure.workflow.Status
import com.obdator.voodoo.structure.workflow.WorkflowControl
import com.obdator.voodoo.structure.workflow.WorkflowManager
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class Workflow<Out>(
		private val registry: WorkflowRegistry,
		internal var onTransition: (Feature<Any, Any, Fail>, Feature<Any, Any, Fail>) -> Unit = { _, _ -> },
		internal var onFeatureProgress: (Progress, currentFeature: Feature<Any, Any, Fail>) -> Unit = { _, _ -> }
) :
		IWorkflow<Out, Fail>,
		CoroutineScope {

	// Root of this scope; cancelling it also cancels processJob and every coroutine launched here.
	private val parentJob = Job()

	override val coroutineContext: CoroutineContext =
			parentJob + Dispatchers.Default + CoroutineName(className(this::class))

	// Child of parentJob that hosts the processing loop, so the manual controls can cancel the
	// loop without cancelling the scope itself.
	val processJob = Job(parentJob)
	init {
		Injection.register(registry)
	}

	internal val manager by lazy { Manager() }

	fun onFeatureProgress(cb: (Progress, currentFeature: Feature<Any, Any, Fail>) -> Unit) {
		onFeatureProgress = cb
	}

	fun onTransition(cb: (Feature<Any, Any, Fail>, Feature<Any, Any, Fail>) -> Unit) {
		onTransition = cb
	}

	override suspend fun start(dataIn: Any): Either<Out, Fail> {
		// A second start while one is running gets a failure instead of a second loop.
		return if (manager.isProcessing()) {
			Failure(
					Fail(
							Fail.CODE.EXCEPTION_WORKFLOW_IS_RUNNING
					)
			)
		} else {
			manager.setIsProcessing(true)
			val workflowReadiness = prepareWorkflow()
			when (workflowReadiness) {
				is Failure -> {
					// Clears the flag set above; otherwise every later start would be refused as
					// already running.
					manager.setIsProcessing(false)
					Failure(workflowReadiness.value)
				}
				else -> beginProcessing(dataIn)
			}
		}
	}

	private suspend fun prepareWorkflow(): Either<Any, Fail> =
			try {
				manager.prepFirstFeature()
				Success(Any())
			} catch (e: IllegalStateException) {
				Failure(
						Fail(
								Fail.CODE.TRANSITION_COLLISION,
								e
						)
				)
			}

	@Suppress("ExceptionRaised")
	private suspend fun beginProcessing(dataIn: Any): Either<Out, Fail> =
			try {
				processFeatures(dataIn)
			} catch (workflowControl: WorkflowControl) {
				manager.setIsProcessing(false)
				handleWorkflowControl(workflowControl)
			}

	/* Runs features one after another, passing each feature's output on, until no further transition applies */
	private suspend fun processFeatures(dataIn: Any): Either<Out, Fail> = withContext(processJob) {
		var isProcessing = true
		var data = dataIn
		do {
			// Launches a job forwarding the current feature's progress events; it is cancelled on
			// wrap-up or retry so subscriptions do not pile up.
			val feature = manager.getFeatureEvents()
			val transitionable = manager.processNext(data)

			when (transitionable) {
				is Success -> {
					wrapUpFeature(feature)
					// Only a success replaces data, so after a denied feature whose transition
					// still continues, the next feature receives the same input.
					data = transitionable.value.data
					isProcessing = determineTransition(transitionable.value)
					if (isProcessing) {
						manager.onFeatureTransition()
					}else{
						manager.setIsProcessing(false)
					}

				}
				is Failure -> {
					val deny = when (transitionable.value) {
						is Status.Deny.Retry -> {
							if (manager.canRetry()) {
								// A retry the manager still allows reruns the same feature with
								// the same data, skipping wrap-up; its event subscription is
								// cancelled so the next pass subscribes afresh.
								feature.cancelAndJoin()
								// In a do-while, continue jumps to the condition, and isProcessing
								// is still true here, so the loop runs again.
								continue
							} else {
								// Once retries are used up, the retry becomes a plain failure
								// carrying its original Fail.
								Status.Deny.Failed(transitionable.value.failure)
							}
						}
						else -> transitionable.value
					}
					wrapUpFeature(feature)
					// A denied status can still name a transition; if the manager accepts it,
					// processing moves on instead of failing.
					isProcessing = determineTransition(deny)
					if (isProcessing) {
						manager.onFeatureTransition()
					}else{
						manager.setIsProcessing(false)
						return@withContext raiseFail(deny.failure)
					}
				}
			}
		} while (isProcessing)
		@Suppress("UNCHECKED_CAST")
		raise(data as Out)
	}

	private fun handleWorkflowControl(workflowControl: WorkflowControl): Either<Out, Fail> {
		// A manual retry ends the run with a failure, the same as a manual fail; no feature is
		// rerun.
		return when(workflowControl){
			is WorkflowControl.ManualComplete -> @Suppress("UNCHECKED_CAST") Success(workflowControl.data as Out)
			is WorkflowControl.ManualFail -> Failure(workflowControl.data)
			is WorkflowControl.ManualRetry -> Failure(workflowControl.data)
		}
	}

	internal fun onStatusProgress(status: Status.InProgress) = launch {
		manager.progressFeature(status.progress)
	}

	internal suspend fun determineTransition(status: IStatus): Boolean =
			manager.transitionTo(status.transition)

	internal suspend fun wrapUpFeature(events: Job) {
		manager.finishFeature()
		events.cancelAndJoin()
	}

	override fun stop() {
		// Cancels parentJob, and with it processJob and the running loop.
		coroutineContext.cancel()
	}

	override suspend fun reset() {
		// Re-prepares the first feature only; the processing flag is left as it is.
		manager.prepFirstFeature()
	}

	fun complete(data: Out) = launch {
		// Cancels the loop running under processJob with the control as cause; beginProcessing
		// maps it to a result and clears the flag.
		processJob.cancelChildren(WorkflowControl.ManualComplete(data))
	}

	fun retry(fail: Fail) = launch {
		processJob.cancelChildren(WorkflowControl.ManualRetry(fail))
	}

	fun fail(fail: Fail) = launch {
		processJob.cancelChildren(WorkflowControl.ManualFail(fail))
	}


	internal inner class Manager : WorkflowManager(registry, coroutineContext) {

		override fun buildCollection() {
			// Adds the registry's transitions only when the collection does not already hold that
			// list, so repeated builds add no duplicates.
			if (!workflowCollection.isFeatureList(registry.getTransitions())) {
				registry.getTransitions().forEach { featureList ->
					workflowCollection.addTransition(
							featureList.first,
							featureList.second,
							featureList.third
					)
				}
			}
		}


		override fun progressFeature(progress: Progress) = launch {
			onFeatureProgress.invoke(progress, currentFeature)
		}

		/* Subscribed to each feature's onStatusProgress, so they can be unsubscribed once complete */
		override fun getFeatureEvents() = launch {
			currentFeature
					.onStatusProgress { statusProgress ->
						onStatusProgress(statusProgress)
					}
		}

		override fun onFeatureTransition() = launch {
			// Launched rather than called, so the callback may run after the loop has moved on to
			// the next feature.
			onTransition.invoke(previousFeature, currentFeature)
		}
	}
}
