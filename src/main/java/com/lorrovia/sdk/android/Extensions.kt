package com.lorrovia.sdk.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/*
  Stylistic Function to launch Any Async Task with Periodic Repeat
*/
@Suppress("unused")
internal fun CoroutineScope.launchPeriodicAsync(repeatMillis: Long, action: () -> Unit) = this.async {
    // A zero or negative period runs the action once instead of spinning without any delay.
    if (repeatMillis > 0L) {
        // The loop stops only on cancellation, checked before each run; an exception thrown by the
        // action ends it and is held in the returned Deferred.
        while (this.isActive) {
            action()
            delay(repeatMillis)
        }
    } else {
        action()
    }
}

/*
  Stylistic Function to launch Any Task with the Delay
 */
@Suppress("unused")
internal fun CoroutineScope.scheduleTaskWithDelay(delayMillis: Long, onWakeup: () -> Unit): Job {
    return this.launch {
        // The delay is skipped for zero or negative values, so the task runs at once unless
        // already cancelled.
        if (delayMillis > 0L && isActive) {
            delay(timeMillis = delayMillis)
        }
        // A job cancelled during the delay never calls onWakeup.
        if (isActive) {
            onWakeup()
        }
    }
}
