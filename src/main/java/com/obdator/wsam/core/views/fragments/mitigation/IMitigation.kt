/*
 * Declares the contract between the mitigation screen and its presenter. The presenter loads
 * detections, runs the remove, ignore and review actions, and pushes titles, details, pagination,
 * dialogs and button states back through View. View also keeps a reported flag for each detection
 * and remembers whether the last action was a removal.
 */
package com.obdator.wsam.core.views.fragments.mitigation

import com.obdator.sdk.data.Detection

interface IMitigation {
    interface View {
        fun startProcessingDialog()
        fun endProcessingDialog(success: Boolean)
        fun isAppReported(detectionId: String): Boolean
        fun markAppReported(detectionId: String)
        fun clearAppReported(detectionId: String)
        fun showRemovalConfirmationDialog()
        fun showIgnoredConfirmationDialog()
        fun showMitigationProgressBar(isVisible: Boolean)
        fun displayRequestReviewFeedbackDialog(msg: String)
        fun setMitigationDetectionTitle(title: String)
        fun setMitigationDetailsText(applicationLabel: String, description: String)
        fun setPagination(currentIndex: Int, totalPages: Int)
        fun setRequestReviewButtonEnabled(isEnabled: Boolean)
        /**
         * Receives the detection with one of the state strings the presenter passes: REMOVED,
         * IGNORED or REVIEWED.
         */
        fun recordMitigationForReporting(detection: Detection, threatState: String)
        fun isAppRemoval(): Boolean
        /**
         * Stores whether the latest action was a removal; the presenter reads it back through
         * isAppRemoval to decide whether to show the removal confirmation.
         */
        fun markAppRemoval(isRemoval: Boolean)
        fun onAnimationComplete()
    }

    interface Presenter {
        fun loadDetections()
        fun onRemoveDetection()
        fun onIgnoreDetectionButtonClicked()
        fun onRequestReview()
        fun onIgnoreDetection()
        fun isDismissable(): Boolean
        fun onMitigationFinished()
    }
}
