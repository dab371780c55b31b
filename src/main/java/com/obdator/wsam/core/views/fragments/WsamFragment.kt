/*
 * Adds one underlined URL span per map entry to a caller-supplied SpannableString, changing it in
 * place.
 */
package com.obdator.wsam.core.views.fragments

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import com.obdator.wsam.core.components.URLSpanUnderline

class WsamFragment {

    // make string has multiple hyperlinks
    fun formatSpannableString(spannable: SpannableString, hyperlinks: Map<String, String>) {
        for ((key, url) in hyperlinks) {
            // TextUtils.indexOf finds only the first occurrence, so a key that appears twice is
            // linked once. Keys not present are skipped.
            val start = TextUtils.indexOf(spannable, key)
            if (start < 0) continue
            val end = start + key.length
            spannable.setSpan(
                URLSpanUnderline(url, false),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

}
