/*
 * Steps the user through the detections that need remediation, one at a time. loadDetections
 * fetches the list once and shows the entry at currentIndex. Each remove, ignore or review action
 * works on that entry through Webroot and reports the outcome to the view; remove and ignore close
 * the processing dialog with success or failure. onMitigationFinished then advances currentIndex,
 * so it must follow each completed action. Once the index reaches detectionCount the screen
 * becomes dismissable.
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

class MitigationPresenter(
    private val view: IMitigation.View
) : IMitigation.Presenter {

    /**
     * Set only on the first successful load; until then detectionCount stays 0, so the index
     * guards in the action methods return before this list is read.
     */
    private lateinit var detections: List<Detection>
    /**
     * Position of the detection on screen, from 0 up to detectionCount; a value equal to the count
     * means every detection has been handled.
     */
    private var currentIndex: Int = 0
    private var detectionCount: Int = 0
    private val tracker: IWrAnalyticsTracker by Injection.Registry.inject(IWrAnalyticsTracker::class)

    override fun loadDetections() {
        Webroot.requiresRemediation(object : MitigationEvent() {
            override fun onSuccess(result: MitigationResult) {
                // The detection list is only taken from the first successful load
                if (!this@MitigationPresenter::detections.isInitialized) {
                    detections = result.results
                    detectionCount = detections.count()
                }
                // Presents the current index rather than 0, so a reload after some detections were
                // handled resumes where the user left off.
                presentDetection(currentIndex)
            }

            override fun onFail(result: Event.Fail) {
                super.onFail(result)
                // Only the pagination is refreshed on failure, which shows 0 of 0 if no list was
                // ever loaded.
                view.setPagination(currentIndex, detectionCount)
            }

        })
    }

    override fun onIgnoreDetectionButtonClicked() {
        onIgnoreDetection()
    }

    override fun onRemoveDetection() {
        tracker.logAnalyticsEvent("remove_malware")

        view.markAppRemoval(true)

        view.startProcessingDialog()

        // An index equal to the count means nothing is left to remove; before any load both are 0,
        // so the dialog ends as a failure without touching the list.
        if (detectionCount == currentIndex) {
            view.endProcessingDialog(false)
            return
        }

        // The success action runs after onDetectionEvent has closed the processing dialog; it
        // re-enables review and clears any reported flag for this detection.
        Webroot.removeDetection(
            detections[currentIndex].id,
            onDetectionEvent({
                view.setRequestReviewButtonEnabled(true)
                view.recordMitigationForReporting(
                    detections[currentIndex],
                    "REMOVED"
                )
                view.clearAppReported(detections[currentIndex].id)
            }, {}))
    }

    override fun onRequestReview() {
        // Returns silently, with no analytics or progress bar, when no detection is on screen.
        if (detectionCount <= currentIndex) {
            return
        }

        tracker.logAnalyticsEvent("request_review")
        // Disabled while the report is in flight so it cannot be sent twice; the failure branch
        // re-enables it, while success leaves it off and marks the detection reported.
        view.setRequestReviewButtonEnabled(false)
        view.showMitigationProgressBar(true)

        Webroot.reportDetection(
            detections[currentIndex].id,
            onRedeterminationEvent({
                view.showMitigationProgressBar(false)
                view.displayRequestReviewFeedbackDialog(it.response.message)
                view.recordMitigationForReporting(
                    detections[currentIndex],
                    "REVIEWED"
                )
                view.markAppReported(detections[currentIndex].id)
            }, {
                view.showMitigationProgressBar(false)
                view.setRequestReviewButtonEnabled(true)
            }))
    }

    override fun onIgnoreDetection() {
        tracker.logAnalyticsEvent("ignore_malware")

        view.markAppRemoval(false)

        view.startProcessingDialog()

        if (detectionCount <= currentIndex) {
            view.endProcessingDialog(false)
            return
        }

        Webroot.ignoreDetection(
            detections[currentIndex].id,
            onDetectionEvent({
                view.setRequestReviewButtonEnabled(true)
                view.recordMitigationForReporting(
                    detections[currentIndex],
                    "IGNORED"
                )
                view.clearAppReported(detections[currentIndex].id)
            }, {}))
    }

    /**
     * True once the index is past the last detection; for example, with 3 detections the index is
     * 3 after the third is finished.
     */
    override fun isDismissable(): Boolean = (currentIndex >= detectionCount)

    private fun presentDetection(index: Int) {
        currentIndex = index
        // Details are filled only for an in-range index; past the end only the pagination is
        // updated.
        if (detectionCount > index) {
            view.setMitigationDetectionTitle(detections[currentIndex].threatType())
            view.setMitigationDetailsText(
                detections[currentIndex].applicationLabel,
                detections[currentIndex].threatDescription()
            )
            val mHasAppBeenReported = view.isAppReported(detections[currentIndex].id)
            // Review stays disabled for a detection that was already reported.
            view.setRequestReviewButtonEnabled(!mHasAppBeenReported)
        }

        view.setPagination(currentIndex, detectionCount)
    }

    override fun onMitigationFinished() {
        // The removal confirmation appears only when the last action was a removal and the device
        // is not ChromeOS.
        if (!Injection.Registry.get<IDeviceDetections>().isDeviceChromeOS() && view.isAppRemoval()) {
            view.showRemovalConfirmationDialog()
        }
        // The pre-increment advances before presenting: finishing index 1 of 3 shows index 2, and
        // finishing the last one leaves the index equal to the count.
        presentDetection(++currentIndex)
        view.setPagination(currentIndex, detectionCount)
    }

    /**
     * Wraps the remove and ignore callbacks so the processing dialog is closed with the outcome
     * before the caller's action runs; failures are also logged at debug level.
     */
    private fun onDetectionEvent(
        onSuccessAction: (event: Event.Success) -> Unit,
        onFailAction: (result: Event.Fail) -> Unit
    ): Event = object : Event() {

        override fun onSuccess(result: Event.Success) {
            super.onSuccess(result)
            view.endProcessingDialog(true)
            onSuccessAction(result)
        }

        override fun onFail(result: Event.Fail) {
            super.onFail(result)

            Injection.Registry.get<ILogger>().debug { "MitigationPresenter onFail code: ${result.code} MSG: ${result.message} Description: ${result.description}" }

            view.endProcessingDialog(false)
            onFailAction(result)
        }
    }

    /**
     * Does the same wrapping for review reports, but failures are logged as errors before the
     * failure action runs.
     */
    private fun onRedeterminationEvent(
        onSuccessAction: (result: RedeterminationSuccess) -> Unit,
        onFailAction: (result: RedeterminationFailure) -> Unit
    ): RedeterminationEvent = object : RedeterminationEvent() {

        override fun onSuccess(result: RedeterminationSuccess) {
            super.onSuccess(result)
            view.endProcessingDialog(true)
            onSuccessAction(result)
        }

        override fun onFail(result: RedeterminationFailure) {
            super.onFail(result)
            Injection.Registry.get<ILogger>()
                .error { "MitigationPresenter reportDetection failed: code=${result.code} message='${result.message}'" }
            view.endProcessingDialog(false)
            onFailAction(result)
        }
    }
}
