package com.obdator.sdk.data

/**
 * Webroot SDK consolidated data model
 */

interface IProtectionBroadcast {
    /**
     * Action, category and schema used for the active protection response broadcast.
     */
    val action : String
    val category : String
    val schema : String
}
