/*
 * Treats "ignore" as a change of a stored detection's mitigation state with no file changes.
 * mitigate moves NONE to IGNORED, and restore moves IGNORED back to NONE, saving and logging each
 * change. Both run the base-class check first. A true result only means that check passed, because
 * rejected state changes also return true after sending a failure event.
 */
package com.obdator.sdk.internal.mitigation

import android.content.Context

import com.obdator.sdk.data.IMitigation.MITIGATION
import com.obdator.sdk.event.Event

internal class MitigationIgnore(context: Context) : Mitigation(context), IMitigationIgnore {

    override suspend fun mitigate(detectionId: String, event: Event): Boolean {
        // When the base check fails, this returns false and sends no event of its own.
        if (!super.mitigate(detectionId, event)) return false
        // Ignoring a detection that is already ignored succeeds without saving or logging again.
        if (detectionStorage().mitigation == MITIGATION.IGNORED.value) {
            event.onSuccess(Event.Success())
            return true
        }
        // Any other mitigation already applied is refused with CODE_1005.
        if (detectionStorage().mitigation != MITIGATION.NONE.value) {
            event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1005))
            return true
        }
        detectionStorage().mitigation = MITIGATION.IGNORED.value
        // The new state is saved before success is reported.
        storage.persistDetection(detectionStorage())
        log.recordEvent("Mitigation Ignore", Pair("Application Sha1",detectionStorage().detectionUID))
        event.onSuccess(Event.Success())
        return true
    }

    override suspend fun restore(detectionId: String, event: Event): Boolean {
        if (!super.restore(detectionId, event)) return false
        // Only an ignored detection can be restored; any other state fails with CODE_1005.
        if (detectionStorage().mitigation != MITIGATION.IGNORED.value) {
            event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1005))
            return true
        }
        detectionStorage().mitigation = MITIGATION.NONE.value
        storage.persistDetection(detectionStorage())
        event.onSuccess(Event.Success())
        // Here success is reported before the log entry, the reverse of mitigate.
        log.recordEvent("Mitigation Restore from Ignore", Pair("Application Sha1",detectionStorage().detectionUID))
        return true
    }
}
