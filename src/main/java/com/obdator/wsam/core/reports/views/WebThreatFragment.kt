/*
 * Shows web threats in a RecyclerView, with a switch that flips between the full list and the
 * dismissed threats from the view model. Updates to the full list go through showFullList, which
 * acts only while the switch is off. Checking the switch observes the dismissed list through
 * showFilteredList, which acts only while it is on. Both paths end in showWebThreatList, which
 * fills the adapter and the count text. The adapter shares the action Observable, and any value
 * other than the no-action value opens a removal dialog.
 */
package com.obdator.wsam.core.reports.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.reports.model.WebThreat
import com.obdator.wsam.core.reports.viewmodels.WebThreatViewModel
import com.obdator.wsam.core.reports.viewmodels.WebThreatViewModelFactory
import com.obdator.wsam.core.reports.views.adapter.WebThreatAdapter

class WebThreatFragment : Fragment() {

  private val webThreatViewModel: WebThreatViewModel by viewModels {
    WebThreatViewModelFactory(requireContext())
  }
  private lateinit var resultCount: TextView
  private lateinit var webThreatList: RecyclerView
  private lateinit var emptyWebThreatList: View
  private lateinit var emptyDismissedList: View
  private var totalCount = 0
  /**
   * Rests at the no-action value; the subscriber below sets it back to that value after each
   * dialog it opens.
   */
  private val action = Observable(ReportUtils.getWebThreatNoAction())
  private lateinit var showOnlyDismissed: SwitchCompat
  /**
   * Lazy because requireContext needs an attached fragment; it is first read in initWebThreatList
   * during onCreateView.
   */
  private val threatListAdapter by lazy {
    WebThreatAdapter(
      emptyList(),
      requireContext(), action
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_web_threat, container, false)
    resultCount = view.findViewById(R.id.result_count)
    emptyDismissedList = view.findViewById(R.id.empty_dismissed_list)
    emptyWebThreatList = view.findViewById(R.id.empty_webThreat_list)
    action.subscribe(this) { _, newAction ->
      if (newAction != ReportUtils.getWebThreatNoAction()) {
        val fragment = ReportRemoveFragment.newInstance(newAction!!.first, newAction.second)
        fragment.show(childFragmentManager, REMOVE_DIALOG_FRAGMENT)
        // Going back to the idle value, which the check above skips, keeps the same dialog from
        // opening again.
        action.set(ReportUtils.getWebThreatNoAction())
      }
    }
    initWebThreatList(view)
    // LiveData delivers only once the view lifecycle is started, after onCreateView returns, so
    // the switch is set before showFullList reads it.
    filterDismissedThreats(view)
    return view
  }

  private fun initWebThreatList(view: View) {
    webThreatList = view.findViewById(R.id.web_threat_lists)
    webThreatList.addItemDecoration(
      DividerItemDecoration(
        requireContext(),
        DividerItemDecoration.VERTICAL
      )
    )
    webThreatList.adapter = threatListAdapter
    webThreatViewModel.webThreatList.observe(viewLifecycleOwner) {
      showFullList(it)
    }
  }

  private fun showFullList(it: List<WebThreat>) {
    if (!showOnlyDismissed.isChecked) {
      if (it.isEmpty()) {
        hide(emptyDismissedList)
        show(emptyWebThreatList)
        updateList(emptyList())
      } else {
        hide(emptyWebThreatList)
        updateList(it)
      }
    }
  }

  private fun filterDismissedThreats(view: View) {
    showOnlyDismissed = view.findViewById(R.id.show_dismissed_filter)
    showOnlyDismissed.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        // Each time the switch is checked, this adds another observer on the LiveData that call
        // returns.
        webThreatViewModel.getDismissedWebThreats().observe(viewLifecycleOwner) {
          showFilteredList(it)
        }
      } else {
        hide(resultCount)
        hide(emptyDismissedList)
        // Redraws from the last cached full list; if none has arrived yet, the view stays as it
        // is.
        webThreatViewModel.webThreatList.value?.let {
          if (it.isEmpty()) {
            show(emptyWebThreatList)
          }
          showWebThreatList(it)
        }
      }
    }
  }

  private fun showFilteredList(it: List<WebThreat>) {
    // Ignores emissions that arrive after the switch is turned off, so they can't replace the full
    // list.
    if (showOnlyDismissed.isChecked) {
      show(resultCount)
      if (it.isEmpty()) {
        hide(emptyWebThreatList)
        show(emptyDismissedList)
        showWebThreatList(emptyList())
      } else {
        hide(emptyDismissedList)
        showWebThreatList(it)
      }
    }
  }

  private fun showWebThreatList(it: List<WebThreat>) {
    threatListAdapter.update(it)
    // For a list of 3 threats, the result_count string is formatted with 3.
    resultCount.text = getString(R.string.result_count, it.size)
  }

  private fun updateList(list: List<WebThreat>) {
    totalCount = list.size
    showWebThreatList(list)
  }

  companion object {
    const val REMOVE_DIALOG_FRAGMENT = "REMOVE_REPORT_DIALOG"
  }
}
