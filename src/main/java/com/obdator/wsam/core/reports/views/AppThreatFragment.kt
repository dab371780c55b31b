package com.obdator.wsam.core.reports.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.FragmentAppThreatBinding
import com.obdator.wsam.core.reports.model.ApplicationThreat
import com.obdator.wsam.core.reports.viewmodels.AppThreatViewModel
import com.obdator.wsam.core.reports.viewmodels.AppThreatViewModelFactory
import com.obdator.wsam.core.reports.views.adapter.AppThreatAdapter

/**
 * The report's app threats of the last 30 days, or with the filter on only those still active
 * (not acted on, or sent for review).
 */
class AppThreatFragment : Fragment() {

  private val appThreatViewModel: AppThreatViewModel by viewModels {
    AppThreatViewModelFactory(requireContext())
  }
  private lateinit var binding: FragmentAppThreatBinding
  private val threatListAdapter by lazy { AppThreatAdapter(emptyList(), requireContext()) }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentAppThreatBinding.inflate(inflater, container, false)
    binding.threatList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    binding.threatList.adapter = threatListAdapter
    appThreatViewModel.malwareList.observe(viewLifecycleOwner) {
      if (!binding.showActiveFilter.isChecked) showList(it)
    }
    appThreatViewModel.activeMalwareList.observe(viewLifecycleOwner) {
      if (binding.showActiveFilter.isChecked) showList(it)
    }
    binding.showActiveFilter.setOnCheckedChangeListener { _, isChecked ->
      val list = if (isChecked) appThreatViewModel.activeMalwareList.value else appThreatViewModel.malwareList.value
      showList(list ?: emptyList())
    }
    return binding.root
  }

  private fun showList(list: List<ApplicationThreat>) {
    if (list.isEmpty()) show(binding.emptyDismissedList.root) else hide(binding.emptyDismissedList.root)
    threatListAdapter.update(list)
  }
}
