/*
 * Shows the scan report upgrade screen. onCreateView inflates its layout, applies the shared
 * dashboard background, then wires back navigation, the toolbar title and a details button that
 * opens a web page, and finally records an analytics event.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.ILaunchAction
import com.obdator.wsam.core.platform.analytics.IAnalytics

class ScanReportUpgradeFragment : Fragment() {

    private val dashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics by Injection.Registry.inject(IAnalytics::class)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_reporting_upgrade, container, false)
        view.rootView.let(dashboardAction::updateViewBackground)
        setViewActions(view)
        analytics.recordEvent("report_upgrade")
        return view
    }

    /**
     * Each step here looks up views in the inflated layout, so this must run after inflation and
     * before the view is returned.
     */
    private fun setViewActions(view: View) {
        dashboardAction.backNavigationAction(view)
        viewDetailButtonAction(view)
        val titleReport = resources.getString(R.string.reportTitle)
        dashboardAction.toolbarStateListener(view, titleReport)
    }

    private fun viewDetailButtonAction(view: View) {
        // When the layout has no viewDetailsButton, no listener is set. On a tap, ILaunchAction is
        // fetched from the registry, and the launch is skipped when the fragment has no context.
        view.findViewById<Button>(R.id.viewDetailsButton)?.apply {
            setOnClickListener {
                this@ScanReportUpgradeFragment.getContext()?.let { ctx ->
                    Injection.Registry.get(ILaunchAction::class).launchWebsite(ctx, getString(R.string.activity_report_view_details_link))
                }
            }
        }
    }
}
