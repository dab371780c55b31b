/*
 * Shows one card per breach in a fixed list: title, domain, month-and-year breach date, a
 * compromised-data list collapsed at four entries with a toggle, a logo loaded through Glide, a
 * scrollable plain-text description, a bold tap-here link and a mark-resolved button. The button
 * writes isReviewed on the BreachThreatItem object itself, so any other holder of that same object
 * sees the change. It then redraws this row and makes two view-model calls: refreshBreachesList
 * with this row's position, and onMarkResolvedBtnClick with the adapter's email and the item's
 * localId.
 */
package com.obdator.wsam.core.breachMonitor.adapters

import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.createSpannableStringWithLink
import com.obdator.wsam.core.components.setFormattedListWithToggle
import com.obdator.wsam.core.databinding.BreachDetailItemLayBinding
import com.obdator.wsam.core.views.viewModels.BMResultsViewmodel

class BreachDetailsAdapter(
	private val breachDetailsList: List<BreachThreatItem>,
	private val bmResultsViewmodel: BMResultsViewmodel,
	private val email: String
) : RecyclerView.Adapter<BreachDetailsAdapter.BreachDetailsViewHolder>() {
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreachDetailsViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		val binding = BreachDetailItemLayBinding.inflate(inflater, parent, false)
		return BreachDetailsViewHolder(binding)
	}
	
	override fun getItemCount(): Int = breachDetailsList.size
	
	override fun onBindViewHolder(holder: BreachDetailsViewHolder, position: Int) {
		holder.bind(position)
	}
	
	inner class BreachDetailsViewHolder(private val binding: BreachDetailItemLayBinding) :
		RecyclerView.ViewHolder(binding.root) {
		
		fun bind(position: Int) {
			val context = itemView.context
			val item = breachDetailsList[position]
			
			// set breach title, domain and date
			binding.tvBreachName.text = item.breachTitle
			binding.tvDomainName.text = item.domain
			// breachedDate must parse as yyyy-MM-dd; for example "2019-03-07" is shown as "March
			// 2019" by the helper below.
			binding.tvBreachedDate.text = context.getString(
				R.string.breach_happened_on,
				item.breachedDate.getBreachedDateInRequiredFormat()
			)
			
			// Call extension function to format and set the list
			binding.tvCompromisedData.setFormattedListWithToggle(
				item.breachedData,
				4,
				context
			)
			
			// load business logo
			Glide.with(itemView.context).load(item.logoPath)
				.into(binding.ivBreach)
			
			// The description is reduced to plain text, so links and styling in the source HTML
			// are not kept.
			val formattedHtml = item.breachDetailContent.cleanHtml()
			
			binding.tvBreachDetail.apply {
				
				text = formattedHtml
				
				// ScrollingMovementMethod together with maxLines = 6 keeps the view six lines tall
				// and lets longer text scroll inside it.
				movementMethod = ScrollingMovementMethod()
				
				maxLines = 6
				isVerticalScrollBarEnabled = true
				
				// Stops the RecyclerView parent from taking vertical drags that start on the
				// description. Returning false leaves the touch unconsumed, so the TextView still
				// scrolls its own text.
				setOnTouchListener { v, _ ->
					v.parent.requestDisallowInterceptTouchEvent(true)
					false
				}
			}
			
			binding.tvTapHere.apply {
				val spannableString = itemView.context.createSpannableStringWithLink(
					itemView.context.getString(R.string.here),  // Clickable part
					itemView.context.getString(R.string.tap_here_desc),  // Non-clickable part
					"https://answers.example/ukp.aspx?pid=12&app=vw&vw=1&solutionid=4451",
					true
				)
				// The bold span is applied after the link span is built and covers the whole
				// string, both the clickable and the plain part.
				spannableString.setSpan(
					StyleSpan(Typeface.BOLD),
					0,
					spannableString.length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				)
				text = spannableString
				// LinkMovementMethod is what makes the link span react to taps; without it the
				// text only looks like a link.
				movementMethod = LinkMovementMethod.getInstance()
				// A transparent highlight hides the colour block the link would otherwise show
				// while pressed.
				highlightColor = context.getColor(R.color.transparentBlack)
			}
			
			// INVISIBLE rather than GONE keeps the button's space, so the card height does not
			// change after the item is resolved.
			binding.btnBreachAction.visibility = if (item.isReviewed) View.INVISIBLE else View.VISIBLE
			
			binding.btnBreachAction.setOnClickListener {
				// The flag is set before notifyItemChanged, so the rebind that follows sees
				// isReviewed true and hides the button.
				item.isReviewed = true
				
				notifyItemChanged(absoluteAdapterPosition)
				bmResultsViewmodel.refreshBreachesList(absoluteAdapterPosition, true)
				bmResultsViewmodel.onMarkResolvedBtnClick(email, item.localId)
			}
			
		}
		
		// function to format the date in the required format
		private fun String.getBreachedDateInRequiredFormat(): String {
			// The IPrettyTime instance is fetched from the injection registry on every call, not
			// cached in the holder.
			val prettyTime: IPrettyTime = Injection.Registry.get(IPrettyTime::class)
			val date = prettyTime.stringToDate(this, "yyyy-MM-dd")
			return prettyTime.formatDate(date, "MMMM yyyy")
		}
		
		// function to clean the html tags
		private fun String.cleanHtml(): String {
			// fromHtml decodes entities and drops real tags. The regex then removes tag-like text
			// that decoding exposed, so an escaped "&lt;b&gt;" becomes "<b>" and is then stripped.
			return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
				.replace(Regex("<[^>]*>"), "")
		}
	}
}
