/*
 * Shows flagged messages in a RecyclerView, one row per MessageThreatItem inflated from
 * sms_threat_item_lay. The adapter keeps the mutable list it was given and reads it on every bind,
 * so changes should go through setItems or addItems, which also send the matching change notices.
 * Each bind fills in sender, time, body and a read or unread icon, and a tap on a row passes that
 * item to the listener.
 */
package com.obdator.wsam.core.messageProtection.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.obdator.wsam.core.R
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem

class MessageThreatsAdapter(
    private val messageThreatItems: MutableList<MessageThreatItem>,
    val context: Context,
    val listener: OnMessageItemClickListener
) : RecyclerView.Adapter<MessageThreatsAdapter.MessagesViewHolder>() {

    interface OnMessageItemClickListener {
        fun onMessageClick(smsThreatItem: MessageThreatItem)
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only has to set
     * values.
     */
    inner class MessagesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val messageSender: AppCompatTextView = view.findViewById(R.id.message_sender)

        val messageTime: AppCompatTextView = view.findViewById(R.id.message_time)

        val ivMessageStatus: AppCompatImageView = view.findViewById(R.id.iv_message_status)

        val tvSmsBody: AppCompatTextView = view.findViewById(R.id.tv_sms_body)

        val mainLay: ConstraintLayout = view.findViewById(R.id.parent_lay)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MessagesViewHolder {

        val view: View = LayoutInflater
            .from(context)
            .inflate(
                R.layout.sms_threat_item_lay,
                parent,
                false
            )

        return MessagesViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MessagesViewHolder,
        position: Int
    ) {

        val item = messageThreatItems[position]

        holder.messageSender.text = item.sender

        holder.messageTime.text = item.messageReceivedTime

        holder.ivMessageStatus.setImageResource(getTheRequiredDrawable(item))

        holder.tvSmsBody.text = item.messageBody

        // The click is set on the whole row rather than on one child view, and it passes the
        // listener the item stored at this position in the list.
        holder.mainLay
            .setOnClickListener {
                listener.onMessageClick(
                    messageThreatItems[position]
                )
            }
    }

    override fun getItemCount(): Int {
        return messageThreatItems.size
    }

    fun setItems(newItems: List<MessageThreatItem>) {

        // Clears and refills the list in place, because the adapter reads this same list. A full
        // refresh is signalled since old and new rows are never compared.
        messageThreatItems.clear()
        messageThreatItems.addAll(newItems)

        notifyDataSetChanged()
    }

    fun addItems(newItems: List<MessageThreatItem>) {

        // The size before appending is where the new rows begin: 5 existing rows plus 3 new ones
        // gives an insert of 3 rows starting at 5.
        val startIndex = messageThreatItems.size

        messageThreatItems.addAll(newItems)

        notifyItemRangeInserted(startIndex, newItems.size)
    }

    /**
     * Only isMessageRead equal to 1 selects the read icon. Any other value, such as 0, shows the
     * unread icon.
     */
    private fun getTheRequiredDrawable(item: MessageThreatItem): Int {

        return if (item.isMessageRead == 1)
            R.drawable.ic_sms_read
        else
            R.drawable.ic_sms_unread
    }
}
