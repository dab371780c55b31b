/*
 * Plain email record with verification state and a mutable error message.
 */
package com.obdator.wsam.core.breachMonitor.model

data class EmailItem(
    val email: String,
    val uniqueKey:String,
    val isVerified:Boolean,
    val lastScannedTime:String?,
    var error:String
)
