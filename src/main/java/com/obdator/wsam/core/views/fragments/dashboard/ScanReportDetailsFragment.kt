/*
 * Shows scan report details as two swipeable tabs, malware threats and website threats, whose
 * pages come from ReportViewPagerAdapter. onCreateView reads the starting tab index from the
 * reportType argument, then builds the pager, links it to the tab strip and moves to that tab.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.reports.views.adapter.ReportViewPagerAdapter

class ScanReportDetailsFragment : Fragment() {

    /**
     * Lazy because getString needs an attached fragment. Tab i is labelled reportTypes[i], so the
     * adapter's page order decides each title, and an adapter with more than two pages would run
     * past this array.
     */
    private val reportTypes by lazy { arrayOf(getString(R.string.malware_threats), getString(R.string.website_threats)) }
    private val dashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics by Injection.Registry.inject(IAnalytics::class)

    private var selectedList: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_reporting_details, container, false)
        view.rootView.let(dashboardAction::updateViewBackground)
        arguments?.let {
            // getInt yields 0 when the key is absent, so the first tab is the default; reportType
            // 1 opens website threats.
            selectedList = it.getInt("reportType")
        }
        dashboardAction.backNavigationAction(view)
        setupDetailViewPager(view)
        analytics.recordEvent("report_detail")
        return view
    }

    override fun onResume() {
        super.onResume()
        analytics.recordScreen("Activity Report Details",
            "ScanReportDetailsFragment")
    }

    private fun setupDetailViewPager(view: View) {
        val viewPager: ViewPager2 = view.findViewById(R.id.viewPager)
        val tabLayout: TabLayout = view.findViewById(R.id.tabLayout)
        viewPager.adapter = ReportViewPagerAdapter(childFragmentManager, lifecycle)
        TabLayoutMediator(tabLayout, viewPager) { tab, i ->
            tab.text = reportTypes[i]
        }.attach()
        // Set after the adapter is assigned, because ViewPager2 ignores a current-item change
        // while it has no adapter.
        viewPager.currentItem = selectedList
    }
}
