/*
 * Immutable scan result for one SMS, with its reputation and URL hash.
 */
package com.obdator.wsam.core.messageProtection.model

/**
 * Unlike MessageThreatEntity, uid has no default here.
 */
data class SMSThreatEntity (
    val uid: Int,
    val smsId : Long,
    val scannedStatus: Boolean,
    val reputation:String,
    val urlHash:String,
    val created :String,
    val updated :String
)
