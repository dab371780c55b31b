/*
 * Keeps one active feature of a workflow and moves it through its lifecycle, while subclasses
 * build the transition collection and supply the progress and event jobs. Startup goes through
 * prepFirstFeature, which builds the collection, has the registry generate a feature for the first
 * key, and installs it through transitionCurrentFeature. Later moves go through transitionTo,
 * which asks the collection for the next feature based on the current feature's class. All methods
 * share the current and previous feature flows, the processing flag and the retry counter, and
 * every transition resets that counter.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.platform.AtomicInt
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Progress
import com.obdator.voodoo.structure.EmptyFeature
import com.obdator.voodoo.structure.registry.WorkflowRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext

/**
 * @param registry Provides Mapping Keys (Sources of Truth)
 * to Feature Data Classes with kclass instances for the factory generator.
 */
abstract class WorkflowManager(
    val registry: WorkflowRegistry, override val coroutineContext: CoroutineContext
) : IWorkflowManager, CoroutineScope {
    
    //region variables
    /**
     * This is the collection of transitions, built from initial mapping keys in registry and
     * determines where the workflow is to go next.
     */
    protected val workflowCollection = WorkflowCollection()
    /**
     * Counts retries of the current feature; canRetry compares it with the feature's own
     * retryCount.
     */
    private val retryCount = AtomicInt(0)
    private val _isProcessing = MutableStateFlow(false)
    /**
     * Both flows start as EmptyFeature, so reads never see null before prepFirstFeature runs.
     */
    private val _currentFeature = MutableStateFlow<Feature<Any, Any, Fail>>(EmptyFeature())
    private val _previousFeature = MutableStateFlow<Feature<Any, Any, Fail>>(EmptyFeature())
    
    override fun isProcessing(): Boolean = _isProcessing.value
    
    var currentFeature: Feature<Any, Any, Fail>
        get() = _currentFeature.value
        private set(value) {
            _currentFeature.value = value
        }
    
    var previousFeature: Feature<Any, Any, Fail>
        get() = _previousFeature.value
        private set(value) {
            _previousFeature.value = value
        }
    //endregion
    
    //region public
    fun setIsProcessing(value: Boolean) {
        _isProcessing.value = value
    }
    
    //region feature supervisor methods
    abstract fun onFeatureTransition(): Job
    
    abstract fun progressFeature(progress: Progress): Job
    
    abstract fun getFeatureEvents(): Job
    //endregion
    
    @Suppress("UNCHECKED_CAST")
    suspend fun prepFirstFeature() = withContext(Job()) {
        // Must run before first(), since the subclass fills the collection here.
        buildCollection()
        val kc = workflowCollection.first()
        val feature = registry.generate(kc) as Feature<Any, Any, Fail>
        transitionCurrentFeature(feature)
    }
    
    override suspend fun transitionCurrentFeature(feature: Feature<Any, Any, Fail>) =
        withContext(coroutineContext) {
            // The first transition leaves previousFeature as EmptyFeature instead of recording the
            // placeholder.
            if (currentFeature !is EmptyFeature) {
                previousFeature = currentFeature
            }
            retryCount.set(0)
            currentFeature = feature
            // Resets the newly assigned feature, not the outgoing one.
            currentFeature.reset()
        }
    
    override suspend fun processNext(dataIn: Any): Either<Status.Comply<Any>, Status.Deny<Fail>> =
        withContext(coroutineContext) {
            currentFeature.start(dataIn)
        }
    
    override suspend fun transitionTo(transition: Feature.TRANSITION): Boolean =
        withContext(coroutineContext) {
            val feature = workflowCollection.generateTransitionTo(currentFeature::class, transition)
            // COMPLETE_WORKFLOW returns false even when a feature is found, so the current feature
            // stays in place and the caller sees the workflow's end.
            if (feature != null && transition != Feature.TRANSITION.COMPLETE_WORKFLOW) {
                transitionCurrentFeature(feature)
                true
            } else {
                false
            }
        }
    //endregion
    
    abstract fun buildCollection()
    
    suspend fun canRetry(): Boolean = withContext(coroutineContext) {
        // Each call increments the counter, so only call this once per actual retry attempt.
        retryCount.inc() <= currentFeature.retryCount
    }
    
    //region feature methods
    fun completeFeature(data: Any) = launch {
        currentFeature.complete(data)
    }
    
    fun retryFeature(fail: Fail) = launch {
        currentFeature.retry(fail)
    }
    
    fun failFeature(fail: Fail) = launch {
        currentFeature.fail(fail)
    }
    
    fun finishFeature() = launch {
        currentFeature.finish()
    }
    
    fun resetFeature() = launch {
        currentFeature.reset()
    }
    //endregion
}
