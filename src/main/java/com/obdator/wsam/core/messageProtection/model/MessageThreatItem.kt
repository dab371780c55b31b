/*
 * Mutable message data: id, sender, body, received time, and a read flag held as an Int.
 */
package com.obdator.wsam.core.messageProtection.model

data class MessageThreatItem(
    var messageID: Long,
    var sender: String,
    var messageBody: String,
    var messageReceivedTime: String,
    var isMessageRead: Int
)
