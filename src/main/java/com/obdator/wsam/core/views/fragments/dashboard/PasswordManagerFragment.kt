/*
 * Shows the password manager screen with three actions: an account portal web page, an external
 * password app (or its store page when that app is absent), and a keycode dialog. onCreateView
 * inflates the layout, applies the shared dashboard background, back action and toolbar title, and
 * wires each button. The keycode button stays hidden behind a spinner until keycodes arrive or the
 * keycode API reports completion. keyCodeList is written by the LiveData observer and read by the
 * click listener, so a tap hands over whatever keycodes have arrived so far, possibly none.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.KeycodeUtility
import com.obdator.wsam.core.platform.IKeycodeInfo
import com.obdator.wsam.core.platform.ILaunchAction
import com.obdator.wsam.core.platform.analytics.IAnalytics

class PasswordManagerFragment : Fragment() {

    companion object {
        /**
         * Keycodes in this license category are left out of the list offered to the user.
         */
        private const val WEBROOT_MOBILE_SECURITY = "adp"
        // Last Pass
        private const val PACKAGE_NAME = "com.lastpass.lpandroid"
        /**
         * The package name and store page are passed together to launchRequiredApp.
         */
        private const val PLAY_STORE_LASTPASS_LINK = "play.google.com/store/apps/details?id=com.lastpass.lpandroid&hl=en"
    }

    private val keycodeCheck by Injection.Registry.inject(IKeycodeInfo::class)

    /**
     * Cleared and refilled on each LiveData emission, so keycodes from earlier emissions never
     * pile up as duplicates.
     */
    private val keyCodeList: MutableList<String> = mutableListOf()

    private val connChecker by Injection.Registry.inject(IConnChecker::class)
    private val launchAction by Injection.Registry.inject(ILaunchAction::class)
    private val dashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics by Injection.Registry.inject(IAnalytics::class)

    private lateinit var getKeyCodeBtn: TextView
    private lateinit var openLastPassBtn: Button
    private lateinit var keyCodeLoadingSpinner: View

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.password_manager, container, false)
        // The layout was inflated with attachToRoot false, so rootView here is the inflated layout
        // itself, and that layout gets the background.
        view.rootView.let(dashboardAction::updateViewBackground)
        getKeyCodeBtn = view.findViewById(R.id.getKeyCode)
        keyCodeLoadingSpinner = view.findViewById(R.id.keycode_loading_spinner)
        dashboardAction.backNavigationAction(view)
        accountPortalAction(view)
        lastPassButtonAction(view)
        // Runs after getKeyCodeBtn and the spinner are bound, because the observers and the click
        // listener below touch both lateinit fields.
        setupKeyCode()
        val titlePM = resources.getString(R.string.passwordMangerTitle)
        dashboardAction.toolbarStateListener(view, titlePM)
        analytics.recordEvent("pwd_mgr")
        return view
    }

    override fun onResume() {
        super.onResume()
        analytics.recordScreen("Password Manager", "PasswordManagerFragment")
    }

    private fun setupKeyCode() {
        // Tied to viewLifecycleOwner, so a recreated view registers a fresh observer and still
        // receives the latest keycode list.
        keycodeCheck.getKeyCode().observe(viewLifecycleOwner) { keyCodeListFromAPI ->
            keyCodeList.clear()
            // For example, three keycodes where one is in the excluded category and one is expired
            // leave one, which is passed through KeycodeUtility.withInterval before being stored.
            val validKeyCodes = keyCodeListFromAPI.asSequence()
                    .filterNot {
                        it.licenseCategory == WEBROOT_MOBILE_SECURITY || it.isExpired()
                    }
                    .map { KeycodeUtility.withInterval(it.keycode) }
                    .toList()
            keyCodeList.addAll(validKeyCodes)
            // Even an empty result reveals the button, so a tap then opens the dialog with an
            // empty list.
            showKeyCodeButton()
        }

        // Second way to reveal the button: only a true status counts, and null or false leave the
        // spinner showing. The update goes through the activity's UI thread and is skipped when
        // the fragment has no activity.
        keycodeCheck.apiStatus.subscribe(this) { _, hasCompleted ->
            if (hasCompleted == true) {
                this.activity?.runOnUiThread {
                    showKeyCodeButton()
                }
            }
        }

        getKeyCodeBtn.setOnClickListener {
            // Offline taps show an alert instead of the dialog, and the analytics event is
            // recorded only for online taps.
            if (connChecker.isNetworkConnected(requireContext())) {
                analytics.recordEvent("get_my_keycode")
                this.getContext()?.let { ctx ->
                    launchAction.launchKeycodeDialog(ctx, keyCodeList)
                }
            } else {
                connChecker.showAlertBecauseUserIsOffline(requireContext())
            }
        }
    }

    private fun showKeyCodeButton() {
        keyCodeLoadingSpinner.visibility = View.GONE
        getKeyCodeBtn.visibility = View.VISIBLE
    }

    private fun lastPassButtonAction(view: View) {
        openLastPassBtn = view.findViewById(R.id.openLastPassButton)
        openLastPassBtn.setOnClickListener {
            // The analytics event below is recorded even when there is no context and nothing is
            // launched.
            this.getContext()?.let { ctx -> launchAction.launchRequiredApp(ctx, PACKAGE_NAME, PLAY_STORE_LASTPASS_LINK) }
            analytics.recordEvent("last_pass")
        }
    }

    private fun accountPortalAction(view: View) {
        // Records the event first and skips the launch when the fragment is no longer attached to
        // a context.
        view.findViewById<Button>(R.id.accountPortalButton)
            .setOnClickListener {
                analytics.recordEvent("my_account_portal")
                this.getContext()?.let { ctx ->
                    launchAction.launchWebsite(ctx, getString(R.string.uber_portal_create_account_link))
                }
            }
    }
}
