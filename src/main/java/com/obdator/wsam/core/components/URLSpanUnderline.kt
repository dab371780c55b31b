package com.obdator.wsam.core.components

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link span that draws the underline only when [underline] is set.
 */
class URLSpanUnderline(url: String, private val underline: Boolean) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underline
    }
}
