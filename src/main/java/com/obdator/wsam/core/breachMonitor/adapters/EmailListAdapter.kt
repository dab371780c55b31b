/*
 * Shows the monitored email addresses, each with an optional error, a verified or not-verified
 * label, the time since the last scan and one action button. The button reads Scan for verified
 * addresses and calls onScanBtnClick, or reads Verify ID and calls onVerifyIdBtnClick, passing the
 * current position either way. Clicks go through DebounceClickListener. deleteItem hands the
 * address to a callback before removing the row. showErrorText stores an error on one item and
 * redraws the whole list.
 */
package com.obdator.wsam.core.breachMonitor.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.model.EmailItem
import com.obdator.wsam.core.components.DebounceClickListener
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.EmailItemLayBinding

class EmailListAdapter(
	private var emailList: MutableList<EmailItem>,
	private val onScanBtnClick: (Int) -> Unit,
	private val onVerifyIdBtnClick: (Int) -> Unit
) : RecyclerView.Adapter<EmailListAdapter.EmailListViewHolder>() {
	
	// fun to delete this email item
	fun deleteItem(position: Int, onEmailDelete: (String) -> Unit) {
		// Positions outside the list are ignored, and in that case the callback is not called.
		if (position in emailList.indices) {
			val deletedItem = emailList[position].email
			// The callback receives the address before the item is removed, while the position
			// still refers to it.
			onEmailDelete(deletedItem)
			emailList.removeAt(position)
			notifyItemRemoved(position)
			// Rebinds the rows from the removed position onward so their contents match their
			// shifted positions.
			notifyItemRangeChanged(position, emailList.size)
		}
	}
	
	// function to show the error text
	fun showErrorText(position: Int, error: String) {
		// The error stays on the item until it is replaced; an empty string hides it on the next
		// bind.
		emailList[position].error = error
		notifyDataSetChanged()
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailListViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		val binding = EmailItemLayBinding.inflate(inflater, parent, false)
		return EmailListViewHolder(binding)
	}
	
	override fun getItemCount(): Int = emailList.size
	
	override fun onBindViewHolder(holder: EmailListViewHolder, position: Int) {
		val emailItem = emailList[position]
		holder.bind(emailItem)
	}
	
	inner class EmailListViewHolder(val binding: EmailItemLayBinding) :
		RecyclerView.ViewHolder(binding.root) {
		fun bind(emailItem: EmailItem) {
			
			val context = itemView.context
			
			binding.tvEmail.text = emailItem.email
			
			// The error label is hidden explicitly, because recycled holders could otherwise still
			// show another row's error.
			if (emailItem.error.isNotEmpty()) {
				binding.tvError.show()
				binding.tvError.text = emailItem.error
			} else {
				binding.tvError.hide()
			}
			
			if (emailItem.isVerified) {
				binding.tvEmailVerified.show()
				binding.tvEmailNotVerified.hide()
				binding.btnEmailValidation.text = context.getString(R.string.scan)
			} else {
				binding.tvEmailVerified.hide()
				binding.tvEmailNotVerified.show()
				binding.btnEmailValidation.text = context.getString(R.string.verify_id)
				binding.lastScanValue.hide()
			}
			
			// Calculate the time that has passed since the user last performed an ID scan.
			emailItem.lastScannedTime?.let { lastScannedDate ->
				val prettyTime: IPrettyTime = Injection.Registry.get(IPrettyTime::class)
				binding.lastScanValue.apply {
					show()
					text = context.getString(
						R.string.last_scanned,
						prettyTime.getPrettyTime(
							prettyTime.stringToDate(lastScannedDate, "yyyy-MM-dd HH:mm:ss").time
						)
					)
				}
			} ?: binding.lastScanValue.hide()
			
			binding.btnEmailValidation.setOnClickListener(
				DebounceClickListener {
					// isVerified is read from the bound item at click time, so the callback
					// matches the label shown after the last bind.
					if (emailItem.isVerified) {
						onScanBtnClick(absoluteAdapterPosition)
					} else {
						onVerifyIdBtnClick(absoluteAdapterPosition)
					}
				}
			)
		}
	}
}
