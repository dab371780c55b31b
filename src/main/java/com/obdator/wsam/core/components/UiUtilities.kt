/*
 * Text and view helpers for Android screens: spannable strings with a bold part or a clickable
 * link, a comma-joined list with a show more/show less toggle, visibility shortcuts and keyboard
 * hiding. The list toggle starts in setFormattedListWithToggle, which capitalizes the items and
 * calls setTextWithToggle collapsed. The click span of setTextWithToggle calls setTextWithToggle
 * again with the flag flipped, so the whole text and span are rebuilt on every tap. No state is
 * kept outside the captured parameters.
 */
package com.obdator.wsam.core.components

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.obdator.wsam.core.R

/**
 * @param [text] String that has to be formatted to make a part of it bold
 * @param [boldPart] String to bold within the given string
 * @return SpannableString with boldPart in bold; left plain when the text doesn't contain the boldPart string
 */
fun createSpannableString(text: String, boldPart: String): SpannableString {
    return SpannableString(text).apply {
        // Only the first match is bolded, e.g. text "Hello World" with boldPart "World" gives
        // start 6 and end 11.
        val start = text.indexOf(boldPart)
        val end = start + boldPart.length
        // indexOf returns -1 when boldPart is absent, so the span is skipped and the text stays
        // plain.
        if (start >= 0) {
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}

/**
 * Makes the first occurrence of linkText clickable, and a tap fires ACTION_VIEW on link. Taps only
 * reach a ClickableSpan when the TextView has a LinkMovementMethod, and this function does not set
 * one, so the caller must.
 */
fun Context.createSpannableStringWithLink(
    linkText: String,
    fullText: String,
    link: String,
    shouldUnderLineLink: Boolean = false
): SpannableString {
    return SpannableString(fullText).apply {
        // This is CharSequence.indexOf on the SpannableString receiver, which holds the same
        // characters as fullText.
        val start = indexOf(linkText)
        val end = start + linkText.length
        if (start >= 0) {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The activity is started from the tapped widget's context, not from the
                    // receiver context.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    widget.context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The link colour is resolved from the receiver Context each time the span is
                    // drawn, and the underline follows shouldUnderLineLink.
                    ds.color = ContextCompat.getColor(
                        this@createSpannableStringWithLink, R.color.get_keycode_blue
                    )
                    ds.isUnderlineText = shouldUnderLineLink
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

fun AppCompatTextView.setFormattedListWithToggle(
    items: List<String>,
    itemSize: Int,
    context: Context
) {
    // Only the first character changes, e.g. "apple pie" becomes "Apple pie"; the original items
    // are still passed on so their count can be compared with itemSize.
    val capitalized = items.map { it.replaceFirstChar { char -> char.uppercaseChar() } }
    setTextWithToggle(capitalized, context, itemSize, items, this, false)
}

/**
 * showFull picks the layout: true joins every item and appends show_less, false joins the first
 * itemSize items and appends show_more only when items remain hidden.
 */
private fun setTextWithToggle(
    capitalized: List<String>,
    context: Context,
    itemSize: Int,
    items: List<String>,
    textView: AppCompatTextView,
    showFull: Boolean,
) {
    val baseText = if (showFull) {
        capitalized.joinToString(", ") + context.getString(R.string.show_less)
    } else {
        // With five items and itemSize 3 this gives "A, B, C" plus show_more. With three or fewer
        // items nothing is appended, so normally no link is found.
        val visibleText = capitalized.take(itemSize).joinToString(", ")
        val moreIndicator =
            if (items.size > itemSize) context.getString(R.string.show_more) else ""
        "$visibleText$moreIndicator"
    }

    val text = baseText
    val spannable = SpannableString(text)

    val linkText =
        if (showFull) context.getString(R.string.show_less) else context.getString(R.string.show_more)
    // The span covers the first occurrence of the toggle label in the built text.
    val startIndex = text.indexOf(linkText)
    val endIndex = startIndex + linkText.length

    if (startIndex != -1) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Each tap flips showFull and replaces the TextView's text with a newly built
                // spannable.
                setTextWithToggle(
                    capitalized,
                    context,
                    itemSize,
                    items,
                    textView,
                    !showFull
                ) // Toggle on click
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = (context.getColor(R.color.get_keycode_blue))
            }
        }
        spannable.setSpan(
            clickableSpan,
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod is what sends taps to the span, and it is set only when a toggle
        // label was found.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    textView.text = spannable
}

/**
 * Helper function to make a View visible
 */
fun View.show() {
    this.visibility = View.VISIBLE
}

/**
 * Helper function to make a View [View.GONE]
 */
fun View.hide() {
    this.visibility = View.GONE
}

/**
 * Both View.show() and show(View) would compile to the same JVM signature, so JvmName renames
 * these for Java callers as showView and hideView.
 */
@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

/**
 * Helper function to hide the keyboard from the view
 *
 */
fun hideKeyboard(context: Context, view: View) {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The flags argument 0 passes no extra hide options.
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
