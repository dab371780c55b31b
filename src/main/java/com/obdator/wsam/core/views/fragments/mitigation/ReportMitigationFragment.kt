/*
 * Shows one malware detection in a bottom sheet and lets the user remove it, request a review or
 * ignore it. Each choice goes to a ReportMitigationPresenter, which calls back through the
 * IMitigation.View methods here. Most of those callbacks post their UI work with runOnUiThread. A
 * processing dialog reports back through onActivityResult, and the sheet closes right away or
 * waits for the removal confirmation dialog, depending on the APP_REMOVAL flag and the device. The
 * default SharedPreferences hold that flag and the per-detection "reported" flags.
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
import androidx.core.os.bundleOf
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
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.model.ApplicationThreat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportMitigationFragment : BottomSheetDialogFragment(), IMitigation.View {

    /**
     * Stays null when no package id was passed, and is cleared in onDestroyView, so every call
     * goes through ?. and does nothing in those cases.
     */
    private var presenter: ReportMitigationPresenter? = null
    /**
     * Created again for each view in onCreateView and cleared in onDestroyView.
     */
    private var dialog: MitigationProcessingDialogFragment? = null
    private lateinit var mitigationDetectionTitle: TextView
    private lateinit var detailsText: TextView
    private lateinit var removeButton: AppCompatButton
    private lateinit var requestReviewButton: AppCompatButton
    /**
     * first is the threat state and second is the package id. It is only assigned when arguments
     * exist, so the fragment must be built with arguments, as newInstance does, or reading it in
     * onCreateView throws.
     */
    private lateinit var mitigationPayload: Pair<String?, String?>

    private var listener: MitigationFragmentListener? = null
    /**
     * Set in onActivityResult when processing ends during an app removal on a non-ChromeOS device.
     * The removal confirmation dialog's cancel listener reads it to decide whether the sheet may
     * close.
     */
    private var isMitigationFragmentDismissalAllowed = false
    private lateinit var prefs: SharedPreferences

    private val device: IDeviceDetections by Registry.inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        arguments?.let {
            mitigationPayload = Pair(
                it.getString(MALWARE_THREAT_STATE),
                it.getString(MITIGATION_PACKAGE_ID)
            )
        }

        val view = inflater.inflate(R.layout.fragment_mitigation, container, false)
        // With a null package id no presenter exists, so the remove, review and ignore-continue
        // actions do nothing.
        presenter = mitigationPayload.second?.let { ReportMitigationPresenter(this, it) }

        dialog = MitigationProcessingDialogFragment()

        mitigationDetectionTitle = view.findViewById(R.id.mitigationDetectionTitle)

        initializeDetailsText(view)

        removeButton = view.findViewById<AppCompatButton>(R.id.mitigationRemoveMalwareButton).apply {
            setOnClickListener(DebounceClickListener(onDoubleClickAction = {
                presenter?.onRemoveDetection()
            }))
        }

        requestReviewButton =
            view.findViewById<AppCompatButton>(R.id.mitigationRequestMalwareReviewButton).apply {
                // A review needs the network; when offline, the user sees the connection checker's
                // alert and the presenter is not called.
                setOnClickListener(DebounceClickListener(onDoubleClickAction = {
                    val connChecker = Registry.get<IConnChecker>()
                    if (connChecker.isNetworkConnected(requireContext())) {
                        presenter?.onRequestReview()
                    } else {
                        connChecker.showAlertBecauseUserIsOffline(requireContext())
                    }
                }))
            }

        val ignoreButton = view.findViewById<AppCompatButton>(R.id.mitigationIgnoreMalwareButton)
        ignoreButton.setOnClickListener(DebounceClickListener(onDoubleClickAction = {
            showIgnoredConfirmationDialog()
        }))

        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Only the exact state "REVIEWED" disables the button; null or any other state leaves it
        // enabled.
        setRequestReviewButtonEnabled(mitigationPayload.first != "REVIEWED")

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The bottom sheet view only exists once the dialog is shown, so sizing happens in the
        // show listener.
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
            device.apply {
                // On ChromeOS the sheet width comes from an integer resource, applied only while
                // the sheet is attached to a window.
                if (this.isDeviceChromeOS() && bottomSheet.isAttachedToWindow) {
                    bottomSheet.layoutParams?.apply {
                        width = resources.getInteger(R.integer.mitigation_dialog_width)
                    }
                }
            }
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // A peek height equal to the full display height makes the collapsed state tall enough
            // to show the whole sheet.
            behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Detections load again on every resume, not only on first creation.
        presenter?.loadDetections()
    }

    override fun startProcessingDialog() {
        // The request code RESULT_DISMISSED is what onActivityResult checks when the processing
        // dialog reports back to this fragment as its target.
        dialog?.setTargetFragment(this, RESULT_DISMISSED)
        activity?.runOnUiThread {
            dialog?.show(activity?.supportFragmentManager!!, "processing")
        }
    }

    override fun endProcessingDialog(success: Boolean) {
        activity?.runOnUiThread {
            dialog?.dismiss(success)
        }
    }

    override fun setPagination(currentIndex: Int, totalPages: Int) {}

    override fun setMitigationDetectionTitle(title: String) {
        activity?.runOnUiThread {
            val str = String.format(getString(R.string.mitigationMalwareDetected), title)
            mitigationDetectionTitle.text = str
        }
    }

    override fun setRequestReviewButtonEnabled(isEnabled: Boolean) {
        activity?.runOnUiThread {
            // Keeps this call from throwing if it runs before onCreateView has assigned the
            // button.
            if (::requestReviewButton.isInitialized) {
                requestReviewButton.isEnabled = isEnabled
            }
        }
    }

    override fun displayRequestReviewFeedbackDialog(msg: String) {
        // Runs in the view's lifecycle scope, so nothing launches when there is no view, and the
        // job is cancelled when the view is destroyed.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch(Dispatchers.Main) {
            // Showing an AlertDialog on a detached fragment or a finishing or destroyed activity
            // would fail, so those cases are skipped.
            if (isAdded && activity?.isFinishing != true && activity?.isDestroyed != true) {
                try {
                    val alertDialogBuilder =
                        AlertDialog.Builder(requireContext(), R.style.AppAlertDialogStyle)
                    alertDialogBuilder
                        .setMessage(msg)
                        .setTitle(getString(R.string.requestReviewTitle))
                        .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        }

                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                } catch (e: IllegalStateException) {
                    // Log to know when this happens
                    Registry.get<ILogger>().error { "Activity context no longer available" }
                }
            }
        }

    }

    /**
     * Also reached from onActivityResult when the processing dialog returns SUCCESS.
     */
    override fun onAnimationComplete() {
        presenter?.onMitigationFinished()
    }

    override fun setMitigationDetailsText(applicationLabel: String, description: String) {
        // A space goes between the "determined malicious" sentence and the description only when
        // the sentenceSeparator resource equals "space"; otherwise the two are joined directly.
        val space: String = if (getString(R.string.sentenceSeparator) == SPACE_COMPARATOR)
            LATIN_SPACE else EMPTY_STRING
        activity?.runOnUiThread {
            val builder = SpannableStringBuilder()
            val boldSpan = StyleSpan(Typeface.BOLD)
            // The builder is empty here, so start is 0 and the bold span covers the label prefix
            // plus the application label.
            val start = builder.length
            builder.append(getString(R.string.appLabel)).append(applicationLabel)
            builder.setSpan(boldSpan, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Two line separators leave a blank line between the bold label and the explanation.
            builder.append(LINE_SEPARATOR)
                .append(LINE_SEPARATOR).append(getString(R.string.determined_malicious))
                .append(space)
                .append(description)
            detailsText.text = builder
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            // A missing extra turns into the text "null" through toString, so it never matches
            // SUCCESS.
            val result = it.extras?.get(STATE).toString()
            if (result == SUCCESS) {
                onAnimationComplete()
            }
        }

        // A non-null presenter means the view still exists; results that arrive after
        // onDestroyView are ignored here.
        if (requestCode == RESULT_DISMISSED && presenter != null) {
            // On ChromeOS, or when no removal is in progress, the sheet closes at once. Otherwise
            // closing waits until the removal confirmation dialog is cancelled.
            if (Registry.get<IDeviceDetections>().isDeviceChromeOS() || !isAppRemoval()) {
                dismissAllowingStateLoss()
            } else {
                isMitigationFragmentDismissalAllowed = true
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is only notified if it implements MitigationFragmentListener.
        if (context is MitigationFragmentListener) {
            listener = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter = null
        dialog = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host is notified first and the reference is then cleared, so a later onDismiss does
        // not notify again unless the fragment is attached anew.
        listener?.onMitigationFinish()
        listener = null
        super.onDismiss(dialog)
    }

    override fun showRemovalConfirmationDialog() {
        activity?.runOnUiThread {
            val builder = AlertDialog.Builder(activity)
            val view = layoutInflater.inflate(R.layout.dialog_mitigate_remove_confirm, null)
            builder.setView(view)
            val alertDialog = builder.create()
            // Both buttons cancel the dialog, so either path runs the cancel listener below.
            view.findViewById<View>(R.id.btn_close_dialog).setOnClickListener {
                alertDialog.cancel()
            }
            view.findViewById<AppCompatButton>(R.id.btn_continue).setOnClickListener {
                alertDialog.cancel()
            }
            alertDialog.setOnCancelListener {
                // While processing has not yet allowed dismissal, the bottom sheet stays open.
                if (!isMitigationFragmentDismissalAllowed) {
                    alertDialog.cancel()
                } else {
                    // Clears the flag so a later isAppRemoval returns false, then closes the
                    // sheet.
                    markAppRemoval(false)
                    dismissAllowingStateLoss()
                }
            }
            alertDialog.show()
        }
    }

    override fun showIgnoredConfirmationDialog() {
        activity?.runOnUiThread {
            val builder = AlertDialog.Builder(activity)
            val view = layoutInflater.inflate(R.layout.dialog_confirmation_ignore, null)
            builder.setView(view)
            val alertDialog = builder.create()
            view.findViewById<AppCompatImageButton>(
                R.id.btnClose_dialogIgnoreConfirmation
            ).setOnClickListener {
                alertDialog.cancel()
            }
            view.findViewById<AppCompatButton>(
                R.id.btnCancel_dialogIgnoreConfirmation
            ).setOnClickListener {
                alertDialog.cancel()
            }
            view.findViewById<AppCompatButton>(
                R.id.btnContinue_dialogIgnoreConfirmation
            ).setOnClickListener {
                // The presenter is told before the dialog goes away; dismiss, unlike cancel, does
                // not fire a cancel listener.
                presenter?.onIgnoreDetectionButtonClicked()
                alertDialog.dismiss()
            }
            alertDialog.show()
        }
    }

    interface MitigationFragmentListener {
        fun onMitigationFinish()
    }

    override fun markAppRemoval(isRemoval: Boolean) {
        // apply writes asynchronously, but the in-memory value that isAppRemoval reads changes at
        // once.
        prefs.edit().putBoolean(APP_REMOVAL, isRemoval).apply()
    }

    override fun isAppRemoval(): Boolean {
        return prefs.getBoolean(APP_REMOVAL, false)
    }

    override fun recordMitigationForReporting(detection: Detection, threatState: String) {
        val context = requireContext()
        // The record uses the fixed id _ID and a timestamp string from IPrettyTime in the given
        // pattern.
        val db = ThreatReportDatabase.getDatabase(context)
        val threatDao = db.appThreatDao()
        // create an app threat object
        val appThreat = ApplicationThreat(
            _ID,
            detection.applicationLabel,
            threatState,
            detection.threatCategory.name,
            Registry.get<IPrettyTime>().getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        )
        // upsert the threat state off the main thread
        CoroutineScope(Dispatchers.IO).launch {
            threatDao.upsertThreatState(appThreat)
        }
    }

    override fun showMitigationProgressBar(isVisible: Boolean) {
        activity?.runOnUiThread {
            // view?. turns this into a no-op once the view is destroyed.
            view?.findViewById<View>(R.id.mitigationProgressBar)?.let {
                it.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }
    }

    override fun markAppReported(detectionId: String) {
        // Keyed by detection id in the same preferences file as APP_REMOVAL.
        prefs.edit().putBoolean(detectionId, true).apply()
    }

    override fun isAppReported(detectionId: String): Boolean {
        return prefs.getBoolean(detectionId, false)
    }

    override fun clearAppReported(detectionId: String) {
        // Writes false instead of removing the key; isAppReported returns false either way.
        prefs.edit().putBoolean(detectionId, false).apply()
    }

    private fun initializeDetailsText(view: View) {
        detailsText = view.findViewById(R.id.mitigationItemDetails)
        detailsText.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // ACTION_MASK removes the pointer index bits, so an ACTION_UP from any pointer
            // releases the parent again.
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false lets the ScrollingMovementMethod still get the event.
            false
        }

        val showDetailsButton: AppCompatButton = view.findViewById(R.id.mitigationToggleDetailsButton)
        showDetailsButton.setOnClickListener {
            val button = it as AppCompatButton

            // The down arrow is the default, for the collapsed state; it switches to the up arrow
            // only when the details become visible.
            var arrow = ContextCompat.getDrawable(requireContext(), R.drawable.ic_keyboard_arrow_down)
            if (detailsText.visibility == View.VISIBLE) {
                // INVISIBLE keeps the text's space in the layout, so the sheet height does not
                // change when toggling.
                detailsText.visibility = View.INVISIBLE
                button.text = getString(R.string.mitigationSeeDetails)
            } else {
                detailsText.visibility = View.VISIBLE
                arrow = ContextCompat.getDrawable(requireContext(), R.drawable.ic_keyboard_arrow_up)
                button.text = getString(R.string.mitigationHideDetails)
            }
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
        }
        detailsText.movementMethod = ScrollingMovementMethod()
    }

    companion object {
        private const val _ID = 0
        private const val MALWARE_THREAT_STATE = "malware_threat_state"
        private const val MITIGATION_PACKAGE_ID = "mitigation_package_id"
        /**
         * Used as the request code given to setTargetFragment and checked in onActivityResult.
         */
        const val RESULT_DISMISSED = 1
        const val LATIN_SPACE = " "
        const val SPACE_COMPARATOR = "space"
        const val EMPTY_STRING = ""
        const val LINE_SEPARATOR = "\n"
        const val STATE = "ANIMATION_STATE"
        const val SUCCESS = "SUCCESS"
        const val APP_REMOVAL = "APP_REMOVAL"
        /**
         * Either part of the pair may be null; a null second value means no presenter is created.
         */
        fun newInstance(value: Pair<String?, String?>) = ReportMitigationFragment().apply {
            arguments = bundleOf(
                MALWARE_THREAT_STATE to value.first,
                MITIGATION_PACKAGE_ID to value.second
            )
        }
    }
}
