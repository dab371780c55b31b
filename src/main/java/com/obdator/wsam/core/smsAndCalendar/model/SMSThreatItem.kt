/*
 * Holds one SMS's id, sender, body, received time and read flag.
 */
package com.obdator.wsam.core.smsAndCalendar.model

data class SMSThreatItem(
    var messageID: Long,
    var sender: String,
    var messageBody: String,
    var messageReceivedTime: String,
    var isMessageRead: Int
)
