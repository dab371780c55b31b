/*
 * Exposes mitigation actions and detection queries as default interface methods, so any IComponent
 * that implements it gets them. Each action resolves its handler through Resources inside a
 * coroutine from Async.scope(), so the call returns without waiting, and the caller learns the
 * outcome only through the Event or MitigationEvent it passed. List overloads hand the id count to
 * Event.chain, and each step calls the single-id overload with the event that step supplies. Query
 * methods read IDetectionStorage filtered by mitigation or determination state and deliver the
 * list through onSuccess.
 */
package com.obdator.sdk.internal.mitigation

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.MitigationEvent
import com.obdator.sdk.event.MitigationResult
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.storage.IDetectionStorage
import kotlinx.coroutines.launch

internal interface IMitigationFacade : IComponent {

    /**
     * Unlike the other methods, this read runs synchronously on the caller's thread, and the
     * result is null when storage has no detection for the id.
     */
    fun detection(detectionId: String): Detection? {
        return Resources.get<IDetectionStorage>().fetchDetection(detectionId)
    }

    /**
     * The IMitigationRemove lookup happens inside the coroutine, so both resolution and mitigation
     * run off the caller's path, and any result reaches the caller only through event.
     */
    fun removeDetection(detectionId: String, event: Event) {
        Async.scope().launch {
            val remove = Resources.get<IMitigationRemove>()
            remove.mitigate(detectionId, event)
        }
    }

    fun removeDetection(detectionIds: List<String>, event: Event) {
        Async.scope().launch {
            // The lambda receives a step index i, which selects the id, and an event e, which that
            // step reports to, so each id is removed through the single-id overload rather than
            // directly.
            Event.chain(event, detectionIds.size) { i, e ->
                removeDetection(detectionIds[i], e)
            }
        }
    }

    fun ignoreDetection(detectionId: String, event: Event) {
        Async.scope().launch {
            val ignore = Resources.get<IMitigationIgnore>()
            ignore.mitigate(detectionId, event)
        }
    }

    fun ignoreDetection(detectionIds: List<String>, event: Event) {
        Async.scope().launch {
            Event.chain(event, detectionIds.size) { i, e ->
                ignoreDetection(detectionIds[i], e)
            }
        }
    }

    fun quarantineDetection(detectionId: String, event: Event) {
        Async.scope().launch {
            val quarantine = Resources.get<IMitigationQuarantine>()
            quarantine.mitigate(detectionId, event)
        }
    }

    fun quarantineDetection(detectionIds: List<String>, event: Event) {
        Async.scope().launch {
            Event.chain(event, detectionIds.size) { i, e ->
                quarantineDetection(detectionIds[i], e)
            }
        }
    }

    /**
     * Storage is read inside the coroutine, so the list reflects the REMOVED state at the time the
     * coroutine runs, not at the time of the call.
     */
    fun removed(request: MitigationEvent) {
        Async.scope().launch {
            request.onSuccess(MitigationResult(underRemoved()))
        }
    }

    fun ignored(request: MitigationEvent) {
        Async.scope().launch {
            request.onSuccess(MitigationResult(underIgnored()))
        }
    }

    fun quarantined(request: MitigationEvent) {
        Async.scope().launch {
            request.onSuccess(MitigationResult(underQuarantine()))
        }
    }

    /**
     * Restoring and removing from quarantine both go to the same IMitigationQuarantine handler as
     * quarantining does, using its restore and remove calls instead of mitigate.
     */
    fun restoreFromQuarantine(detectionId: String, event: Event) {
        Async.scope().launch {
            val quarantine = Resources.get<IMitigationQuarantine>()
            quarantine.restore(detectionId, event)
        }
    }

    fun removeFromQuarantine(detectionId: String, event: Event) {
        Async.scope().launch {
            val quarantine = Resources.get<IMitigationQuarantine>()
            quarantine.remove(detectionId, event)
        }
    }

    fun removeFromQuarantine(detectionIds: List<String>, event: Event) {
        Async.scope().launch {
            Event.chain(event, detectionIds.size) { i, e ->
                removeFromQuarantine(detectionIds[i], e)
            }
        }
    }

    /**
     * Reverses an ignore through the IMitigationIgnore handler, and the outcome is reported only
     * via event.
     */
    fun restoreFromIgnore(detectionId: String, event: Event) {
        Async.scope().launch {
            val ignore = Resources.get<IMitigationIgnore>()
            ignore.restore(detectionId, event)
        }
    }

    fun detections(request: MitigationEvent) {
        Async.scope().launch {
            request.onSuccess(MitigationResult(activeDetections()))
        }
    }

    fun requiresRemediation(request: MitigationEvent) {
        Async.scope().launch {
            request.onSuccess(MitigationResult(requiresRemediation()))
        }
    }

    // region helper functions

    fun activeDetections() : List<Detection> {
        // Active here means a detection whose mitigation is still NONE, whatever its
        // determination.
        return Resources.get<IDetectionStorage>()
            .fetchDetections(IMitigation.MITIGATION.NONE)
    }

    fun underRemoved() : List<Detection> {
        return Resources.get<IDetectionStorage>()
            .fetchDetections(IMitigation.MITIGATION.REMOVED)
    }

    fun underIgnored() : List<Detection> {
        return Resources.get<IDetectionStorage>()
            .fetchDetections(IMitigation.MITIGATION.IGNORED)
    }

    fun underQuarantine() : List<Detection> {
        return Resources.get<IDetectionStorage>()
            .fetchDetections(IMitigation.MITIGATION.QUARANTINED)
    }

    /**
     * Storage narrows the list to DANGER determinations, and the filter then drops any that are
     * already mitigated. For example, three DANGER detections, one of them QUARANTINED, give two.
     */
    fun requiresRemediation() : List<Detection> {
        return Resources.get<IDetectionStorage>()
            .fetchDetections(IDetermination.DETERMINATION.DANGER)
            .filter { it.mitigation == IMitigation.MITIGATION.NONE }
    }

    /**
     * This overload checks only determination, so a DANGER detection that is already ignored or
     * quarantined stays in the result.
     */
    fun requiresRemediation(requiresRemediation: List<Detection>) : List<Detection> {
        return requiresRemediation.filter { it.determination == IDetermination.DETERMINATION.DANGER }
    }

    // endregion

}
