/*
 * Shows a non-cancelable processing dialog driven by one Lottie animation that holds a looping
 * progress segment, a success segment and a failure segment. While state is PROGRESS the progress
 * segment repeats. dismiss(success) only switches the state; the update listener then jumps to the
 * matching segment when the progress loop next ends, and dismisses once that segment has played.
 * On dismissal the final state is sent to the target fragment, and then the state and the
 * animation are reset.
 */
package com.obdator.wsam.core.views.fragments.mitigation

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.obdator.wsam.core.R
import kotlin.math.abs

class MitigationProcessingDialogFragment : DialogFragment() {
    private var state = MitigationDialogState.PROGRESS

    companion object {
        private const val STATE = "ANIMATION_STATE"

        /**
         * Segment bounds are frame numbers converted to 0..1 progress fractions; for example,
         * PROGRESS_END is 118/841, about 0.140.
         */
        private const val TOTAL_FRAMES = 841f
        private const val PROGRESS_START = 1f / TOTAL_FRAMES
        private const val PROGRESS_END = 118f / TOTAL_FRAMES
        private const val SUCCESS_START = 237f / TOTAL_FRAMES
        private const val SUCCESS_END = 400f / TOTAL_FRAMES
        private const val FAIL_START = 660f / TOTAL_FRAMES
        private const val FAIL_END = 825f / TOTAL_FRAMES
        /**
         * Window for matching a progress value, about 8.4 of the 841 frames, because update
         * callbacks rarely land exactly on a boundary frame.
         */
        private const val TOLERANCE = 0.01f
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.mitigation_processing_animation, container, false)
        val animationView = rootView.findViewById<LottieAnimationView>(R.id.mitigationAnimationView)

        animationView.repeatCount = LottieDrawable.INFINITE
        animationView.playAnimation()

        // Loops the progress segment until a result is set, then jumps to the
        // matching result segment and dismisses when it has played
        animationView.addAnimatorUpdateListener { valueAnimator ->
            var currentProgress = valueAnimator.animatedValue as Float
            when (state) {
                MitigationDialogState.PROGRESS -> {
                    if (currentProgress >= PROGRESS_END) {
                        animationView.progress = PROGRESS_START
                    }
                }
                MitigationDialogState.SUCCESS -> {
                    // The jump waits until the progress loop reaches its end, so the current loop
                    // finishes before the result segment starts.
                    if (abs(currentProgress - PROGRESS_END) < TOLERANCE) {
                        animationView.progress = SUCCESS_START
                    }
                    if (abs(currentProgress - SUCCESS_END) < TOLERANCE) {
                        dismissAllowingStateLoss()
                    }
                }
                MitigationDialogState.FAIL -> {
                    if (abs(currentProgress - PROGRESS_END) < TOLERANCE) {
                        animationView.progress = FAIL_START
                    }
                    if (abs(currentProgress - FAIL_END) < TOLERANCE) {
                        dismissAllowingStateLoss()
                    }
                }
            }
        }

        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches cannot close it before the result segment plays.
        this.isCancelable = false

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    /**
     * Only records the outcome; the animation listener closes the dialog after the matching
     * segment has played.
     */
    fun dismiss(success: Boolean) {
        state = if (success) {
            MitigationDialogState.SUCCESS
        } else {
            MitigationDialogState.FAIL
        }
    }

    enum class MitigationDialogState {
        PROGRESS, SUCCESS, FAIL
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The result is sent before the reset below, so the receiver gets SUCCESS or FAIL under
        // ANIMATION_STATE with result code 1.
        targetFragment?.onActivityResult(
            targetRequestCode,
            1,
            Intent().putExtra(STATE, state)
        )

        super.onDismiss(dialog)
        state = MitigationDialogState.PROGRESS

        // Rewinds and pauses the animation so a later showing starts at the progress segment.
        val animationView = view?.findViewById<LottieAnimationView>(R.id.mitigationAnimationView)
        animationView?.progress = PROGRESS_START
        animationView?.pauseAnimation()
    }
}
