/*
 * Failure whose one-argument constructor sets both the code and the matching description as its
 * message.
 */
package com.obdator.sdk.event

class ProtectionFail() : Event.Fail() {
    constructor(code: Event.Fail.ERROR) : this() {
        this.code = code
        message = code.description
    }
}
