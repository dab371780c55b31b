package com.obdator.wsam.core.reports.views.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.databinding.LayoutWebthreatItemBinding
import com.obdator.wsam.core.reports.model.WebThreat
import com.obdator.wsam.core.reports.views.ReportUtils.formatURL

/**
 * The web threat rows of the report; the trash icon sets [action] to the row's (uid, url), which
 * the screen turns into the remove dialog.
 */
class WebThreatAdapter(
    private var webThreats: List<WebThreat>,
    private val context: Context,
    private val action: Observable<Pair<Int, String>>
) : RecyclerView.Adapter<WebThreatAdapter.WebThreatViewHolder>() {

    fun update(list: List<WebThreat>) {
        webThreats = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebThreatViewHolder =
        WebThreatViewHolder(LayoutWebthreatItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = webThreats.size

    override fun onBindViewHolder(holder: WebThreatViewHolder, position: Int) {
        holder.bind(webThreats[position])
    }

    inner class WebThreatViewHolder(private val binding: LayoutWebthreatItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(webThreat: WebThreat) {
            binding.threatTitle.text = webThreat.url.formatURL()
            binding.threatReportCategory.text = webThreat.threatCategory
            binding.threatReportTime.text = webThreat.datetime
            // The states WebThreatReporter stores: blocked, dismissed (went on anyway), reviewed.
            val (label, indicator) = when (webThreat.threatState) {
                "IGNORE" -> R.string.warnings_dismissed to R.drawable.indicator_red
                "REVIEW" -> R.string.website_reviewed to R.drawable.indicator_orange
                else -> R.string.website_blocked to R.drawable.indicator_green
            }
            binding.threatType.text = context.getString(label)
            binding.leftIndicator.setImageResource(indicator)
            binding.moreDetails.hide()
            binding.trash.setOnClickListener { action.set(Pair(webThreat.uid, webThreat.url)) }
        }
    }
}
