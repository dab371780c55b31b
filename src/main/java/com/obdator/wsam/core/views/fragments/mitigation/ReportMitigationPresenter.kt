/*
 * Drives a mitigation sheet for one detection. loadDetections asks the SDK for detections that
 * need remediation, keeps the one whose application label equals detectionPackageId, and fills the
 * view from it. Remove and ignore record the choice on the view, open a processing dialog and call
 * the SDK, and the wrapped callbacks end the dialog before recording the outcome. onRequestReview
 * reports the detection for redetermination. The shared detection field is set at most once, and
 * each action checks it first, so nothing reaches the SDK before a matching load.
 */
package com.obdator.wsam.core.views.fragments.mitigation

import com.obdator.sdk.Webroot
import com.obdator.sdk.data.Detection
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.MitigationEvent
import com.obdator.sdk.event.MitigationResult
import com.obdator.sdk.internal.redetermination.events.RedeterminationEvent
import com.obdator.sdk.internal.redetermination.events.RedeterminationFailure
import com.obdator.sdk.internal.redetermination.events.RedeterminationSuccess
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IDeviceDetections
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker

class ReportMitigationPresenter(
    private val view: IMitigation.View,
    private val detectionPackageId: String,
) : IMitigation.Presenter {

    /**
     * The sheet can be dismissed whether or not a detection was found.
     */
    override fun isDismissable(): Boolean = true

    /**
     * Assigned only by getRequiredDetection; if no label matches, it stays unset and every action
     * skips its SDK call.
     */
    private lateinit var detection: Detection

    override fun loadDetections() {
        Webroot.requiresRemediation(object : MitigationEvent() {
            override fun onSuccess(result: MitigationResult) {
                // The lookup runs only until a match is kept; later loads reuse it but still
                // re-present it, so the review button reflects the current reported state.
                if (!::detection.isInitialized) {
                    getRequiredDetection(result.results)
                }
                presentDetection()
            }
        })
    }

    /**
     * Keeps the detection whose application label matches [detectionPackageId], ignoring case.
     */
    private fun getRequiredDetection(results: List<Detection>) {
        if (results.isNotEmpty()) {
            // The first match wins when several detections share a label; for example, label "Foo
            // App" matches package id "foo app".
            results.firstOrNull { detection ->
                detection.applicationLabel.equals(detectionPackageId, ignoreCase = true)
            }?.let {
                detection = it
            }
        }
    }

    override fun onIgnoreDetectionButtonClicked() {
        onIgnoreDetection()
    }

    override fun onRemoveDetection() {
        Injection.Registry.get(IWrAnalyticsTracker::class)
            .logAnalyticsEvent("report_remove_malware")
        // onMitigationFinished reads this flag to decide whether to show the removal confirmation.
        view.markAppRemoval(true)
        view.startProcessingDialog()
        if (::detection.isInitialized) {
            // On success, review is enabled again, any reported mark for the id is cleared and the
            // mitigation is recorded as REMOVED; on failure the dialog is only ended.
            Webroot.removeDetection(
                detection.id,
                onDetectionEvent(
                    successCallback = {
                        view.setRequestReviewButtonEnabled(true)
                        view.clearAppReported(detection.id)
                        view.recordMitigationForReporting(detection, "REMOVED")
                    },
                    failCallback = {},
                ),
            )
        }
    }

    override fun onRequestReview() {
        // Disabled before the request so repeated taps don't send another report; only the fail
        // callback turns it back on.
        view.setRequestReviewButtonEnabled(false)
        if (::detection.isInitialized) {
            // On success the detection is marked reported and the response message is shown in the
            // feedback dialog.
            Webroot.reportDetection(
                detection.id,
                onRedeterminationEvent(
                    successCallback = {
                        view.markAppReported(detection.id)
                        view.displayRequestReviewFeedbackDialog(it.response.message)
                    },
                    failCallback = { view.setRequestReviewButtonEnabled(true) },
                ),
            )
        }
    }

    override fun onIgnoreDetection() {
        // False here means ignored, so onMitigationFinished will not offer the removal
        // confirmation.
        view.markAppRemoval(false)
        view.startProcessingDialog()
        // The dialog is ended as failed only when there is no detection to ignore. Otherwise the
        // ignore callback below ends it.
        if (::detection.isInitialized) {
            Webroot.ignoreDetection(
                detection.id,
                onDetectionEvent(
                    successCallback = {
                        view.setRequestReviewButtonEnabled(true)
                        view.clearAppReported(detection.id)
                        view.recordMitigationForReporting(detection, "IGNORED")
                    },
                    failCallback = {},
                ),
            )
        } else {
            view.endProcessingDialog(false)
        }
    }

    /**
     * Presents nothing when no result label matched detectionPackageId (the threat no longer
     * needs remediation); the sheet then stays dismissable.
     */
    private fun presentDetection() {
        if (!::detection.isInitialized) return
        detection.apply {
            view.setMitigationDetectionTitle(threatType())
            view.setMitigationDetailsText(applicationLabel, threatDescription())
            // Review stays off for an app already reported, so the same detection isn't sent
            // twice.
            view.setRequestReviewButtonEnabled(!view.isAppReported(id))
        }
    }

    override fun onMitigationFinished() {
        val isDeviceChromeOS = Injection.Registry.get(IDeviceDetections::class).isDeviceChromeOS()
        // The confirmation appears only on non-ChromeOS devices and only after a remove, not an
        // ignore.
        if (!isDeviceChromeOS && view.isAppRemoval()) {
            view.showRemovalConfirmationDialog()
        }
    }

    /**
     * The processing dialog is closed with the outcome before the caller's callback runs, and
     * failures are logged at debug level with code, message and description.
     */
    private fun onDetectionEvent(
        successCallback: (Event.Success) -> Unit,
        failCallback: (Event.Fail) -> Unit,
    ) = object : Event() {
        override fun onSuccess(result: Success) {
            super.onSuccess(result)
            view.endProcessingDialog(true)
            successCallback.invoke(result)
        }

        override fun onFail(result: Fail) {
            super.onFail(result)
            Injection.Registry.get(ILogger::class)
                .debug { "MitigationPresenter onFail code: ${result.code} MSG: ${result.message} Description: ${result.description}" }
            view.endProcessingDialog(false)
            failCallback.invoke(result)
        }
    }

    /**
     * Report requests follow the same order, ending the processing dialog with success or failure
     * before the caller's callback, but failures are not logged.
     */
    private fun onRedeterminationEvent(
        successCallback: (RedeterminationSuccess) -> Unit,
        failCallback: (RedeterminationFailure) -> Unit,
    ) = object : RedeterminationEvent() {
        override fun onSuccess(result: RedeterminationSuccess) {
            super.onSuccess(result)
            view.endProcessingDialog(true)
            successCallback.invoke(result)
        }

        override fun onFail(result: RedeterminationFailure) {
            super.onFail(result)
            view.endProcessingDialog(false)
            failCallback.invoke(result)
        }
    }
}
