/*
 * Keeps a set of temporarily allowed URLs and a short one-shot window for allowing the next
 * external call. externalAllowedNext arms the flag and clears the window start. The first
 * isNextExternalAllowed check afterwards records the start, and later checks return the flag until
 * UNBLOCK_DURATION milliseconds have passed, after which both are reset.
 */
package com.obdator.wsam.core.browsing

import com.obdator.voodoo.platform.ITimer
import com.obdator.voodoo.structure.Injection

class SecureBrowserAllowlist : IAllowlist {
    private val temporaryAllowlist: MutableSet<String> = LinkedHashSet()
    private var allowlistNext: Boolean = false
    private val timer: ITimer by Injection.Registry.inject()
    private var temporaryUnblock = UNSET_BLOCK

    /**
     * Returns the inverse of isAllowed: true when the url is not in the set.
     */
    override fun temporarilyAllowedUrl(url: String): Boolean = !temporaryAllowlist.contains(url)

    override fun isAllowed(url: String): Boolean = temporaryAllowlist.contains(url)

    override fun externalAllowedNext() {
        temporaryUnblock = UNSET_BLOCK
        allowlistNext = true
        timer.start()
    }

    /**
     * Returns whether the next external call is allowed. The allowance expires
     * UNBLOCK_DURATION milliseconds after the first check.
     */
    override fun isNextExternalAllowed(): Boolean {
        // Example: a first check at 10000 ms records 10000, a check at 11000 ms (gap 1000) returns
        // the flag, and one at 11600 ms (gap 1600) resets and returns false.
        if (temporaryUnblock == UNSET_BLOCK) {
            temporaryUnblock = timer.elapsedRealTime()
        }

        val now = timer.elapsedRealTime()
        val returnValue = allowlistNext
        if (now - temporaryUnblock > UNBLOCK_DURATION) {
            /* We might have come too late. */
            temporaryUnblock = UNSET_BLOCK
            allowlistNext = false
            return false
        }

        return returnValue
    }

    companion object {
        /**
         * Sentinel meaning the window's start time has not yet been recorded.
         */
        const val UNSET_BLOCK = -1L
        const val UNBLOCK_DURATION = 1500L
    }
}
