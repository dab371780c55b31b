/*
 * Defines the result types that every event class here builds on: Success, Progress with clamped
 * counters, and Fail with its error codes. Event itself is a generic event whose handlers do
 * nothing. The typed events reuse these types as their progress, success and failure payloads. The
 * companion chain helper runs several Events one at a time on the calling thread. It feeds each
 * step's outcome into one outer Event as progress, as the final success or as a failure.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each handler here has an empty body, so a subclass that overrides only some of them silently
 * ignores the others.
 */
open class Event(isSoftEvent: Boolean = true) :
    BaseEvent<Event.Progress, Event.Success, Event.Fail>(isSoftEvent) {

    open class Success

    override fun onSuccess(result: Success) {
    }

    /**
     * indeterminate defaults to true, and the two-count constructor keeps that default.
     */
    open class Progress(indeterminate: Boolean = true) {
        var indeterminate = indeterminate

        /**
         * Current Scan Progress
         */
        internal var current: Int = 1
            set(value) {
                // Any value below 1 is stored as 1, so total is never zero in progress(); for
                // example, setting 0 or -5 stores 1.
                field = if (value in Int.MIN_VALUE until 1) 1 else value
            }

        internal var total: Int = 1
            set(value) {
                field = if (value in Int.MIN_VALUE until 1) 1 else value
            }

        constructor(currentCount: Int, totalCount: Int) : this() {
            current = currentCount
            total = totalCount
        }

        /**
         * Integer division truncates the percent: current 3 of total 4 gives 300/4 = 75, and 1 of
         * 3 gives 33. Nothing keeps current at or below total, so 5 of 4 gives 125.
         */
        fun progress(): Int = Math.round(current.toFloat() * 100) / total
    }

    override fun onProgress(result: Progress) {
    }

    open class Fail {
        enum class ERROR(description: String, errorCode: Int) {
            CODE_400("The server cannot or will not process the request due to an apparent client error", 400),
            CODE_401("Authentication is required and has failed or has not yet been provided", 401),
            CODE_403("The request was valid, but the server is refusing action", 403),
            CODE_404("Resource could not be found but may be available in the future", 404),
            CODE_405("A request method is not supported for the requested resource", 405),
            CODE_408("The server timed out waiting for the request", 408),
            CODE_409("Indicates that the request could not be processed because of conflict in the current state of the resource", 409),
            CODE_410("Indicates that the resource requested is no longer available and will not be available again", 410),
            CODE_411("The request did not specify the length of its content, which is required by the requested resource", 411),
            CODE_412("The server does not meet one of the preconditions that the requester put on the request", 412),
            CODE_413("The request is larger than the server is willing or able to process", 413),
            CODE_422("The request was well-formed but was unable to be followed due to semantic errors", 422),
            CODE_423("The resource that is being accessed is locked", 423),
            CODE_424("The request failed because it depended on another request and that request failed", 424),
            CODE_458("Provided API Key is invalid", 458),
            CODE_459("Provided API Key has been disabled", 459),
            CODE_1001("The client must update", 1001),
            CODE_1002("The user has sent too many requests in a given amount of time", 1002),
            CODE_1003("Detection Identifier not Found", 1003),
            CODE_1004("Package Identifier not found", 1004),
            CODE_1005("Detection is already mitigated, you must stop mitigation before changing", 1005),
            CODE_1006("Target file needing permission does not exist", 1006),
            CODE_1007("Target file needing permission is not on secondary external storage", 1007),
            CODE_1008("Retry count exceeded", 1008),
            CODE_1009("User Canceled", 1009),
            CODE_1010("Client error", 1010),
            CODE_1011("Limited or no connectivity", 1011),
            CODE_1012("Webroot SDK must be initialized", 1012),
            CODE_1013("Timeout exceeded", 1013),
            CODE_1014("Null Parameter(s)", 1014);

            val description = description
            val code = errorCode
        }

        /**
         * Fail() with no arguments keeps this default code.
         */
        var code: ERROR = ERROR.CODE_1010
        /**
         * A blank stored message reads back as the code's description, so a Fail built without
         * text still reports one.
         */
        var message: String = ""
            get() = if (field.isBlank()) description else field

        constructor()

        constructor(error: ERROR) : this() {
            code = error
            message = error.description
        }

        /**
         * Stores message as given; if it is blank, the getter still falls back to the code's
         * description.
         */
        constructor(error: ERROR, message: String) : this() {
            code = error
            this.message = message
        }

        val description
            get() = this.code.description

        /**
         * For a Fail built with only CODE_1009, message and description print the same text.
         */
        override fun toString(): String =
            "Error:$message Event:${code.name} Description: ${description}"

    }

    override fun onFail(result: Fail) {
    }

    companion object {
        /**
         * Runs a chain of events one after another, waiting for each to finish. Every successful step is
         * reported to coreEvent as progress; the last success or the first failure ends the chain.
         *
         * @param coreEvent event that receives the progress, the final success or the failure
         * @param chainCount number of internal events that are built
         * @param callback this callback is used to get created events
         */
        fun chain(
            coreEvent: Event,
            chainCount: Int,
            callback: (Int, Event) -> Unit
        ) {
            // If chainCount is zero or less, no step runs and coreEvent receives nothing.
            for (i in 0 until chainCount) {
                // The flags are created fresh for each step, so one step's result can never
                // release the wait of the next step.
                val moveToNext = AtomicBoolean(false)
                var exit = false
                val chainEvent = object : Event() {
                    override fun onSuccess(result: Event.Success) {
                        // Progress counts finished steps: with chainCount 3, the successes report
                        // 33, 66 and then 100.
                        coreEvent.onProgress(Progress(i + 1, chainCount))
                        // Only the last step's success reaches coreEvent.onSuccess; earlier
                        // successes show up only as progress.
                        if (i + 1 == chainCount) {
                            coreEvent.onSuccess(result)
                            exit = true
                        }
                        // exit is written before this flag is raised, and the atomic set here and
                        // get below make that write visible to the waiting loop.
                        moveToNext.set(true)
                    }

                    override fun onFail(result: Event.Fail) {
                        coreEvent.onFail(result)
                        exit = true
                        moveToNext.set(true)
                    }
                }
                // The callback must start step i with chainEvent and lead to its onSuccess or
                // onFail; otherwise the loop below never ends.
                callback(i, chainEvent)
                // This spins the calling thread without sleeping, so the step's result must arrive
                // before callback returns or come from another thread.
                while (!moveToNext.get()) {
                }
                // After a failure, later steps are never built: if step 2 of 3 fails, coreEvent
                // sees progress 33 and then the failure.
                if (exit) {
                    break
                }
            }
        }
    }
}
