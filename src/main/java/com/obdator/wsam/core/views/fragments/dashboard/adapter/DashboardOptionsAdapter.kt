/*
 * Binds a list of dashboard options to rows showing an icon, a title, a description and an
 * optional connection label. A tap on a row writes that option's name to the shared observable, so
 * whoever observes it reacts to the selection. The VPN row's label can be changed later through
 * updateVpnStatus. That method edits the list in place and rebinds only the affected row.
 */
package com.obdator.wsam.core.views.fragments.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.model.dashboard.OptionItem
import com.obdator.wsam.core.model.dashboard.OptionSelection
import com.obdator.wsam.core.model.dashboard.OptionStatus

/**
 * The list is mutated in place by updateVpnStatus, so the caller's list reference sees the change
 * too.
 */
class DashboardOptionsAdapter(
    private val items: MutableList<OptionItem>,
    val context: Context,
    private val optionState: Observable<OptionSelection>
) : RecyclerView.Adapter<DashboardOptionsAdapter.OptionViewHolder>() {

    /**
     * Uses the first VPN entry only. It does nothing if there is no VPN entry or the status is
     * unchanged. Example: for [Scan, VPN(DISCONNECTED)] and CONNECTED, index 1 is replaced with a
     * copy and only row 1 is rebound.
     */
    fun updateVpnStatus(newStatus: OptionStatus) {
        val vpnIndex = items.indexOfFirst { it.optionName == OptionSelection.VPN }
        if (vpnIndex != -1 && items[vpnIndex].optionStatus != newStatus) {
            //Updating the vpn option status to new status
            items[vpnIndex] = items[vpnIndex].copy(optionStatus = newStatus)
            notifyItemChanged(vpnIndex)
        }
    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.option_icon)
        val title: TextView = view.findViewById(R.id.option_title)
        val description: TextView = view.findViewById(R.id.option_description)
        val optionParent: ConstraintLayout = view.findViewById(R.id.option_parent)
        val statusLabel: TextView = view.findViewById(R.id.option_status_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_option_item, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageDrawable(item.icon)
        holder.title.setText(item.title)
        holder.description.setText(item.description)

        // Rows are recycled, so every branch sets the label's visibility and content description.
        // HIDDEN clears the description so a reused row does not keep announcing a stale status.
        when (item.optionStatus) {
            OptionStatus.CONNECTED -> {
                holder.statusLabel.show()
                holder.statusLabel.text = context.getString(R.string.connected_label)
                holder.statusLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vpn_connected_white, 0, 0, 0)
                holder.statusLabel.contentDescription = context.getString(R.string.connected_label)
            }
            OptionStatus.DISCONNECTED -> {
                holder.statusLabel.show()
                holder.statusLabel.text = context.getString(R.string.disconnected_label)
                holder.statusLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vpn_disconnected, 0, 0, 0)
                holder.statusLabel.contentDescription = context.getString(R.string.disconnected_label)
            }
            OptionStatus.HIDDEN -> {
                holder.statusLabel.hide()
                holder.statusLabel.contentDescription = null
            }
        }

        // The listener captures this bind's item, so it stays correct after updateVpnStatus
        // because that rebinds the row.
        holder.optionParent.setOnClickListener{
            optionState.set(item.optionName)
        }
    }

    override fun getItemCount() = items.size
}
