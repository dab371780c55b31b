/*
 * Shows the breach scan results for one email. It reads the email and uniqueKey arguments, asks
 * BMResultsViewmodel for the breach list, and on success stores the list in breachesList and
 * builds the list adapter, the paywall banner, the count text and the hide-reviewed switch. Flows
 * from the view model drive the error dialog, row refreshes, the account link and the opening of
 * BreachDetailsDialogFragment. breachesList and bmThreatsAdapter are set only on a successful
 * result, so the refreshList and breachItemClick handlers depend on a success arriving first.
 * Adapter positions and breachesList positions differ while the switch filters, so handlers map
 * between them with indexOf.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModel
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModelFactory
import com.obdator.wsam.core.breachMonitor.adapters.BreachThreatsAdapter
import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import com.obdator.wsam.core.breachMonitor.viewmodel.EmailViewmodel
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.createSpannableStringWithLink
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.FragmentBMResultsBinding
import com.obdator.wsam.core.model.dashboard.ThreatDetectionState
import com.obdator.wsam.core.platform.ICommonDialog
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction
import com.obdator.wsam.core.views.viewModels.BMResultsViewmodel
import kotlinx.coroutines.launch

class BMResultsFragment : Fragment() {

    /**
     * Assigned in onCreateView and replaced each time a view is created.
     */
    lateinit var binding: FragmentBMResultsBinding
    /**
     * Rebuilt by setUpBreachThreatsAdapter on every successful result; the switch and the refresh
     * handler work on this instance.
     */
    lateinit var bmThreatsAdapter: BreachThreatsAdapter
    private val bmResultsViewmodel: BMResultsViewmodel by viewModels()
    private val emailViewmodel: EmailViewmodel by viewModels()
    /**
     * Resolved through Injection.Registry delegates rather than passed in, so they are available
     * without constructor arguments.
     */
    private val connChecker: IConnChecker by Injection.Registry.inject(IConnChecker::class)
    internal val analytics: IAnalytics by Injection.Registry.inject(IAnalytics::class)
    internal val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    internal val commonDialog: ICommonDialog by Injection.Registry.inject(ICommonDialog::class)
    /**
     * The factory needs requireContext, so this view model can only be first touched while the
     * fragment is attached.
     */
    private val subscriptionVM: SubscriptionViewModel by viewModels {
        SubscriptionViewModelFactory(requireContext())
    }
    /**
     * The full, unfiltered result; the adapter may hold a filtered subset of it.
     */
    lateinit var breachesList: List<BreachThreatItem>

    companion object {
        // Bundle key for the breach's index in breachesList, not its row in the adapter.
        const val CLICKED_POSITION = "ClickedPosition"
        // Fragment tag under which the details dialog is shown in childFragmentManager.
        private const val TAG = "BreachDetailsDialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and without the container, so the root
        // is not attached here.
        binding = FragmentBMResultsBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(view = binding.root, context = requireContext())
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the offline alert appears again each time the user comes
        // back while offline.
        if (!connChecker.isNetworkConnected(requireContext())) {
            connChecker.showAlertBecauseUserIsOffline(requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both default to empty; if either is missing or empty, no request is made and no
        // observers are attached.
        val email = arguments?.getString("email", "")
        val uniqueKey = arguments?.getString("uniqueKey", "")
        if (!email.isNullOrEmpty() && !uniqueKey.isNullOrEmpty()) {
            binding.tvEmail.text = email
            getBreachesList(Pair(email, uniqueKey))
            observeViewmodel()
        }
    }

    private fun getBreachesList(emailAndUniqueKey: Pair<String, String>) {
        bmResultsViewmodel.getBreachesList(emailAndUniqueKey)
    }

    private fun observeViewmodel() {
        // Each emission is a pair of success flag and list; on failure the list is still read for
        // its size.
        bmResultsViewmodel.breachList.observe(viewLifecycleOwner) { (isSuccess, breachesList) ->
            lifecycleScope.launch {
                if (isSuccess) {
                    this@BMResultsFragment.breachesList = breachesList
                    // For example, three breaches give the UNSAFE background, a breach-found
                    // banner and the multiple-breaches message with "3".
                    val size = breachesList.size
                    updateResultPageUI(size)
                    setUpBreachThreatsAdapter()
                    binding.progressBar.hide()
                    // Called on every success emission, so each emission adds another license
                    // collector.
                    paywallBanner(size > 0)
                    binding.tvBreachesFoundCount.text = getBreachMessage()
                    handleSwitchButton()
                } else {
                    // On failure the list is not stored; only the empty or non-empty layout and
                    // the progress bar are shown.
                    updateResultPageUI(breachesList.size)
                    binding.progressBar.show()
                }
            }
        }

        // These collectors run on the view's lifecycle and are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            bmResultsViewmodel.breachResultsError.collect {
                commonDialog.errorDialog(
                    title = getString(R.string.something_went_wrong),
                    msg = it.error ?: getString(R.string.unknown_error_occurred),
                    closeText = R.string.got_it,
                    context = requireContext()
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            bmResultsViewmodel.refreshList.collect {
                // Redraws the row of the breach marked reviewed in the details dialog; the dialog's
                // position indexes breachesList, the row's the list the adapter shows.
                bmThreatsAdapter.refreshListBasedOnResolvedState(
                    bmThreatsAdapter.breachThreatsList.indexOf(breachesList[it.first]), it.second)
                // Re-applies the layout and count text after a breach changes its reviewed state.
                updateResultPageUI(breachesList.size)
                binding.tvBreachesFoundCount.text = getBreachMessage()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            bmResultsViewmodel.breachActionBtnClick.collect {
                if (it) {
                    openSupportLink(getString(R.string.login_to_my_account_link))
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // For example, with breachesList [A reviewed, B, C] and the switch on, the adapter
            // shows [B, C]; a click on row 1 is C, which maps to position 2.
            bmResultsViewmodel.breachItemClick.collect { clickedPosition ->
                val email = binding.tvEmail.text.toString().trim()
                // The clicked position indexes the list the adapter shows, which the switch may
                // have filtered; the details take the breach's position in breachesList.
                val position = breachesList.indexOf(bmThreatsAdapter.breachThreatsList[clickedPosition])
                val uniqueKey = arguments?.getString("uniqueKey")
                val fullName = breachesList[position].breachTitle

                val screenName = "breachResultDetailFragment"
                val bundle = Bundle().apply {
                    putInt(CLICKED_POSITION, position)
                    putString("uniqueKey", uniqueKey)
                    putString("email", email)
                    putString("fullName", fullName)
                }
                // Navigation goes through the view model and comes back through nextScreen, which
                // opens the dialog.
                bmResultsViewmodel.navigateToNextScreen(
                    navigateScreen = screenName,
                    navigateBundle = bundle
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The details dialog takes this fragment's view model as its parent fragment's.
            bmResultsViewmodel.nextScreen.collect { (_, bundle) ->
                BreachDetailsDialogFragment().apply { arguments = bundle }.show(childFragmentManager, TAG)
            }
        }
    }

    /**
     * The count picks the string. Zero gives the no-breach text, 1 gives the single form with "1",
     * and 4 gives the multiple form with "4".
     */
    internal fun getBreachMessage(): CharSequence = when (breachesList.size) {
        0 -> getString(R.string.no_data_breach_found)
        1 -> getString(
            R.string.single_breach_found,
            breachesList.size.toString()
        )
        else -> getString(
            R.string.multiple_breaches_found,
            breachesList.size.toString()
        )
    }

    internal fun updateResultPageUI(size: Int) {
        // Each call registers another observer of the last-scan time; refreshList calls this again
        // on every emission.
        bmResultsViewmodel.lastBreachScannedTime.observe(viewLifecycleOwner) { timeStamp ->
            binding.lastScanValue.text = getString(R.string.last_scanned, timeStamp)
        }
        // The analytics event is recorded on every call, including refreshes, not only on the
        // first load.
        if (size > 0) {
            analytics.recordEvent("breach_data_found")
            binding.scanResultsParent.show()
            binding.noBreachFoundParent.hide()
            dashboardAction.changeBackground(binding.root, ThreatDetectionState.UNSAFE)
        } else {
            analytics.recordEvent("breach_data_not_found")
            // Skipped when the fragment is detached; the link text is then left unchanged.
            context?.run {
                binding.noBreachLearnMore.text = this.createSpannableStringWithLink(
                    getString(R.string.learn_more_text_bold_part),
                    getString(R.string.learn_more_text),
                    "https://help.example/solution?id=4451",
                    true
                )
                // Without LinkMovementMethod the span in the learn-more text is not clickable.
                binding.noBreachLearnMore.movementMethod = LinkMovementMethod.getInstance()
            }
            binding.scanResultsParent.hide()
            binding.noBreachFoundParent.show()
            dashboardAction.changeBackground(
                binding.root,
                ThreatDetectionState.SAFE
            )
        }
    }

    private fun paywallBanner(breachFound: Boolean) {
        // Each call starts a new collector on the view's lifecycleScope. The banner is rebuilt
        // every time the license state emits.
        viewLifecycleOwner.lifecycleScope.launch {
            // The value is compared with true, so a null license state counts as no license. A
            // license selects the license banner whether or not breaches were found.
            subscriptionVM.allStateLicense.collect { hasIdpLicense ->
                when {
                    hasIdpLicense == true -> paywallBannerWithIDPLicenseAndBreachFound()
                    breachFound -> paywallBannerWithNoIDPAndBreachFound()
                    else -> paywallBannerWithNoIDPAndNoBreachFound()
                }
            }
        }
    }

    /**
     * Every banner variant sets the title, the button text and the listener, then shows the
     * banner. Each call replaces the previous click listener.
     */
    internal fun paywallBannerWithNoIDPAndNoBreachFound() {
        binding.paywallBanner.paywallBannerTitle.text =
            getString(R.string.no_breach_found_no_idp)
        binding.paywallBanner.paywallButton.text =
            getString(R.string.learn_more_id_monitoring)
        binding.paywallBanner.paywallButton.setOnClickListener {
            analytics.recordEvent("breach_notfound_noidp_learnmore_click")
            openSupportLink("https://help.example/solution?id=4451")
        }
        binding.paywallBanner.root.show()
    }

    /**
     * Shown when breaches exist and there is no license; it opens the same support link as the
     * no-breach variant.
     */
    internal fun paywallBannerWithNoIDPAndBreachFound() {
        binding.paywallBanner.paywallBannerTitle.text =
            getString(R.string.breach_found_no_idp)
        binding.paywallBanner.paywallButton.text =
            getString(R.string.upgrade_now)
        binding.paywallBanner.paywallButton.setOnClickListener {
            analytics.recordEvent("breach_found_noidp_upgrade_click")
            openSupportLink("https://help.example/solution?id=4451")
        }
        binding.paywallBanner.root.show()
    }

    /**
     * Shown for any license holder; the button opens the account login link from resources.
     */
    internal fun paywallBannerWithIDPLicenseAndBreachFound() {
        binding.paywallBanner.paywallBannerTitle.text =
            getString(R.string.user_with_active_id_plan)
        binding.paywallBanner.paywallButton.text =
            getString(R.string.login_to_myaccount)
        binding.paywallBanner.paywallButton.setOnClickListener {
            analytics.recordEvent("breach_active_idp_plan_myaccount_click")
            openSupportLink(getString(R.string.login_to_my_account_link))
        }
        binding.paywallBanner.root.show()
    }

    internal fun handleSwitchButton() {
        // The listener reads breachesList when it is toggled, so it works on the list stored by
        // the latest successful result.
        binding.switchHideResolvedThreats.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                // Hides breaches already marked reviewed; turning the switch off restores the full
                // list.
                val filteredList = breachesList.filter { !it.isReviewed }
                bmThreatsAdapter.updateList(filteredList)
            }else {
                bmThreatsAdapter.updateList(breachesList)
            }
        }
    }

    private fun openSupportLink(supportLink: String) {
        // Runs only while the fragment has a context; otherwise the link is silently ignored.
        context?.run {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(supportLink)))
        }
    }

    internal fun setUpBreachThreatsAdapter() {
        val userEmail = binding.tvEmail.text.toString().trim()
        // The adapter starts with the full list and receives the view model and the trimmed email
        // shown on screen.
        bmThreatsAdapter = BreachThreatsAdapter(
            breachThreatsList = breachesList,
            bmResultsViewmodel = bmResultsViewmodel,
            email = userEmail
        )
        val divider =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)

        binding.breachesListRecyclerView.run {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            setHasFixedSize(true)
            addItemDecoration(divider)
            adapter = bmThreatsAdapter
        }

        // Records the scan time for this email once the results are displayed.
        emailViewmodel.updateLastScannedTime(userEmail)
    }
}
