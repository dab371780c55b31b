/*
 * Lists the breaches for one email, showing each title and a compromised-data list collapsed at
 * four entries. Tapping a row passes its current position to the view model's onBreachItemClick.
 * The overflow menu offers mark-reviewed, which sets the flag, redraws the row and reports the
 * email and localId to the view model. Reviewed rows hide the menu, show a reviewed label and use
 * a fixed background colour; other rows get the theme's selectable background. updateList replaces
 * the whole list, and refreshListBasedOnResolvedState lets outside code set one row's flag.
 */
package com.obdator.wsam.core.breachMonitor.adapters

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.setFormattedListWithToggle
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.BreachThreatItemLayBinding
import com.obdator.wsam.core.views.viewModels.BMResultsViewmodel

class BreachThreatsAdapter(
	var breachThreatsList: List<BreachThreatItem>,
	private val bmResultsViewmodel: BMResultsViewmodel,
	private val email: String
) : RecyclerView.Adapter<BreachThreatsAdapter.BreachesListViewHolder>() {
	
	fun updateList(newList: List<BreachThreatItem>) {
		breachThreatsList = newList
		// There is no diffing, so every visible row is rebound after the list is swapped.
		notifyDataSetChanged()
	}
	
	fun refreshListBasedOnResolvedState(position: Int, isReviewed: Boolean) {
		// position must be a valid index in the current list; the flag is written on the shared
		// item object before the row is redrawn.
		breachThreatsList[position].isReviewed = isReviewed
		notifyItemChanged(position)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreachesListViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		val binding = BreachThreatItemLayBinding.inflate(inflater, parent, false)
		return BreachesListViewHolder(binding)
	}
	
	override fun getItemCount(): Int = breachThreatsList.size
	
	override fun onBindViewHolder(holder: BreachesListViewHolder, position: Int) {
		holder.bind(position)
	}
	
	inner class BreachesListViewHolder(private val binding: BreachThreatItemLayBinding) :
		RecyclerView.ViewHolder(binding.root) {
		fun bind(position: Int) {
			val item = breachThreatsList[position]
			
			binding.tvBreachTitle.text = item.breachTitle
			
			// Call the extension function to format and set the list
			binding.tvCompromisedData.setFormattedListWithToggle(
				item.breachedData,
				4,
				itemView.context
			)
			
			handleBreachThreatItemStatus(item.isReviewed)
			
			// Listeners are reattached on every bind. They read absoluteAdapterPosition when
			// clicked, so a recycled holder reports the row it currently shows.
			binding.ivMenu.setOnClickListener { inflateMarkResolvedMenu() }
			
			binding.root.setOnClickListener {
				bmResultsViewmodel.onBreachItemClick(absoluteAdapterPosition)
			}
		}
		
		private fun inflateMarkResolvedMenu() {
			// The popup is anchored to the menu icon with END gravity and styled by
			// CustomPopupMenu.
			val popupMenu = PopupMenu(
				itemView.context,
				binding.ivMenu,
				Gravity.END,
				0,
				R.style.CustomPopupMenu
			)
			popupMenu.inflate(R.menu.breach_threat_item_menu)
			popupMenu.setOnMenuItemClickListener {
				when (it.itemId) {
					R.id.markReviewed -> {
						// The position is read when the menu item is chosen, not when the row was
						// bound.
						val reviewedItem = breachThreatsList[absoluteAdapterPosition]
						
						reviewedItem.isReviewed = true
						
						notifyItemChanged(absoluteAdapterPosition)
						bmResultsViewmodel.onMarkResolvedBtnClick(email, reviewedItem.localId)
						true
					}
					else -> false
				}
			}
			popupMenu.show()
		}
		
		// function to handle the change in breach item status
		private fun handleBreachThreatItemStatus(isReviewed: Boolean) {
			val context = itemView.context
			// Both branches set every affected view, because recycled holders would otherwise keep
			// the previous row's colour and visibility.
			if (isReviewed) {
				binding.ivMenu.hide()
				binding.tvReviewed.show()
				binding.root.setBackgroundColor(
					ContextCompat.getColor(
						context,
						R.color.keycodeActivatedColor
					)
				)
			} else {
				binding.ivMenu.show()
				binding.tvReviewed.hide()
				val outValue = TypedValue()
				// With resolveRefs true, resourceId holds the theme's selectable-background
				// drawable, which restores the pressed feedback that the reviewed colour replaced.
				context.theme.resolveAttribute(
					android.R.attr.selectableItemBackground,
					outValue,
					true
				)
				binding.root.setBackgroundResource(outValue.resourceId)
			}
		}
	}
}
