/*
 * Describes an error as a code, a message and an optional Throwable. IFailCode supplies a
 * description and a numeric code, and its fail() builds a Fail. CODE lists HTTP-style 4xx codes
 * plus app codes chained up from CUSTOM_CODE_START. The message defaults to the code's description
 * unless the secondary constructor or a non-empty fail() argument replaces it.
 */
package com.obdator.voodoo.standard

/**
 * With no arguments, a Fail uses ERROR_404 and has no exception.
 */
open class Fail (
    val code : IFailCode = CODE.ERROR_404 ,
    val exception: Throwable? = null
) {
    /**
     * Mutable field that starts as the code's description and is overwritten by the secondary
     * constructor.
     */
    var message : String = code.description
    /**
     * Delegates with only the code, so on this path the exception is always null.
     */
    constructor(code: IFailCode , message : String): this (code) {
        this.message = message
    }
    interface IFailCode {
        val description: String
        val code: Int
        /**
         * An empty msg, the default, keeps the description, so CODE.TIMEOUT.fail() has the message
         * "Timeout exceeded".
         */
        fun fail(msg: String = ""): Fail {
            return if (msg.isNotEmpty())
                Fail(this, msg)
            else Fail(this)
        }
    }

    /**
     * The message appears twice: "Error: Timeout exceeded Fail: 1006 Message: Timeout exceeded".
     */
    override fun toString(): String {
        return "Error: $message Fail: ${code.code} Message: $message"
    }

    companion object {
        /**
         * The app codes start just above this value, so the first of them, UPDATE_REQUIRED, is
         * 1001.
         */
        const val CUSTOM_CODE_START = 1000
    }

    /**
     * Codes below CUSTOM_CODE_START reuse HTTP status numbers, and the later ones are
     * app-specific.
     */
    enum class CODE (override val description: String , override val code : Int) : IFailCode {
        ERROR_400 ("The server cannot or will not process the request due to an apparent client error", 400),
        ERROR_401 ("Authentication is required and has failed or has not yet been provided", 401),
        ERROR_403 ("The request was valid, but the server is refusing action", 403),
        ERROR_404 ("Resource could not be found but may be available in the future", 404),
        ERROR_405("A request method is not supported for the requested resource", 405),
        ERROR_408("The server timed out waiting for the request", 408),
        ERROR_409 ("Indicates that the request could not be processed because of conflict in the current state of the resource", 409),
        ERROR_410 ("Indicates that the resource requested is no longer available and will not be available again", 410),
        ERROR_411 ("The request did not specify the length of its content, which is required by the requested resource",
            411),
        ERROR_412 ("The server does not meet one of the preconditions that the requester put on the request", 412),
        ERROR_413 ("The request is larger than the server is willing or able to process", 413),
        ERROR_422 ("The request was well-formed but was unable to be followed due to semantic errors", 422),
        ERROR_423 ("The resource that is being accessed is locked", 423),
        ERROR_424 ("The request failed because it depended on another request and that request failed", 424),

        /**
         * Each later entry is the previous entry's code plus one: RETRY_COUNT_EXCEEDED is 1002 and
         * KEY_NOT_IN_STORE is 1015. Inserting an entry shifts every number after it.
         */
        UPDATE_REQUIRED("The client must update", CUSTOM_CODE_START + 1),
        RETRY_COUNT_EXCEEDED("Retry count exceeded", UPDATE_REQUIRED.code + 1),
        USER("User Canceled", RETRY_COUNT_EXCEEDED.code + 1),
        INTERNAL("Client error", USER.code + 1),
        LIMITED_CONNECTIVITY("Limited or no connectivity", INTERNAL.code + 1),
        TIMEOUT("Timeout exceeded", LIMITED_CONNECTIVITY.code + 1),
        NULL_PARAMS("Null Parameter(s)", TIMEOUT.code + 1),
        PERMISSIONS("Security Error, cannot access", NULL_PARAMS.code + 1),
        NOT_CONNECTED("No Internet Connection", PERMISSIONS.code + 1),
        INVALID_ARGUMENT("Arguments due to meet expected", NOT_CONNECTED.code + 1),
        RETRY_EXPECTED("Failed with expected retry", INVALID_ARGUMENT.code + 1),
        EXCEPTION_WORKFLOW_IS_RUNNING("Workflow is already processing", RETRY_EXPECTED.code + 1),
        TRANSITION_COLLISION("Workflow already has defined Transition", EXCEPTION_WORKFLOW_IS_RUNNING.code + 1),
        LISTENER_ALREADY_INITIALIZED("Listener has already been initialized in this Feature", TRANSITION_COLLISION.code + 1),
        KEY_NOT_IN_STORE("Key reference does not exist in stored memory", LISTENER_ALREADY_INITIALIZED.code + 1);
    }

}
