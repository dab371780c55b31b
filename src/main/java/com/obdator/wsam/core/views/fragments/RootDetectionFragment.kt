/*
 * Shows a warning icon when the app config reports a rooted device, and lets the user tap to slide
 * a text panel open or closed. onCreateView stores the binding that every later method uses, and
 * onViewCreated then runs the root check, which sets the tap listener only on rooted devices. Each
 * tap flips isExpanded and animates the width of expandableContent over 600 ms, either out to the
 * measured width of expandText plus its padding or back to zero. Listeners on each animation's end
 * then change the line count or swap the icon back in.
 */
package com.obdator.wsam.core.views.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.LayoutRootDetectionBinding
import com.obdator.wsam.core.platform.IAppConfigs

class RootDetectionFragment : Fragment() {

    private lateinit var binding: LayoutRootDetectionBinding
    /**
     * Fetched from Injection.Registry when the fragment object is constructed, before any view
     * exists.
     */
    private val appConfigs: IAppConfigs = Injection.Registry.get(IAppConfigs::class)
    /**
     * Flipped as soon as an animation starts, not when it ends, so a tap during an animation
     * reverses direction from the current width.
     */
    private var isExpanded = false

    companion object {
        private const val DEFAULT_LINE_COUNT = 1
        private const val MAXIMUM_LINE_COUNT = 2
        private const val WARNING_ICON_ANIMATION_DURATION = 600L
        private const val WIDTH_TO_COLLAPSE_TO = 0
    }

    /**
     * The binding is lateinit, so any method that touches it before this runs throws; run returns
     * root as the fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LayoutRootDetectionBinding.inflate(inflater).run {
        binding = this
        root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootCheck()
    }

    private fun rootCheck() {
        // When the device is not reported rooted, no click listener is set, so the panel never
        // toggles.
        if (appConfigs.deviceRooted()) {
            binding.placeholderIcon.show()
            binding.expandableLayout.setOnClickListener {
                toggleExpansion()
            }
        }
    }

    private fun toggleExpansion() {
        when (isExpanded) {
            true -> collapseView()
            false -> {
                expandView()
                // mainLay is shown as expansion starts and is hidden again only at the end of a
                // collapse.
                binding.mainLay.show()
            }
        }
    }

    private fun expandView() = binding.run {
        placeholderIcon.hide()
        // The target width is the single-line text width plus left and right padding: for example,
        // 180 px of text with 16 px of padding on each side gives 212 px.
        val textWidth = expandText.paint.measureText(expandText.text.toString())
        val textPaddedWidth = (textWidth + expandText.paddingLeft)
        val finalWidth = textPaddedWidth + expandText.paddingRight
        // Starting from the current width keeps an interrupted collapse from jumping.
        val expandAnim = ValueAnimator.ofInt(expandableContent.width, finalWidth.toInt())
        expandAnim.duration = WARNING_ICON_ANIMATION_DURATION
        expandAnim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            // Each frame writes the animated value as the new width, then asks mainLay to lay out
            // again.
            expandableContent.layoutParams = expandableContent.layoutParams.apply {
                width = value
            }
            mainLay.requestLayout()
        }
        expandAnim.start()
        isExpanded = true
        startListeningToExpandAnimation(expandAnim)
    }

    private fun startListeningToExpandAnimation(expandAnim: ValueAnimator) {
        expandAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                // The text may wrap to a second line only once the panel has reached full width.
                binding.expandText.maxLines = MAXIMUM_LINE_COUNT
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

        })
    }

    private fun collapseView() = binding.run {
        // Shrinks to one line before the width starts to drop.
        expandText.maxLines = DEFAULT_LINE_COUNT
        val collapseAnim = ValueAnimator.ofInt(expandableContent.width, WIDTH_TO_COLLAPSE_TO)
        collapseAnim.duration = WARNING_ICON_ANIMATION_DURATION
        collapseAnim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            expandableContent.layoutParams = expandableContent.layoutParams.apply {
                width = value
            }
            mainLay.requestLayout()
        }
        collapseAnim.start()
        isExpanded = false
        startListeningToCollapseAnimation(collapseAnim)
    }

    private fun startListeningToCollapseAnimation(collapseAnim: ValueAnimator) {
        collapseAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {

            }

            override fun onAnimationEnd(p0: Animator) {
                // The icon returns and mainLay hides only after the width has reached zero.
                binding.placeholderIcon.show()
                binding.mainLay.hide()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

        })
    }

}
