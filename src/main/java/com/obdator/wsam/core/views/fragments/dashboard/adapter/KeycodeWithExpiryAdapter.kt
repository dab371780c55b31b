/*
 * Shows keycodes in a RecyclerView, each row with a copy button and, for active keycodes only, an
 * expiry line. The adapter inflates one row binding per holder, then on each bind passes the item
 * at that position and its own context to the holder, which fills in the text, the visibility and
 * the click listener.
 */
package com.obdator.wsam.core.views.fragments.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.ClipboardCopy
import com.obdator.wsam.core.databinding.KeycodeWithExpiryItemBinding
import com.obdator.wsam.core.model.dashboard.KeycodeWithExpiryModel

class KeycodeWithExpiryAdapter(private val items: ArrayList<KeycodeWithExpiryModel>, val context: Context) :
    RecyclerView.Adapter<KeycodeWithExpiryAdapter.KeycodeWithExpiryViewHolder>() {
    class KeycodeWithExpiryViewHolder(private val binding: KeycodeWithExpiryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: KeycodeWithExpiryModel, context: Context) {

            // Set anew on every bind, so a recycled row copies the keycode of its current item.
            binding.btnCopy.setOnClickListener {
                ClipboardCopy.copyToClipboard(context, item.keycode)
                Toast.makeText(context, context.resources.getString(R.string.keycode_copied_toast), Toast.LENGTH_SHORT)
                    .show()
            }

            binding.keycode.text = item.keycode

            // Visibility is set in both branches because a reused row may still show a previous
            // item's expiry.
            if (item.isActive) {
                binding.tvKeycodeExpiryDate.visibility = View.VISIBLE

                binding.tvKeycodeExpiryDate.text = context.getString(R.string.expires, item.expiryDate)
            } else {
                binding.tvKeycodeExpiryDate.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeycodeWithExpiryViewHolder {
        // Not attached here; RecyclerView adds the row itself.
        val binding = KeycodeWithExpiryItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return KeycodeWithExpiryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: KeycodeWithExpiryViewHolder, position: Int) {
        holder.bind(items[position], context)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
