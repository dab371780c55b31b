/*
 * Shows a bottom sheet that asks the user to confirm removing one web threat record. newInstance
 * packs the record id and title into the fragment arguments, and onCreateView reads them back
 * before it builds the view. The title is shown as an https URL. Confirm asks WebThreatViewModel
 * to delete the record by id and closes the sheet, while cancel only closes it. onCreateDialog
 * sizes the sheet when it is shown, and onPause closes the dialog.
 */
package com.obdator.wsam.core.reports.views

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.IDeviceDetections
import com.obdator.wsam.core.reports.viewmodels.WebThreatViewModel
import com.obdator.wsam.core.reports.viewmodels.WebThreatViewModelFactory

internal class ReportRemoveFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Values travel through the arguments Bundle rather than a constructor, so a fragment the
         * system recreates can read them again in onCreateView.
         */
        fun newInstance(id: Int, title: String): ReportRemoveFragment {
            return ReportRemoveFragment().apply {
                val args = Bundle()
                args.putInt(WEB_THREAT_RECORD_ID, id)
                args.putString(WEB_THREAT_TITLE, title)
                arguments = args
            }
        }

        private const val WEB_THREAT_RECORD_ID = "record_id"
        private const val WEB_THREAT_TITLE = "title"
    }

    private var recordId: Int = 0
    private lateinit var title: String

    private val device: IDeviceDetections by Injection.Registry.inject(IDeviceDetections::class)

    /**
     * The view model is created lazily, on the first click of the confirm button, and is scoped to
     * this fragment through the factory.
     */
    private val webThreatViewModel: WebThreatViewModel by viewModels {
        WebThreatViewModelFactory(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Arguments must be read before setURL, which reads the lateinit title. A missing title
        // String becomes the text "null" through toString, and a missing id stays 0.
        arguments?.let {
            recordId = it.getInt(WEB_THREAT_RECORD_ID)
            title = it.getString(WEB_THREAT_TITLE).toString()
        }

        val view = inflater.inflate(R.layout.fragment_report_remove, container, false)

        setURL(view)
        setupConfirmButton(view)
        setupCancelButton(view)

        return view
    }

    private fun setupCancelButton(view: View) {
        view.findViewById<Button>(R.id.reportCancelButton).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The bottom sheet is configured once the dialog is shown
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.setOnShowListener {
            val bottomSheet = bottomSheetDialog
                .findViewById<View>(
                    com.google.android.material.R.id.design_bottom_sheet) as FrameLayout

            // is this a chromebook?
            if (device.isDeviceChromeOS() && bottomSheet.isAttachedToWindow) {
                // The width comes from an integer resource and is changed only on ChromeOS, and
                // only once the sheet is attached.
                bottomSheet.layoutParams?.width = resources.getInteger(R.integer.mitigation_dialog_width)
            }

            BottomSheetBehavior.from(bottomSheet).apply {

                // Height of overall screen
                peekHeight = Resources.getSystem().displayMetrics.heightPixels

                // Start collapsed
                state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        return bottomSheetDialog as Dialog
    }

    private fun setupConfirmButton(view: View) {
        view.findViewById<Button>(R.id.reportRemoveButton).setOnClickListener {
            // The id sent to the view model is the one read from the arguments in onCreateView.
            webThreatViewModel.deleteWebThreatRecord(recordId)

            dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // The dialog closes when the fragment pauses, so the sheet does not stay open after the
        // app goes to the background.
        dialog?.dismiss()
    }

    private fun setURL(view: View) {
        val tv = view.findViewById<TextView>(R.id.removeItemURL)
        tv.text = with(ReportUtils) { title.formatURL() }
    }

}
