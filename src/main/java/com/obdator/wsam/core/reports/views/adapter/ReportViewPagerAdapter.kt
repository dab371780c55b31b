package com.obdator.wsam.core.reports.views.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obdator.wsam.core.reports.views.AppThreatFragment
import com.obdator.wsam.core.reports.views.ReportUtils
import com.obdator.wsam.core.reports.views.WebThreatFragment

/**
 * The report's two lists: the app threats ([ReportUtils.MALWARE_THREAT_LIST]) and the web threats
 * ([ReportUtils.WEB_THREAT_LIST]).
 */
class ReportViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == ReportUtils.WEB_THREAT_LIST) WebThreatFragment() else AppThreatFragment()
}
