/*
 * Contract for starting a session, which can throw PingException, and for stopping one session or
 * all active sessions.
 */
package com.soltebex

import com.soltebex.util.error.PingException

interface UTBChecker {
    @Throws(PingException::class)
    fun startSession()
    fun stopSession()
    fun stopAllActiveSession()
}
