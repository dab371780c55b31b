/*
 * Immutable scan record for one message from a given source.
 */
package com.obdator.wsam.core.messageProtection.model

/**
 * Only uid may be omitted; it defaults to zero.
 */
data class MessageThreatEntity (
    val uid: Int = 0,
    val messageSource : String,
    val messageId : Long,
    val scannedStatus: Boolean,
    val reputation:String,
    val urlHash:String,
    val created :String,
    val updated :String
)
