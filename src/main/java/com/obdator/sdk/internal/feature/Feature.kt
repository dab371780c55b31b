package com.obdator.sdk.internal.feature

import com.obdator.sdk.event.Event
import com.obdator.sdk.event.InitializationEvent
import com.obdator.sdk.event.InitializationFail
import com.obdator.sdk.event.InitializationSuccess
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IAuthWorkflow
import com.obdator.voodoo.platform.ILogger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.properties.Delegates
import kotlin.reflect.KClass

import kotlinx.coroutines.launch

/**
 *
 * This is the base class for any feature that runs inside of the SDK. It can hold state, listeners, etc.
 *
 * @param featureTag A string tag for logging
 * @param clazz representing the `OUT` type for when a feature returns data.
 */
abstract class Feature<In, Out : Any>(
    private val featureTag: String,
    private val clazz: KClass<Out>
) : IFeature {

    /**
     * Nanosecond timestamp from System.nanoTime; only differences against it are meaningful, never
     * wall-clock time.
     */
    private var featureStartTime: Long = 0
    /**
     * Set once by complete() or fail(); later complete, fail and retry calls are ignored until
     * reset() clears it.
     */
    private val hasReachedTerminalState = AtomicBoolean(false)

    val log: ILogger by Resources.inject(ILogger::class.java)
    val authorize: IAuthWorkflow by Resources.inject(IAuthWorkflow::class.java)

    /// Current state of the feature; setting it also updates the transition
    var state: STATE = NOT_STARTED()
        /**
         * Assigning state also assigns transition, whose observer dispatches to listeners, so
         * every state change notifies once.
         */
        private set(value) {
            field = value
            transition = value.transition
        }

    /**
     * The observer fires on every assignment, even when the new value equals the old one.
     */
    var transition: TRANSITION by Delegates.observable(TRANSITION.NOT_STARTED) { _, _, _ ->
        dispatchStateChangeUpdate()
    }
        private set

    /**
     * Needs Out to have a public no-argument constructor; otherwise generate() throws during
     * construction.
     */
    var dataOut: Out = generate()

    /// List of current listeners
    private var listeners: List<StateChangeListener> = mutableListOf()

    /// Number of retries the feature has
    private var retryCount: Int = DEFAULT_RETRY_COUNT

    /**
     * Rebuilds a fresh Out by reflection each time, e.g. after reset(), so data from an earlier
     * run is dropped.
     */
    private fun generate(): Out = Class.forName(clazz.java.name).getDeclaredConstructor().newInstance() as Out

    /**
     * The feature's "tag" for logging purposes
     */
    fun tag(): String = featureTag
    val tag: String get() = featureTag

    /**
     * Allows to listen to state changes of feature
     * @param listener To be added to the listener list
     */
    fun addOnStateChangeListener(listener: StateChangeListener) {
        // Going through a set means adding the same listener twice leaves a single entry.
        val list = listeners.toMutableSet()
        list.add(listener)
        // The list is replaced rather than mutated, so a dispatch loop already iterating the old
        // list is not disturbed.
        listeners = list.toList()
    }

    /**
     * Allows you to remove a listener of feature state change
     * @param listener you want to remove from the list of listeners of this feature
     */
    fun removeOnStateChangeListener(listener: StateChangeListener) {
        val list = listeners.filterNot { it == listener }
        listeners = list.toList()
    }

    /**
     * Resets the feature state back to [NOT_STARTED]
     */
    fun reset() {
        // Cleared first so complete() or fail() work again on the next run.
        hasReachedTerminalState.set(false);
        state = NOT_STARTED()
        dataOut = generate()
    }

    /**
     * Invoked by the workflow
     */
    fun start(dataIn: Any) {
        initializeTime()
        log.debug { "$featureTag: ${javaClass.simpleName} Started" }
        state = IN_PROGRESS(Event.Progress())
        // Unchecked cast; a dataIn of the wrong type only fails where onStart uses it as In.
        onStart(dataIn as In)
    }

    /**
     * Invoked by the workflow
     */
    fun startFromFail(failure: Event.Fail) {
        initializeTime()
        log.debug { "$featureTag: ${javaClass.simpleName} Started" }
        state = IN_PROGRESS(Event.Progress())
        onFail(failure)
    }

    /**
     * Features started through [startFromFail] must override this to handle the failure.
     */
    open fun onFail(failure: Event.Fail) {
        // Features that never override this fail loudly when started through startFromFail.
        throw Exception("Override for failure handling")
    }

    /**
     * To be invoked by your feature class, not the workflow
     * Tells the feature's flow it is completed
     */
    fun complete() {
        // Atomic check-and-set makes only the first of concurrent complete()/fail() calls take
        // effect.
        if (!hasReachedTerminalState.compareAndSet(false, true)) {
            log.debug { "$featureTag: ${javaClass.simpleName} Already in terminal state, ignoring additional complete" }
            return
        }
        log.debug { "$featureTag: ${javaClass.simpleName} Completed" }
        state = COMPLETE(dataOut)
    }

    /**
     * To be invoked by your feature class, not the workflow
     * Tells the feature's flow it has failed
     */
    override fun fail(event: Event.Fail) {
        if (!hasReachedTerminalState.compareAndSet(false, true)) {
            log.debug { "$featureTag: ${javaClass.simpleName} Already in terminal state, ignoring additional fail" }
            return
        }
        log.debug { "$featureTag: ${javaClass.simpleName} Failed at ${generateElapsedTime()} " }
        state = FAILED(event)
    }

    /**
     * To be invoked by your feature class, not the workflow
     * Tells the feature's flow it is retrying
     */
    override fun retry(failure: Event.Fail?) {
        // Only reads the flag, so retry does not itself become terminal and may repeat.
        if (hasReachedTerminalState.get()) {
            // Check if already in terminal state
            log.debug { "$featureTag: ${javaClass.simpleName} Already in terminal state, ignoring retry" }
            return
        }
        log.debug { "$featureTag: ${javaClass.simpleName} Retry" }
        // Reports the fixed retryCount; nothing here decrements it.
        state = RETRY(retryCount, failure)
    }

    /**
     * Sets the state to [IN_PROGRESS] and notifies the listeners
     * @param progress information about what exactly is happening in progress of feature
     */
    fun progress(progress: Event.Progress) {
        state = IN_PROGRESS(progress)
        // The state assignment already notified listeners, so each progress call dispatches twice.
        dispatchStateChangeUpdate()
    }

    /**
     * Capture the system time at the time the feature started
     */
    fun initializeTime() {
        featureStartTime = System.nanoTime()
    }

    /**
     * Invoke authorization workflow token refresh and send in the callback
     * @param failure that was received when feature failed
     */
    override fun reauthorize(failure: Event.Fail?) {
        // Runs on the Async scope, so reauthorize returns before the token refresh finishes.
        Async.scope().launch {
            // On success the feature moves to RETRY with the original failure; on error it fails
            // with the refresh's code.
            authorize({ retry(failure) }, { fail(it) })
        }
    }

    override suspend fun authorize(onCompleteCallback: (InitializationSuccess) -> Unit, onFailCallback: (Event.Fail) -> Unit) {
        authorize.reauthorize(object : InitializationEvent() {
            override fun onSuccess(result: InitializationSuccess) {
                onCompleteCallback.invoke(result)
            }

            override fun onFail(result: InitializationFail) {
                // Only the code is carried over from the initialization failure.
                onFailCallback.invoke(Event.Fail(result.code))
            }
        })

    }

    /**
     * Abstract invocation of feature start
     */
    abstract fun onStart(dataIn: In)

    /**
     * Dispatch update of state to all listeners
     */
    internal fun dispatchStateChangeUpdate() {
        // Listeners run synchronously on the thread that changed the state.
        for (listener in listeners) {
            listener.onStateChange(state)
        }
    }

    /**
     * Returns the time elapsed easily for logging
     */
    private fun generateElapsedTime() = timeElapsed.format(Date((System.nanoTime() - featureStartTime) / 1_000_000))

    /**
     * All the various state the feature can be in
     */
    open class STATE(val transition: TRANSITION)
    class NOT_STARTED : STATE(TRANSITION.NOT_STARTED)
    class IN_PROGRESS(val progress: Event.Progress) : STATE(TRANSITION.IN_PROGRESS)
    class FAILED(val failure: Event.Fail) : STATE(TRANSITION.FAILED)
    class COMPLETE<Out>(val dataOut: Out) : STATE(TRANSITION.COMPLETE)
    class RETRY(val retryCount: Int, val failure: Event.Fail?) : STATE(TRANSITION.RETRY)

    /**
     * Simple types for comparing to the state of the feature
     */
    enum class TRANSITION { NOT_STARTED, IN_PROGRESS, FAILED, COMPLETE, RETRY }

    /**
     * A listener interface for any classes interested in when this feature changes its state
     */
    interface StateChangeListener {
        fun onStateChange(state: STATE)
    }

    /**
     * The formatter is shared by all features; SimpleDateFormat is not thread-safe.
     */
    companion object {
        const val DEFAULT_RETRY_COUNT = 3
        /// Formatters
        private val timeElapsed = SimpleDateFormat("mm:ss", Locale.US)
    }
}
