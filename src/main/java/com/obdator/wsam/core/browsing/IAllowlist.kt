/*
 * URL allowlist checks, plus a one-shot allowance for the next external navigation.
 */
package com.obdator.wsam.core.browsing

interface IAllowlist {
    fun isAllowed(url: String): Boolean
    fun isNextExternalAllowed(): Boolean
    fun externalAllowedNext()
    fun temporarilyAllowedUrl(url: String): Boolean
}
