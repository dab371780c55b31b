/*
 * Declares one no-argument callback, inflateFragments, for an implementer to define.
 */
package com.obdator.wsam.core.views.fragments.dashboard

interface IInflateFragments {
    fun inflateFragments()
}
