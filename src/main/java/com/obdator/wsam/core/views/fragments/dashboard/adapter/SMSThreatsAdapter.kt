/*
 * Shows a fixed list of SMS threat items in a RecyclerView, one row per item with sender, time,
 * body and a read/unread icon. onCreateViewHolder inflates a row and looks up its views once;
 * onBindViewHolder fills them for a position. Tapping a row passes that item to the listener given
 * at construction.
 */
package com.obdator.wsam.core.views.fragments.dashboard.adapter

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

    /**
     * Caches the row's child views so that rebinding a reused holder does not search the layout
     * again.
     */
    inner class MessagesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val messageSender: AppCompatTextView = view.findViewById(R.id.message_sender)
        val messageTime: AppCompatTextView = view.findViewById(R.id.message_time)
        val ivMessageStatus: AppCompatImageView = view.findViewById(R.id.iv_message_status)
        val tvSmsBody: AppCompatTextView = view.findViewById(R.id.tv_sms_body)
        val mainLay: ConstraintLayout = view.findViewById(R.id.parent_lay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to the RecyclerView.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.sms_threat_item_lay, parent, false)
        return MessagesViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: MessagesViewHolder, position: Int) {
        val currentItem = smsThreatsList[position]
        holder.messageSender.text = currentItem.sender
        holder.messageTime.text = currentItem.messageReceivedTime
        holder.ivMessageStatus.setImageResource(getTheRequiredDrawable(currentItem))
        holder.tvSmsBody.text = currentItem.messageBody

        holder.mainLay.setOnClickListener {
            // Uses the position captured when this row was bound to choose the item sent to the
            // listener.
            listener.onSMSClick(smsThreatsList[position])
        }
    }

    private fun getTheRequiredDrawable(currentItem: SMSThreatItem): Int {
        // Only the value 1 counts as read, so 0 or any other number shows the unread icon.
        return if (currentItem.isMessageRead == 1) {
            R.drawable.ic_sms_read
        } else {
            R.drawable.ic_sms_unread
        }
    }

    override fun getItemCount() = smsThreatsList.size

    interface OnSMSItemClickListener {
        fun onSMSClick(smsThreatItem: SMSThreatItem)
    }
}
