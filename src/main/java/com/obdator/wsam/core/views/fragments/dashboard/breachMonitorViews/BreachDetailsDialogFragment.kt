/*
 * Shows a full-screen, non-cancelable dialog with a swipeable carousel of breach items for one
 * email, plus dot indicators and an "n of total" page counter. The breach list comes from a view
 * model shared with the parent fragment, and each emission rebuilds the adapter, transformer, dots
 * and counter. The arguments supply "email" and "ClickedPosition". The adapter reads the email
 * field, so "email" must be present before the list is delivered. Action-button clicks from the
 * view model play a brief fade of a "threat resolved" message.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.adapters.BreachDetailsAdapter
import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.FragmentBreachDetailsDialogBinding
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.views.viewModels.BMResultsViewmodel
import kotlinx.coroutines.launch

class BreachDetailsDialogFragment : DialogFragment() {

    internal lateinit var binding: FragmentBreachDetailsDialogBinding
    private lateinit var email: String
    /**
     * Scoped to the parent fragment, so this dialog shares the parent's instance and its list;
     * requireParentFragment throws if this dialog is not shown as a child fragment.
     */
    private val bmResultsViewmodel: BMResultsViewmodel by viewModels(ownerProducer = {requireParentFragment()})
    private var adapter: BreachDetailsAdapter? = null

    companion object {
        private const val OFFSCREEN_PAGE_LIMIT = 3
        private const val SPACE_BETWEEN_DOTS = 8
    }

    /**
     * The window is sized here rather than in onCreateView, so the sizing is applied to the
     * dialog's window by the time the dialog is visible.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // make the window background transparent
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Back presses and outside touches no longer dismiss the dialog, which leaves the close
        // button as the way out.
        dialog?.setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBreachDetailsDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            bundle.getString("email")?.let {
                email = it
            }
        }

        setupCloseButton()
        observeResultsViewmodel()
        // Recorded every time the view is created, including on recreation.
        Injection.Registry.get<IAnalytics>().recordEvent("breach_result_details_carousel")

    }

    private fun observeResultsViewmodel() {
        bmResultsViewmodel.breachList.apply {
            observe(viewLifecycleOwner) {
                // The pair's second element is the list, and each emission runs the full carousel
                // setup again.
                setupBreachDetailsViewPager(it.second)
            }
        }
        // Runs for each click the view model emits: it logs an analytics event and then plays the
        // fade.
        lifecycleScope.launch {
            bmResultsViewmodel.breachActionBtnClick.collect {
                Injection.Registry.get<IAnalytics>().recordEvent("breach_i_understand_click")
                showFadeInAndOut(binding.tvThreatResolved)
            }
        }
    }

    /**
     * The timeline is a 500 ms fade-in, a 1000 ms hold and a 500 ms fade-out, so the view is
     * hidden about 2 seconds after the call.
     */
    internal fun showFadeInAndOut(view: View) {
        // Make sure the view is visible and set initial alpha to 0
        view.show()
        // Alpha is set to 0 first so the fade-in starts from invisible even if the view was left
        // partly visible.
        view.alpha = 0f
        view.show()

        // Fade in the view
        view.animate()
            .alpha(1f)
            .setDuration(500L)
            .withEndAction {
                // Wait for 1 second then fade out the view
                view.postDelayed({
                    // Posted through the view, so the fade-out runs on the UI thread after the
                    // delay.
                    view.animate()
                        .alpha(0f)
                        .setDuration(500L)
                        .withEndAction {
                            // Hide the view when the fade out animation finishes
                            view.hide()
                        }
                }, 1000L) // 1000ms = 1 second
            }
    }

    private fun setupCloseButton() {
        binding.ivClose.setOnClickListener {
            this.dismiss()
        }
    }

    private fun setupBreachDetailsViewPager(breachesList: List<BreachThreatItem>) {
        binding.breachDetailsViewPager.apply {
            addPageTransformerToViewPager()
            // The adapter is also kept in the fragment field, not only on the pager.
            this@BreachDetailsDialogFragment.adapter = BreachDetailsAdapter(breachesList, bmResultsViewmodel, email)
            this.adapter = this@BreachDetailsDialogFragment.adapter
        }

        setupIndicators(breachesList.size)

        arguments?.let { bundle ->
            val position: Int = bundle.getInt("ClickedPosition")
            // Passing false jumps straight to the page without a scroll animation.
            binding.breachDetailsViewPager.setCurrentItem(position, false)
            setCurrentIndicator(position)
            // The position is zero-based but the counter is one-based; for example, position 2 of
            // 5 items shows as 3 of 5.
            binding.tvPageCount.text = getString(R.string.breach_results_page_count, position+1, breachesList.size)
        }

        // The callback is registered after the initial page is set, which is why the dot and
        // counter are set manually above.
        registerPageChangeCallBack(breachesList)
    }

    private fun registerPageChangeCallBack(breachesList: List<BreachThreatItem>){
        binding.breachDetailsViewPager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    setCurrentIndicator(position)
                    binding.tvPageCount.text = getString(R.string.breach_results_page_count, position + 1, breachesList.size)
                }
            })
        }
    }

    private fun addPageTransformerToViewPager() {
        binding.breachDetailsViewPager.apply {
            // Keeps three pages on each side of the current one attached to the pager.
            offscreenPageLimit = OFFSCREEN_PAGE_LIMIT // Keep neighbouring pages loaded for smooth transitions
            (getChildAt(0) as RecyclerView).apply {
                clipToPadding = false
            }
            (getChildAt(0) as RecyclerView).clipChildren = false

            clipToPadding = false
            clipChildren = false

            // Create a transformation for the page
            val compositePageTransformer = CompositePageTransformer().apply {
                addTransformer(MarginPageTransformer(0))
                // Height scales with distance from centre: position 0 gives 1.0, ±0.5 gives 0.925
                // and ±1 gives 0.85, so neighbouring pages look smaller.
                addTransformer { page, position ->
                    page.scaleY = 0.85f + (1 - Math.abs(position)) * 0.15f
                }
            }
            setPageTransformer(compositePageTransformer)
        }
    }

    private fun setupIndicators(count: Int) {
        binding.indicatorLayout.apply {
            // Clearing the old dots first keeps repeated setups from stacking dots.
            removeAllViews()
            // A count of 0 adds no dots.
            for (i in 0 until count) {
                val indicator = ImageView(requireContext()).apply {
                    setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.indicator_inactive
                        )
                    )
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // setMargins takes pixels, so dots are spaced 8 px on each side regardless
                        // of screen density.
                        setMargins(SPACE_BETWEEN_DOTS, 0, SPACE_BETWEEN_DOTS, 0)
                    }
                }
                addView(indicator)
            }
        }
    }

    private fun setCurrentIndicator(index: Int) {
        binding.indicatorLayout.apply {
            val childCount = childCount
            // An index outside the dot range leaves every dot inactive.
            for (i in 0 until childCount) {
                // The cast holds because setupIndicators adds only ImageViews to this layout.
                val imageView = getChildAt(i) as ImageView
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), if (i == index) {
                            R.drawable.indicator_active
                        } else {
                            R.drawable.indicator_inactive
                        }
                    )
                )
            }
        }
    }
}
