/*
 * Shows three side-by-side stat columns, each made of an icon, a number and a label, inflated from
 * the report_stats layout into this ConstraintLayout. Each child view is looked up once, when the
 * view is built, and kept in a field. Callers then fill each column through its own setters, in
 * any order.
 */
package com.obdator.wsam.core.views.fragments

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.PrettyNumber

class ReportStats(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {
    /**
     * Passing this as the root attaches the inflated children to this view and returns this view,
     * so the lookups below search those children.
     */
    private val componentView = LayoutInflater.from(context).inflate(R.layout.report_stats, this)
    private val leftIndicator: ImageView = componentView.findViewById(R.id.leftIndicator)
    private val leftCount: TextView = componentView.findViewById(R.id.leftCount)
    private val leftText: TextView = componentView.findViewById(R.id.leftText)

    private val centerIndicator: ImageView = componentView.findViewById(R.id.centerIndicator)
    private val centerCount: TextView = componentView.findViewById(R.id.centerCount)
    private val centerText: TextView = componentView.findViewById(R.id.centerText)

    private val rightIndicator: ImageView = componentView.findViewById(R.id.rightIndicator)
    private val rightCount: TextView = componentView.findViewById(R.id.rightCount)
    private val rightText: TextView = componentView.findViewById(R.id.rightText)

    /**
     * indicator is a drawable resource id and is set directly as the image.
     */
    fun leftIndicator(indicator: Int) {
        leftIndicator.setImageResource(indicator)
    }

    /**
     * The count is passed through PrettyNumber.format and shown as that result, not as the raw
     * integer.
     */
    fun leftCount(count: Int) {
        leftCount.text = PrettyNumber.format(count)
    }

    fun leftText(text: String) {
        leftText.text = text
    }

    /**
     * The tag is stored on the count view, not on the label, so anything reading it must read
     * leftCount.
     */
    fun leftViewTag(tag: String) {
        leftCount.tag = tag
    }


    ////  mid view
    fun centerIndicator(indicator: Int) {
        centerIndicator.setImageResource(indicator)
    }

    /**
     * Formatted the same way as the left count.
     */
    fun centerCount(count: Int) {
        centerCount.text = PrettyNumber.format(count)
    }

    fun centerText(text: String) {
        centerText.text = text
    }

    /**
     * As on the left side, the tag goes on the count view.
     */
    fun centerViewTag(tag: String) {
        centerCount.tag = tag
    }


    //// right view
    fun rightIndicator(indicator: Int) {
        rightIndicator.setImageResource(indicator)
    }

    fun rightCount(count: Int) {
        rightCount.text = PrettyNumber.format(count)
    }

    fun rightText(text: String) {
        rightText.text = text
    }

    /**
     * As on the left side, the tag goes on the count view.
     */
    fun rightViewTag(tag: String) {
        rightCount.tag = tag
    }

}
