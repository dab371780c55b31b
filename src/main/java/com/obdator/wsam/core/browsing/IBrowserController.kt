/*
 * Start and shutdown of a browser controller, reporting success as a Boolean.
 */
package com.obdator.wsam.core.browsing

import android.content.Context

import com.obdator.wsam.core.R

interface IBrowserController {
    fun start(): Boolean
    fun shutdown(): Boolean
    /**
     * Falls back to an empty name if the resource lookup throws.
     */
    fun generateApplicationName(context: Context): String {
        return try {
            context.getString(R.string.applicationName)!!
        } catch( e: java.lang.Exception ) {
            ""
        }
    }
}
