/*
 * Runs a chain of features as a state machine. The builder maps each feature to a Transition, and
 * the first key inserted is the entry feature. Workflow listens only to the current feature. A
 * COMPLETE or FAILED state picks the next feature by the state's transition type, moves the
 * subscription there and starts it with the output or the failure. If no transition matches, the
 * success or fail callback runs and all listeners are removed. RETRY restarts the current feature
 * after a backoff until the allowed count is used up.
 */
package com.obdator.sdk.internal.feature

import com.obdator.sdk.Webroot
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger
import java.util.LinkedHashMap
import kotlinx.coroutines.launch

class Workflow private constructor(builder: IBuilder,
                                            val success: ((Feature<*, *>, Feature<*, *>, Boolean) -> Unit)? = null,
                                            val fail: ((Feature<*, *>, Event.Fail) -> Unit)? = null): Feature.StateChangeListener {
    companion object {
        const val CONNECTIVITY = "Connectivity"
        const val FEATURE_PERMISSIONS = "FeaturePermissions"
        const val PROTECTION_SCAN = "ProtectionScan"
        const val EXCEPTION_WORKFLOW_IS_RUNNING = "Workflow is already processing"
        const val EXCEPTION_TRANSITION_REQUIRED = "At least one transition is required"
    }

    private val log: ILogger by Resources.inject()

    private val features: LinkedHashMap<Feature<*, *>, Transition>
    private lateinit var _currentFeature: Feature<*, *>
    private lateinit var _previousFeature: Feature<*, *>
    private val currentFeature: Feature<*, *>
        get() = _currentFeature
    private val previousFeature: Feature<*, *>
        get() =
            if (this::_previousFeature.isInitialized)
                _previousFeature
            else
                currentFeature

    /**
     * Records the old feature as previous and moves the listener from it to the new one. It also
     * zeroes the retry counter and resets the new feature's state, so each feature starts with a
     * fresh retry budget.
     */
    private fun transitionCurrentFeature(feature: Feature<*, *>) {
        if (this::_currentFeature.isInitialized) {
            _previousFeature = _currentFeature
            _previousFeature.removeOnStateChangeListener(this)
        }
        _currentRetryCount = 0
        _currentFeature = feature
        _currentFeature.reset()
        _currentFeature.addOnStateChangeListener(this)
    }

    @Volatile var isProcessing = false
        private set

    init {
        features = builder.transitions
        transitionCurrentFeature(features.keys.first())
    }

    fun start(): Boolean {
        if (isProcessing) {
            log.error(IllegalStateException(EXCEPTION_WORKFLOW_IS_RUNNING), { IllegalStateException(EXCEPTION_WORKFLOW_IS_RUNNING) })
            return false
        }
        // A restart runs again from the entry feature, freshly reset and subscribed.
        transitionCurrentFeature(features.keys.first())
        log.debug { "[${currentFeature.tag}] started" }
        // process only starts a feature for non-null data, so the entry feature gets a placeholder
        // object as its input.
        process(Any())
        // The flag is read after process, so it reflects any clear() that ran synchronously while
        // the feature started.
        return isProcessing
    }

    fun stop(): Boolean {
        if (!isProcessing) {
            log.error { "Workflow has nothing to stop" }
            return false
        }

        // The running feature is not told to stop; removing the listeners means its later state
        // changes are ignored.
        val failure = FeatureFail(currentFeature, Event.Fail(Event.Fail.ERROR.CODE_1009))
        fail?.invoke(currentFeature, failure)

        clear()
        return true
    }

    override fun onStateChange(state: Feature.STATE) {
        when (state) {
            is Feature.COMPLETE<*> -> {
                @Suppress("UNCHECKED_CAST")
                state.dataOut?.let { complete(dataIn = it) }
            }
            is Feature.FAILED -> fail(failure = state.failure)
            is Feature.IN_PROGRESS -> onProgress(state.progress)
            is Feature.NOT_STARTED -> log.debug { "[${currentFeature.tag}] not started" }
            is Feature.RETRY -> retry(state.retryCount, state.failure)
        }
    }

    private fun onProgress(progress: Event.Progress) {
        log.debug { "[${currentFeature.tag}] progress ${progress.progress()}"}

        // Features are matched by runtime class simple name; the three listed ones skip the
        // scan-details report.
        when (currentFeature::class.java.simpleName) {
            PROTECTION_SCAN, CONNECTIVITY, FEATURE_PERMISSIONS -> return
            else -> Webroot.receiveScanDetails(currentFeature::class.java.simpleName)
        }


    }

    private fun clear() {
        // Listeners are removed from every key feature, not just the current one.
        features.forEach { (feature, _) -> feature.removeOnStateChangeListener(this) }
        isProcessing = false
    }

    private fun process(dataIn: Any?, failure: Event.Fail? = null) {
        isProcessing = true
        when {
            // Data takes precedence over failure; a failure restart happens only when dataIn is
            // null.
            dataIn != null -> _currentFeature.start(dataIn)
            failure != null -> _currentFeature.startFromFail(failure)
        }
    }

    private fun transition(type: Feature.STATE, dataIn: Any?, failure: Event.Fail? = null): Boolean {
        // Returns false when the current feature has no entry or no branch for this state's
        // transition type, e.g. A mapped only on COMPLETE gives false for FAILED.
        features[_currentFeature]?.getTransitionByType(type.transition)?.let { nextFeature ->
            transitionCurrentFeature(nextFeature)
            process(dataIn, failure)
            return true
        }

        return false
    }

    private fun complete(dataIn: Any) {
        when {
            // After a successful transition, previousFeature is the feature that just completed
            // and currentFeature is its successor; the flag false marks the run as unfinished.
            transition(currentFeature.state, dataIn) -> success?.invoke(previousFeature, currentFeature, false)
            else -> {
                success?.invoke(previousFeature, currentFeature, true)
                clear()
            }
        }
    }

    private fun fail(failure: Event.Fail) {
        // When a failure branch exists, the next feature starts from the failure and the fail
        // callback is not called.
        if (!transition(currentFeature.state, null, failure)) {
            fail?.invoke(currentFeature, failure)
            clear()
        }
    }

    private var _currentRetryCount = 0
    private fun retry(retryCount: Int, failure: Event.Fail?) {
        // With retryCount 2, the counter reaches 1 and then 2 on two restarts; the third RETRY
        // fails the feature. That failure comes back through onStateChange as FAILED, with
        // CODE_1008 when no failure was given.
        if (_currentRetryCount >= retryCount) {
            failure?.let {
                _currentFeature.fail(failure)
            } ?: _currentFeature.fail(Event.Fail(Event.Fail.ERROR.CODE_1008))
        } else {
            // Restart the current feature with the previous feature's output after a backoff delay
            Async.scope().launch {
                _currentRetryCount++
                Async.exponentialBackoff(_currentRetryCount) {
                    _currentFeature.reset()
                    // Retries replay the previous feature's output; on the first feature, before
                    // any transition, previousFeature falls back to the current feature.
                    _currentFeature.start(previousFeature.dataOut)
                }
            }
        }
    }

    /**
     * The first addTransition call for a feature fixes its key position, so the first feature
     * added is the workflow's entry.
     */
    class Builder: IBuilder {

        private val _transitions: LinkedHashMap<Feature<*, *>, Transition> = linkedMapOf()
        override val transitions: LinkedHashMap<Feature<*, *>, Transition>
            get() = _transitions

        @Throws(UninitializedPropertyAccessException::class)
        fun <In, Out : Any> addTransition(featureIn: Feature<In, Out>, condition: Feature.TRANSITION, featureOut: Feature<Out, *>) {
            when {
                transitions.containsKey(featureIn) -> transitions[featureIn]!!.addTransition(condition, featureOut)
                else -> transitions[featureIn] = Transition(condition, featureOut)
            }
        }

        @Throws(IllegalArgumentException::class)
        fun build(success: ((Feature<*, *>, Feature<*, *>, Boolean) -> Unit)? = null,
                  fail: ((Feature<*, *>, Event.Fail) -> Unit)? = null): Workflow {
            // An empty map would make keys.first() throw in the Workflow init block, so it is
            // rejected here.
            if (transitions.size == 0) throw IllegalArgumentException(EXCEPTION_TRANSITION_REQUIRED)

            return Workflow(this,success, fail)
        }
    }
}
