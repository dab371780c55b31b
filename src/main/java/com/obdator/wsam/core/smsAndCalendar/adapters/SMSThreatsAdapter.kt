/*
 * Shows a list of SMS threat items in a RecyclerView, one row per item, and passes row taps to a
 * listener. onCreateViewHolder inflates the row layout, and the view holder looks up its child
 * views once per row. onBindViewHolder then fills those views from the item at the given position.
 * The adapter only reads the list, so the item count is its current size.
 */
package com.obdator.wsam.core.smsAndCalendar.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatItem

class SMSThreatsAdapter(
    private val smsThreatsList: List<SMSThreatItem>,
    val context: Context,
    val listener: OnSMSItemClickListener
) :
    RecyclerView.Adapter<SMSThreatsAdapter.MessagesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesViewHolder {
        // The parent is passed only for layout params, and attachToRoot is false because the
        // RecyclerView adds the row itself.
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.sms_threat_item_lay,
            parent,
            false
        )
        return MessagesViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MessagesViewHolder, position: Int) {
        val smsItem = smsThreatsList[position]
        holder.messageSender.text = smsItem.sender
        holder.messageTime.text = smsItem.messageReceivedTime
        holder.ivMessageStatus.setImageResource(getTheRequiredDrawable(smsItem))
        holder.tvSmsBody.text = smsItem.messageBody
        // The lambda captures the bound position and reads the list again at click time, so it
        // reports whichever item sits at that index when tapped.
        holder.mainLay.setOnClickListener {
            listener.onSMSClick(smsThreatsList[position])
        }
    }

    /**
     * Only a value of exactly 1 shows the read icon; 0 or any other value shows the unread icon.
     */
    private fun getTheRequiredDrawable(smsItem: SMSThreatItem) =
        if (smsItem.isMessageRead == 1) R.drawable.ic_sms_read
        else R.drawable.ic_sms_unread

    override fun getItemCount(): Int {
        return smsThreatsList.size
    }

    inner class MessagesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageSender: AppCompatTextView = itemView.findViewById(R.id.message_sender)
        val messageTime: AppCompatTextView = itemView.findViewById(R.id.message_time)
        val ivMessageStatus: AppCompatImageView = itemView.findViewById(R.id.iv_message_status)
        val tvSmsBody: AppCompatTextView = itemView.findViewById(R.id.tv_sms_body)
        val mainLay: ConstraintLayout = itemView.findViewById(R.id.parent_lay)
    }

    interface OnSMSItemClickListener {
        fun onSMSClick(smsThreatItem: SMSThreatItem)
    }
}
