package com.obdator.wsam.core.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardCopy {
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
