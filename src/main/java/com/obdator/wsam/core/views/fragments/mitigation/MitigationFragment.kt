/*
 * Shows a bottom sheet for one malware detection and lets the user remove it, ignore it or request
 * a review. It is the view side of MitigationPresenter, which is created in onCreateView, reloads
 * detections on every resume and calls back into the IMitigation.View methods, most of which post
 * their UI work through activity.runOnUiThread. Removal and per-detection report flags live in the
 * default SharedPreferences, and outcomes are upserted into ThreatReportDatabase on the IO
 * dispatcher. A processing dialog targets this fragment, and its result in onActivityResult
 * decides whether the sheet closes now or waits for the removal confirmation dialog to be
 * cancelled.
 */
package com.obdator.wsam.core.views.fragments.mitigation

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obdator.sdk.data.Detection
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection.Registry
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.DebounceClickListener
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.platform.IDeviceDetections
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.model.ApplicationThreat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MitigationFragment :
    BottomSheetDialogFragment(),
    IMitigation.View {
    /**
     * Nullable so that presenter calls after onDestroyView become no-ops through the safe calls.
     */
    private var presenter: MitigationPresenter? = null
    /**
     * Recreated with each view in onCreateView and cleared in onDestroyView.
     */
    private var dialog: MitigationProcessingDialogFragment? = null
    private var listener: MitigationFragmentListener? = null
    /**
     * Set only by onActivityResult when processing ended during an app removal on a non-ChromeOS
     * device. The removal confirmation dialog's cancel listener reads it to decide whether to
     * close the sheet.
     */
    private var isMitigationFragmentDismissalAllowed = false
    private lateinit var requestReviewButton: AppCompatButton
    private lateinit var mitigationDetectionTitle: TextView
    private lateinit var detailsText: TextView
    /**
     * Assigned at the end of onCreateView, so the mark/is/clear preference methods throw if they
     * are called before a view exists.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Looked up on first access and then cached for the life of this fragment instance. The cast
     * throws if that first access happens while no view is attached.
     */
    private val paginationText: TextView by lazy {
        view?.findViewById<TextView>(R.id.mitigationPaginationText) as TextView
    }
    private val tracker: IWrAnalyticsTracker by Registry.inject(IWrAnalyticsTracker::class)
    private val device: IDeviceDetections by Registry.inject(IDeviceDetections::class)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(R.layout.fragment_mitigation, container, false).apply {
            // Created before any listener is wired, because every button below calls into it.
            presenter = MitigationPresenter(this@MitigationFragment)
            dialog = MitigationProcessingDialogFragment()
            mitigationDetectionTitle = findViewById(R.id.mitigationDetectionTitle)

            initializeDetailsText(this)

            findViewById<AppCompatButton>(R.id.mitigationRemoveMalwareButton).setOnClickListener(
                DebounceClickListener {
                    presenter?.onRemoveDetection()
                },
            )

            requestReviewButton = findViewById(R.id.mitigationRequestMalwareReviewButton)
            requestReviewButton.setOnClickListener(
                DebounceClickListener {
                    // Connectivity is checked at click time. When offline, the user sees the alert
                    // and the presenter is never asked for a review.
                    val connChecker = Registry.get(IConnChecker::class)
                    if (connChecker.isNetworkConnected(requireContext())) {
                        presenter?.onRequestReview()
                    } else {
                        connChecker.showAlertBecauseUserIsOffline(requireContext())
                    }
                },
            )

            findViewById<AppCompatButton>(R.id.mitigationIgnoreMalwareButton).setOnClickListener(
                DebounceClickListener {
                    showIgnoredConfirmationDialog()
                },
            )

            prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // Runs on every show. It finds the Material bottom-sheet container, and on ChromeOS it
            // sets the container's pixel width from an integer resource, but only if the container
            // is already attached.
            setOnShowListener {
                val id = com.google.android.material.R.id.design_bottom_sheet
                val bottomSheet =
                    (this.findViewById<View>(id) as FrameLayout)
                        .apply {
                            if (device.isDeviceChromeOS() && isAttachedToWindow) {
                                layoutParams?.width =
                                    this@MitigationFragment.resources.getInteger(R.integer.mitigation_dialog_width)
                            }
                        }
                BottomSheetBehavior.from(bottomSheet).apply {
                    // A peek height equal to the full screen height lets the collapsed state show
                    // the whole sheet, up to the screen's height.
                    peekHeight = Resources.getSystem().displayMetrics.heightPixels
                    state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the presenter reloads detections each time
        // the sheet comes back to the foreground.
        presenter?.loadDetections()
    }

    override fun startProcessingDialog() {
        // RESULT_DISMISSED is the request code, so the processing dialog's result reaches
        // onActivityResult here with requestCode 1.
        dialog?.setTargetFragment(this, RESULT_DISMISSED)
        activity?.runOnUiThread {
            // The !! throws if the activity is gone by the time the posted block runs.
            dialog?.show(activity?.supportFragmentManager!!, "processing")
        }
    }

    override fun endProcessingDialog(success: Boolean) {
        activity?.runOnUiThread { dialog?.dismiss(success) }
    }

    override fun setMitigationDetectionTitle(title: String) {
        activity?.runOnUiThread {
            mitigationDetectionTitle.text =
                String.format(getString(R.string.mitigationMalwareDetected), title)
        }
    }

    override fun setPagination(
        currentIndex: Int,
        totalPages: Int,
    ) {
        // currentIndex is zero-based. For example, index 2 of 5 shows page 3 of 5, a single page
        // shows an empty label, and an index past the last page leaves the label untouched.
        val page = currentIndex + 1
        if (page <= totalPages) {
            activity?.runOnUiThread {
                paginationText.text =
                    if (totalPages > 1) {
                        getString(R.string.mitigationPaginationLabel, page, totalPages)
                    } else {
                        EMPTY_STRING
                    }
            }
        }
    }

    override fun setRequestReviewButtonEnabled(isEnabled: Boolean) {
        activity?.runOnUiThread { requestReviewButton.isEnabled = isEnabled }
    }

    override fun displayRequestReviewFeedbackDialog(msg: String) {
        val logger = Registry.get(ILogger::class)
        // Returns silently when no view lifecycle owner exists. The launched coroutine is tied to
        // the view's lifecycle, and attachment is checked again before the dialog is built.
        val owner = viewLifecycleOwnerLiveData.value ?: return
        owner.lifecycleScope.launch(Dispatchers.Main) {
            if (!isAdded || (activity?.isFinishing == true) || (activity?.isDestroyed == true)) {
                logger.warn { "Cannot show dialog: fragment not attached or host is finished" }
                return@launch
            }
            try {
                context?.let { ctx ->
                    AlertDialog
                        .Builder(ctx, R.style.AppAlertDialogStyle)
                        .setMessage(msg)
                        .setTitle(getString(R.string.requestReviewTitle))
                        .setPositiveButton(getString(R.string.ok)) { _, _ -> }
                        .show()
                }
            } catch (ise: IllegalStateException) {
                // An IllegalStateException thrown while the dialog is being shown is logged rather
                // than rethrown.
                logger.error(ise) { "Failed to show review feedback dialog" }
            }
        }
    }

    override fun onAnimationComplete() {
        presenter?.onMitigationFinished()
    }

    override fun setMitigationDetailsText(
        applicationLabel: String,
        description: String,
    ) {
        // When the localized sentenceSeparator resource reads "space", a space joins the two
        // sentences. Any other value joins them with no character between.
        val separator = if (getString(R.string.sentenceSeparator) == SPACE_COMPARATOR) LATIN_SPACE else EMPTY_STRING

        activity?.runOnUiThread {
            detailsText.text =
                SpannableStringBuilder().apply {
                    // The bold span covers the label prefix plus the application label.
                    // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start bold, while text
                    // appended after it stays plain.
                    val spanStart = length
                    append(getString(R.string.appLabel)).append(applicationLabel)
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        spanStart,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )

                    // Two line breaks leave a blank line between the app line and the description.
                    append(LINE_SEPARATOR)
                    append(LINE_SEPARATOR)

                    append(getString(R.string.determined_malicious))
                        .append(separator)
                        .append(description)
                }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        data?.let {
            // The extra is compared through toString, so a missing extra becomes "null" and never
            // matches SUCCESS.
            if (it.extras?.get(STATE).toString() == SUCCESS) {
                onAnimationComplete()
            }
        }

        // Handles only the processing dialog's request code, and only when the presenter reports
        // the sheet as dismissable. ChromeOS or a non-removal flow closes the sheet right away.
        // Otherwise closing is deferred to the removal confirmation dialog.
        if (requestCode == RESULT_DISMISSED) {
            if (presenter?.isDismissable() == true) {
                if (Registry.get(IDeviceDetections::class).isDeviceChromeOS() || !isAppRemoval()) {
                    dismissAllowingStateLoss()
                } else {
                    isMitigationFragmentDismissalAllowed = true
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is notified only if its context implements the listener interface. Any other
        // host gets no callback.
        if (context is MitigationFragmentListener) this.listener = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter = null
        dialog = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host is notified before the reference is cleared, so the callback fires at most once
        // per attachment.
        listener?.onMitigationFinish()
        listener = null
        super.onDismiss(dialog)
    }

    /**
     * Both the close and the continue buttons only log an event and cancel. What cancelling does
     * depends on isMitigationFragmentDismissalAllowed: when it is set, the cancel listener clears
     * the removal flag and closes the sheet.
     */
    override fun showRemovalConfirmationDialog() {
        activity?.runOnUiThread {
            with(AlertDialog.Builder(requireActivity())) {
                val dialogView = layoutInflater.inflate(R.layout.dialog_mitigate_remove_confirm, null)
                setView(dialogView)
                val dialog = create()

                dialogView.findViewById<AppCompatImageButton>(R.id.btn_close_dialog).setOnClickListener {
                    tracker.logAnalyticsEvent("remove_close")
                    dialog.cancel()
                }

                dialogView.findViewById<AppCompatButton>(R.id.btn_continue).setOnClickListener {
                    tracker.logAnalyticsEvent("remove_continue")
                    dialog.cancel()
                }

                dialog.setOnCancelListener {
                    if (isMitigationFragmentDismissalAllowed) {
                        markAppRemoval(false)
                        dismissAllowingStateLoss()
                    } else {
                        dialog.cancel()
                    }
                }
                dialog.show()
            }
        }
    }

    override fun showIgnoredConfirmationDialog() {
        activity?.runOnUiThread {
            with(AlertDialog.Builder(requireActivity())) {
                val dialogView = layoutInflater.inflate(R.layout.dialog_confirmation_ignore, null)
                setView(dialogView)
                val dialog = create()

                // Lets long confirmation text scroll inside the dialog body.
                dialogView.findViewById<TextView>(R.id.bodyText_dialogIgnoreConfirmation).movementMethod = ScrollingMovementMethod()

                dialogView
                    .findViewById<AppCompatImageButton>(
                        R.id.btnClose_dialogIgnoreConfirmation,
                    ).setOnClickListener {
                        tracker.logAnalyticsEvent("ignore_close")
                        dialog.cancel()
                    }

                dialogView
                    .findViewById<AppCompatButton>(
                        R.id.btnCancel_dialogIgnoreConfirmation,
                    ).setOnClickListener {
                        tracker.logAnalyticsEvent("ignore_cancel")
                        dialog.cancel()
                    }

                dialogView
                    .findViewById<AppCompatButton>(
                        R.id.btnContinue_dialogIgnoreConfirmation,
                    ).setOnClickListener {
                        tracker.logAnalyticsEvent("ignore_continue")
                        // Only Continue reaches the presenter. Close and Cancel just log and
                        // cancel.
                        presenter?.onIgnoreDetectionButtonClicked()
                        dialog.dismiss()
                    }

                dialog.show()
            }
        }
    }

    override fun markAppRemoval(isRemoval: Boolean) {
        // Stored under the fixed APP_REMOVAL key in the default preferences, so the flag outlives
        // this fragment and is shared by every instance.
        prefs.edit().putBoolean(APP_REMOVAL, isRemoval).apply()
    }

    override fun isAppRemoval(): Boolean = prefs.getBoolean(APP_REMOVAL, false)

    override fun markAppReported(detectionId: String) {
        // The detection ID is used directly as a preference key, in the same namespace as
        // APP_REMOVAL.
        prefs.edit().putBoolean(detectionId, true).apply()
    }

    override fun isAppReported(detectionId: String): Boolean = prefs.getBoolean(detectionId, false)

    override fun clearAppReported(detectionId: String) {
        prefs.edit().remove(detectionId).apply()
    }

    override fun recordMitigationForReporting(
        detection: Detection,
        threatState: String,
    ) {
        // The database is reached through detailsText's context, so this needs onCreateView to
        // have run.
        val dao = ThreatReportDatabase.getDatabase(detailsText.context).appThreatDao()
        val threatEntry =
            ApplicationThreat(
                0,
                detection.applicationLabel,
                threatState,
                detection.threatCategory.name,
                Registry.get(IPrettyTime::class).getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
            )

        // A fresh scope that is not tied to any lifecycle, so the write continues even if the
        // fragment goes away.
        CoroutineScope(Dispatchers.IO).launch {
            dao.upsertThreatState(threatEntry)
        }
    }

    override fun showMitigationProgressBar(isVisible: Boolean) {
        activity?.runOnUiThread {
            view?.findViewById<View>(R.id.mitigationProgressBar)?.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Binds detailsText and the show/hide toggle, and makes the text scroll on its own inside the
     * sheet.
     */
    private fun initializeDetailsText(view: View) {
        detailsText = view.findViewById(R.id.mitigationItemDetails)
        // Keep the parent from intercepting touch events while the details text is scrolled
        detailsText.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // The parent is barred from intercepting on every event and released only on
            // ACTION_UP. Returning false leaves the event for the TextView's own scrolling.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        view.findViewById<AppCompatButton>(R.id.mitigationToggleDetailsButton).setOnClickListener {
            val button = it as AppCompatButton
            var drawableEnd = ContextCompat.getDrawable(requireContext(), R.drawable.ic_keyboard_arrow_down)
            if (detailsText.visibility == View.VISIBLE) {
                // INVISIBLE keeps the text's layout space, so the sheet does not resize when the
                // details are hidden.
                detailsText.visibility = View.INVISIBLE
                button.text = getString(R.string.mitigationSeeDetails)
            } else {
                detailsText.visibility = View.VISIBLE
                drawableEnd = ContextCompat.getDrawable(requireContext(), R.drawable.ic_keyboard_arrow_up)
                button.text = getString(R.string.mitigationHideDetails)
            }
            // The arrow points down while the details are hidden and up while they are shown,
            // matching the button label.
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableEnd, null)
        }
        detailsText.movementMethod = ScrollingMovementMethod()
    }

    interface MitigationFragmentListener {
        fun onMitigationFinish()
    }

    companion object {
        private const val _ID = 0x00
        /**
         * Evaluates to 1. It is used as the request code in startProcessingDialog and is checked
         * again in onActivityResult.
         */
        const val RESULT_DISMISSED = 1 + _ID
        const val APP_REMOVAL = "APP_REMOVAL"
        const val APP_REPORTED = "APP_REPORTED"
        /**
         * The extra key and value that onActivityResult compares to detect a finished animation.
         */
        const val STATE = "ANIMATION_STATE"
        const val SUCCESS = "SUCCESS"
        const val LINE_SEPARATOR = "\n"
        const val LATIN_SPACE = " "
        /**
         * The literal that the sentenceSeparator resource is compared against in
         * setMitigationDetailsText.
         */
        const val SPACE_COMPARATOR = "space"
        const val EMPTY_STRING = ""
    }
}
