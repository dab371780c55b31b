/*
 * Builds the report summary screen, showing app scan and web threat totals plus per-state counts
 * from two view models. onCreateView refreshes scan results, inflates the layout, wires the detail
 * buttons and back navigation, then subscribes to view model data so the text and indicators
 * update whenever counts change. Both stats panels use setIndicatorColorRes to turn each count
 * into an indicator drawable. All observers are tied to the view lifecycle, so they are removed
 * when the view is destroyed.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.PrettyNumber
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.platform.reports.IAppThreatReporting
import com.obdator.wsam.core.reports.data.ThreatState
import com.obdator.wsam.core.reports.viewmodels.AppThreatViewModel
import com.obdator.wsam.core.reports.viewmodels.AppThreatViewModelFactory
import com.obdator.wsam.core.reports.viewmodels.WebThreatViewModel
import com.obdator.wsam.core.reports.viewmodels.WebThreatViewModelFactory
import com.obdator.wsam.core.views.fragments.ReportStats
import java.util.concurrent.TimeUnit

class ScanReportFragment : Fragment() {

    /**
     * The factory lambda runs only on first access, which happens in onCreateView after the
     * fragment is attached, so requireContext() has a context to return there.
     */
    private val appThreatViewModel: AppThreatViewModel by viewModels { AppThreatViewModelFactory(requireContext()) }
    private val webThreatViewModel: WebThreatViewModel by viewModels { WebThreatViewModelFactory(requireContext()) }
    /**
     * Both dependencies are resolved lazily from the injection registry on first use.
     */
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics: IAnalytics by Injection.Registry.inject(IAnalytics::class)
    /**
     * Holds Int.MIN_VALUE until arguments exist; Bundle.getInt returns 0 when the "source" key is
     * absent from a present bundle.
     */
    private var source = Int.MIN_VALUE

    companion object {
        private const val SOURCE_FRAGMENT = "source"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the registry returns another type; results are marked scanned before
        // any count is observed below.
        val appThreatReporting = Injection.Registry.get(IAppThreatReporting::class) as IAppThreatReporting
        appThreatReporting.setScannedAndUnmitigatedResults()

        // Only the stored value is set here; nothing else in this class reads it.
        arguments?.let {
            source = it.getInt(SOURCE_FRAGMENT)
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_reporting, container, false)
        dashboardAction.updateViewBackground(view.rootView)
        initSummaryReportControls(view)
        dashboardAction.backNavigationAction(view)
        initAppStats(view)
        initWebStats(view)

        // The toolbar listener is set up last, after the view is populated, with the localized
        // report title.
        val toolbarTitle = resources.getString(R.string.reportTitle)
        dashboardAction.toolbarStateListener(view, toolbarTitle)
        // Recorded on every view creation, including returning from the details screen, while
        // onResume records the screen view separately.
        analytics.recordEvent("report_summary")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On restore from saved state the transition is not postponed again.
        if (savedInstanceState != null) {
            return
        }
        postponeEnterTransition()
        view.post {
            // resume the postponed enter transition once the view has been posted
            postponeEnterTransition(0, TimeUnit.MILLISECONDS)
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.recordScreen("Activity Report Summary", "ScanReportFragment")
    }

    /*
     App -> Summary -> Details
     Method to attach button listeners to direct the user to the app and web threat details reports
     */
    private fun initSummaryReportControls(view: View) {

        val detailsBtnAppThreat = view.findViewById<Button>(R.id.btn_appThreat_viewDetails)
        val detailsBtnWebThreat = view.findViewById<Button>(R.id.btn_webThreatViewDetails)

        // Both buttons use the same navigation action; reportType 0 selects the app threat details
        // and 1 the web threat details.
        detailsBtnAppThreat.setOnClickListener {
            analytics.recordEvent("malware_details")
            dashboardAction.navigate(
                view,
                R.id.action_scanReportFragment_to_scanReportDetailsFragment,
                bundleOf("reportType" to (0))
            )
        }
        detailsBtnWebThreat.setOnClickListener {
            analytics.recordEvent("web_details")
            dashboardAction.navigate(
                view,
                R.id.action_scanReportFragment_to_scanReportDetailsFragment,
                bundleOf("reportType" to (1))
            )
        }
    }

    //init app stats - apps scanned / malware impacted + threats resolved / ignored / reviewed
    private fun initAppStats(view: View?) {
        // Each ReportStats call uses a safe call, so a layout without this view skips the labels
        // and counts without failing.
        val reportStats = view?.findViewById<ReportStats?>(R.id.appReportStats)
        // Actions for the left side of the Report stats.
        reportStats?.leftText(getString(R.string.threats_resolved))
// Actions for the center side of the Report stats.
        reportStats?.centerText(getString(R.string.threats_ignored))
// Actions for the right side of the Report stats.
        reportStats?.rightText(getString(R.string.threats_reviewed))
        // The view is looked up again on each emission; a null count leaves the text null, so the
        // field shows empty.
        appThreatViewModel.totalScannedAppCount.observe(viewLifecycleOwner) {
            view?.findViewById<TextView?>(R.id.totalApps)?.text =
                it?.let { it1 -> PrettyNumber.format(it1) }
        }
        appThreatViewModel.totalMalwareCount.observe(viewLifecycleOwner) {
            // set malware count
            view?.findViewById<TextView>(R.id.threatsDetected)?.text =
                it?.let { it1 -> PrettyNumber.format(it1) }
        }
        // Example: a removed count of 0 shows a grey indicator, and 3 shows green.
        appThreatViewModel.removedCount.observe(viewLifecycleOwner) {
            reportStats?.leftCount(it)
            reportStats?.leftIndicator(setIndicatorColorRes(it, ThreatState.REMOVED))
        }
        appThreatViewModel.ignoredCount.observe(viewLifecycleOwner) {
            reportStats?.centerCount(it)
            reportStats?.centerIndicator(setIndicatorColorRes(it, ThreatState.IGNORED))

        }
        appThreatViewModel.reviewedCount.observe(viewLifecycleOwner) {
            reportStats?.rightCount(it)
            reportStats?.rightIndicator(setIndicatorColorRes(it, ThreatState.REVIEWED))
        }
    }

    //init web stats - web sites / web threats impacted + web threats ignored / reviewed / blocked
    private fun initWebStats(view: View?) {
        // Called before the counts are observed, and again each time the view is recreated.
        webThreatViewModel.deleteThresholdWebThreats()
        val reportStats = view?.findViewById<ReportStats?>(R.id.websiteReportStats)
        // Actions for the left side of the Report stats.
        reportStats?.leftText(getString(R.string.website_blocked))
// Actions for the center side of the Report stats.
        reportStats?.centerText(getString(R.string.warnings_dismissed))
// Actions for the right side of the Report stats.
        reportStats?.rightText(getString(R.string.website_reviewed))
        // Tags distinguish the three web panel cells; their string values are fixed here.
        reportStats?.leftViewTag("BLOCKED")
        reportStats?.centerViewTag("IGNORE")
        reportStats?.rightViewTag("REVIEW")
        // A null visit count is shown as 0 rather than left empty, unlike the app totals.
        webThreatViewModel.totalWebVisitCount.observe(viewLifecycleOwner) {
            view?.findViewById<TextView>(R.id.totalWebsites)?.text =
                PrettyNumber.format(it ?: 0)
        }
        webThreatViewModel.totalWebThreatCount.observe(viewLifecycleOwner) {
            view?.findViewById<TextView>(R.id.web_threatsDetected)?.text =
                PrettyNumber.format(it)
        }
        // Blocked sites reuse the REMOVED colour rule: grey when none, green otherwise.
        webThreatViewModel.blockedWebThreatCount.observe(viewLifecycleOwner) {
            reportStats?.leftCount(it)
            reportStats?.leftIndicator(setIndicatorColorRes(it, ThreatState.REMOVED))
        }
        webThreatViewModel.ignoredWebThreatCount.observe(viewLifecycleOwner) {
            reportStats?.centerCount(it)
            reportStats?.centerIndicator(setIndicatorColorRes(it, ThreatState.IGNORED))
        }
        // Example: 0 reviewed sites gives green and 5 gives orange.
        webThreatViewModel.reviewedWebThreatCount.observe(viewLifecycleOwner) {
            reportStats?.rightCount(it)
            reportStats?.rightIndicator((setIndicatorColorRes(it, ThreatState.REVIEWED)))
        }
    }

    /**
     * Maps a count and its threat state to an indicator drawable, where zero means "nothing to do"
     * for ignored and reviewed (green) but "nothing acted on" for removed (grey). Example: IGNORED
     * with count 2 returns red, with count 0 returns green. Any other ThreatState value falls
     * through to grey regardless of count.
     */
    @DrawableRes
    private fun setIndicatorColorRes(count: Int, threatState: ThreatState): Int {
        return when (threatState) {
            ThreatState.REMOVED -> if (count == 0) R.drawable.indicator_grey else R.drawable.indicator_green
            ThreatState.IGNORED -> if (count == 0) R.drawable.indicator_green else R.drawable.indicator_red
            ThreatState.REVIEWED -> if (count == 0) R.drawable.indicator_green else R.drawable.indicator_orange
            else -> R.drawable.indicator_grey
        }
    }
}
