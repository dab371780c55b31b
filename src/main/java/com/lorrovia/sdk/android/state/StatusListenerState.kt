/*
 * Sealed listener events: state changes as text, disconnects flagged as cancelled or not,
 * connecting, and pausing from the notification.
 */
package com.lorrovia.sdk.android.state

sealed class StatusListenerState() {

    data class OnStateChange(val state: String) : StatusListenerState()
    data class OnDisconnected(val isCancelled : Boolean) : StatusListenerState()
    data object OnConnected : StatusListenerState()
    data object OnPausingFromNotification : StatusListenerState()
}
