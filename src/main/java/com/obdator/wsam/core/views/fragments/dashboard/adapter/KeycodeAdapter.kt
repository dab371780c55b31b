/*
 * Lists key codes as text rows, each with a copy button. A tap logs an analytics event, puts that
 * row's code on the system clipboard under a fixed label, and shows a short toast.
 */
package com.obdator.wsam.core.views.fragments.dashboard.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker

class KeycodeAdapter(
    private val items: List<String>,
    val context: Context,
): RecyclerView.Adapter<KeycodeAdapter.KeycodeViewHolder>() {

    inner class KeycodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val keyCode: TextView = view.findViewById(R.id.keycode)
        val copy: ImageButton = view.findViewById(R.id.copy)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeycodeViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_keycode_item, parent, false)
        return KeycodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: KeycodeViewHolder, position: Int) {
        // The string bound here is also the one copied on tap, since the click listener captures
        // it.
        val item = items[position]

        holder.keyCode.text = item
        // Each bind sets a new listener, so a recycled row copies its current code rather than the
        // one it showed before.
        holder.copy.setOnClickListener {
            Injection.Registry.get(IWrAnalyticsTracker::class).logAnalyticsEvent("copy_keycode")
            context.copyToClipboard(item)
            Toast.makeText(
                context,
                context.resources.getString(R.string.keycode_copied_toast),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun getItemCount() = items.size

    /**
     * If the clipboard service is unavailable, the safe call skips the copy. The caller still
     * shows the copied toast.
     */
    private fun Context.copyToClipboard(text: CharSequence) {
        ContextCompat.getSystemService(this, ClipboardManager::class.java)?.setPrimaryClip(
            ClipData.newPlainText(
                getString(R.string.keycode_label), text
            )
        )
    }
}
