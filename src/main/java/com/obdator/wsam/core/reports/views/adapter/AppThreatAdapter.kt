package com.obdator.wsam.core.reports.views.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.databinding.LayoutWebthreatItemBinding
import com.obdator.wsam.core.reports.data.ThreatState
import com.obdator.wsam.core.reports.model.ApplicationThreat

/**
 * The app threat rows of the report.
 */
class AppThreatAdapter(
    private var appThreats: List<ApplicationThreat>,
    private val context: Context
) : RecyclerView.Adapter<AppThreatAdapter.AppThreatViewHolder>() {

    fun update(list: List<ApplicationThreat>) {
        appThreats = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppThreatViewHolder =
        AppThreatViewHolder(LayoutWebthreatItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = appThreats.size

    override fun onBindViewHolder(holder: AppThreatViewHolder, position: Int) {
        holder.bind(appThreats[position])
    }

    inner class AppThreatViewHolder(private val binding: LayoutWebthreatItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(appThreat: ApplicationThreat) {
            binding.threatTitle.text = appThreat.appName
            binding.threatReportCategory.text = appThreat.threatCategory
            binding.threatReportTime.text = appThreat.datetime
            // The same marks as the report's summary: removed green, ignored red, reviewed orange.
            val (label, indicator) = when (appThreat.threatState) {
                ThreatState.REMOVED.name -> R.string.threats_resolved to R.drawable.indicator_green
                ThreatState.IGNORED.name -> R.string.threats_ignored to R.drawable.indicator_red
                ThreatState.REVIEWED.name -> R.string.threats_reviewed to R.drawable.indicator_orange
                else -> R.string.determined_malicious to R.drawable.indicator_red
            }
            binding.threatType.text = context.getString(label)
            binding.leftIndicator.setImageResource(indicator)
            binding.trash.hide()
            binding.moreDetails.hide()
        }
    }
}
