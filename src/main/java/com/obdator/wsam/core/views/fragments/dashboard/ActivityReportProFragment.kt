/*
 * Shows the user's safety score as a thumb that slides up a vertical meter while a risk-coloured
 * background fades in. onCreateView sets up the background and back arrow through
 * IDashboardAction, starts observing the ISafetyScore flow, and turns the meter's dp sizes into
 * pixel distances held in sliderTopHeight and levelHeight. Each score is rounded up and matched to
 * the highest fixed level not above it. That level gives a negative translationY and a risk
 * category, which drive two one-second animations. The summary button navigates on and passes this
 * screen as the source.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentActivityReportProBinding
import com.obdator.wsam.core.scoring.ISafetyScore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActivityReportProFragment : Fragment() {
    private lateinit var binding: FragmentActivityReportProBinding
    /**
     * Pixel distance the thumb travels from the bottom to the top of the meter; stays zero until
     * prepareTheRequiredMetricsForAnimations runs.
     */
    private var sliderTopHeight: Float = 0f
    /**
     * Pixel height of one of the nine stops, that is, sliderTopHeight divided by nine.
     */
    private var levelHeight: Float = 0f

    private val safetyScore by Injection.Registry.inject(ISafetyScore::class)
    private val dashboardAction by Injection.Registry.inject(IDashboardAction::class)

    companion object {
        // ------------- Metric Fixed Scores Begin  --------------
        private const val SCORE_LEVEL_10 = 100.0f; private const val SCORE_LEVEL_9 = 92.0f
        private const val SCORE_LEVEL_8 = 84.0f; private const val SCORE_LEVEL_7 = 75.0f
        private const val SCORE_LEVEL_6 = 62.5f; private const val SCORE_LEVEL_5 = 50.0f
        private const val SCORE_LEVEL_4 = 42.0f; private const val SCORE_LEVEL_3 = 37.5f
        private const val SCORE_LEVEL_2 = 25.0f; private const val SCORE_LEVEL_1 = 12.5f
        private const val SCORE_LEVEL_0 = 0.0f
        // ------------- Metric Fixed Scores End  --------------

        private const val SAFE = "SAFE"
        private const val MODERATELY_SAFE = "MODERATELY SAFE"
        private const val MODERATELY_RISKY = "MODERATELY RISKY"
        private const val RISKY = "RISKY"

        private const val MAX_SCORE = 100.0f
        private const val SLIDER_HEIGHT = 138f
        private const val NUMBER_OF_THUMB_STOPPAGES = 9f
        private const val THUMB_HEIGHT = 15f
        private const val ANIMATION_DURATION = 1000L

        // Sent under the "source" key so the summary screen can tell it was opened from here.
        private const val REPORT_PRO = 100
        private const val SOURCE_FRAGMENT = "source"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentActivityReportProBinding.inflate(layoutInflater)

        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(view = binding.root)
        observeSafetyScore()
        // Runs inside onCreateView, so the pixel sizes exist before any score is handled: the
        // observer fires only once the view lifecycle has started, and the level is set another
        // 800 ms later.
        prepareTheRequiredMetricsForAnimations()

        binding.btnActivitySummary.setOnClickListener {
            val args = bundleOf(SOURCE_FRAGMENT to REPORT_PRO)
            dashboardAction.navigate(
                binding.root,
                R.id.action_activityReportProFragment_to_activityReportFragment,
                args
            )
        }

        return binding.root
    }

    private fun observeSafetyScore() {
        safetyScore.safetyScore.asLiveData(lifecycleScope.coroutineContext).observe(viewLifecycleOwner) {score ->

            if (Math.ceil(score.toDouble()).toFloat() == SCORE_LEVEL_10) {
                binding.tvMessageOnScore.text = requireContext().getString(R.string.congrats_on_your_score)
            }

            // Each emission launches its own delayed update, so every new score schedules its own
            // animation 800 ms later.
            lifecycleScope.launch {
                delay(800L)
                setTheLevelOnScoreMeter(Math.ceil(score.toDouble()).toFloat())
            }
        }
    }

    fun setTheLevelOnScoreMeter(score: Float) {
        // Built on every call so it reads the current sliderTopHeight and levelHeight; the offsets
        // are negative because a negative translationY moves the thumb up.
        val levelCalcMap = mapOf(
            SCORE_LEVEL_10 to Pair(-sliderTopHeight, SAFE),
            SCORE_LEVEL_9 to Pair(-(levelHeight * 8), SAFE),
            SCORE_LEVEL_8 to Pair(-(levelHeight * 7), SAFE),
            SCORE_LEVEL_7 to Pair(-(levelHeight * 6.5f), MODERATELY_SAFE),
            SCORE_LEVEL_6 to Pair(-(levelHeight * 5.5f), MODERATELY_SAFE),
            SCORE_LEVEL_5 to Pair(-(levelHeight * 5.0f), MODERATELY_SAFE),
            SCORE_LEVEL_4 to Pair(-(levelHeight * 4.0f), MODERATELY_RISKY),
            SCORE_LEVEL_3 to Pair(-(levelHeight * 3f), MODERATELY_RISKY),
            SCORE_LEVEL_2 to Pair(-(levelHeight * 2f), MODERATELY_RISKY),
            SCORE_LEVEL_1 to Pair(-levelHeight, RISKY),
            SCORE_LEVEL_0 to Pair(0.0f, RISKY)
        )

        // Use the level peak to which the score is supposed to set the Slider's position at
        val hitLevelFromScore = mutableListOf(
            SCORE_LEVEL_0, SCORE_LEVEL_1, SCORE_LEVEL_2, SCORE_LEVEL_3,
            SCORE_LEVEL_4, SCORE_LEVEL_5, SCORE_LEVEL_6, SCORE_LEVEL_7,
            SCORE_LEVEL_8, SCORE_LEVEL_9, SCORE_LEVEL_10,
        ).asSequence().filter { levelPeak ->
            levelPeak <= score
        }.maxOrNull()

        // Example at density 2: sliderTopHeight is 276 − 30 = 246 px and levelHeight is about 27.3
        // px. A score of 81 picks peak 75, so the thumb goes to −(27.3 × 6.5) ≈ −177.7 px with
        // MODERATELY_SAFE. A negative score leaves no peak, so nothing moves, and any score of 100
        // or more picks the top level.
        hitLevelFromScore?.let { levelPeak -> levelCalcMap[levelPeak]?.let { levelData ->
                moveTheSliderUpWithBgFadedIn(levelData.first, levelData.second)
            }
        }
    }

    private fun prepareTheRequiredMetricsForAnimations() {
        requireContext().resources.displayMetrics.density.let {
            sliderTopHeight = (SLIDER_HEIGHT * it) - (THUMB_HEIGHT * it)
            levelHeight = (sliderTopHeight) / NUMBER_OF_THUMB_STOPPAGES
        }
    }

    private fun moveTheSliderUpWithBgFadedIn(
        level: Float, riskCategory: String,
    ) {
        // The background is swapped before the fade, so the new colour is what fades in from
        // transparent.
        binding.scoreMeter.backgroundView.background = getTheRequiredBgBasedOnRisk(riskCategory)

        val fadeInBackground = ObjectAnimator.ofFloat(
            binding.scoreMeter.backgroundView,
            View.ALPHA,
            0f,
            1f
        ).apply { duration = ANIMATION_DURATION }

        // Only the end value is given, so the thumb animates from its current translationY and a
        // later score slides on from where the previous one stopped.
        val slideUpAnim = ObjectAnimator
            .ofFloat(binding.scoreMeter.sliderThumb, View.TRANSLATION_Y, level)
            .apply {
                duration = ANIMATION_DURATION
                addListener(object : AnimatorListenerAdapter() {
                    // Keep the thumb at the final level once the slide ends
                    override fun onAnimationEnd(animation: Animator) {
                        binding.scoreMeter.sliderThumb.translationY = level
                    }
                })
            }

        // Call the function to play the animations together
        playTheAnimationsTogether(fadeInBackground, slideUpAnim)

    }

    private fun getTheRequiredBgBasedOnRisk(riskCategory: String): Drawable {
        val mapOfBgOnRisk = mapOf(
            SAFE to R.drawable.rounded_rectangle_bg_safe,
            MODERATELY_SAFE to R.drawable.rounded_rectangle_bg_moderate_safe,
            MODERATELY_RISKY to R.drawable.rounded_rectangle_bg_moderate_risky,
            RISKY to R.drawable.rounded_rectangle_bg_risky
        )

        // A category outside the four known ones falls back to the grey background; passing null
        // resolves the drawable without a theme.
        return requireContext().resources.getDrawable(
            mapOfBgOnRisk[riskCategory] ?: R.drawable.rounded_rectangle_bg_grey,
            null
        )
    }

    private fun playTheAnimationsTogether(fadeAnim: ObjectAnimator, slideAnim: ObjectAnimator) {
        // Both animators start together with the same one-second duration, so the fade and the
        // slide finish at the same time.
        AnimatorSet().apply { playTogether(fadeAnim, slideAnim) }.start()
    }

}
