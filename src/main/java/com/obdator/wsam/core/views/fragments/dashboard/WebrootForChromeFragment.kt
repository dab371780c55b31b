/*
 * Lets the user switch Chrome blocking on or off, and keeps the switch, the stored flag and the
 * safety score in step with each other. Turning the switch on needs accessibility access. Without
 * it, the fragment opens the permission activity and stores nothing. onResume then reads the real
 * state back into the switch when the user returns. Each change, and the fragment's resume and
 * destroy, pushes the switch's current value to the safety score.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.accessibility.IAccessibilityQuerent
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.scoring.ISafetyScore
import com.obdator.wsam.core.views.activities.accessibility.AccSetPermissionsActivity

class WebrootForChromeFragment : Fragment() {
    private lateinit var chromeSecuritySwitch: Switch
    private lateinit var webrootForChromeDescriptionText: TextView
    private val appConfigs: IAppConfigs by Injection.Registry.inject(IAppConfigs::class)
    private val accessibility: IAccessibilityQuerent by Injection.Registry.inject(IAccessibilityQuerent::class)
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics: IAnalytics by Injection.Registry.inject(IAnalytics::class)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_webroot_for_chrome, container, false)

        dashboardAction.updateViewBackground(view.rootView)
        dashboardAction.backNavigationAction(view)
        chromeSecuritySwitch = view.findViewById(R.id.switchChromeSecurity)
        // A call to onCheckedChange also runs when onResume sets isChecked to a different value,
        // not only on user taps.
        chromeSecuritySwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val ctx = requireContext()
                // When accessibility is off, the switch stays visually checked until onResume
                // resets it from the actual state.
                if (!accessibility.isAccessibilityEnabled(ctx)) {
                    activity?.let { hostActivity ->
                        permsActivityLauncher.launch(
                            Intent(
                                hostActivity,
                                AccSetPermissionsActivity::class.java
                            )
                        )
                    }
                } else {
                    appConfigs.markChromeSecurityValue(isChecked)
                }
            } else {
                appConfigs.markChromeSecurityValue(isChecked)
            }

            // The event and the score follow the switch, not the stored flag. So a blocked enable
            // still records enable_chrome_block and reports true to the score.
            val event = if (isChecked) "enable_chrome_block" else "disable_chrome_block"
            analytics.recordEvent(event)
            updateChromeSecurityScore()
        }

        webrootForChromeDescriptionText = view.findViewById(R.id.webrootForChromeDescriptionText)
        webrootForChromeDescriptionText.movementMethod = ScrollingMovementMethod()

        analytics.recordEvent("webroot_for_chrome")
        return view
    }

    override fun onResume() {
        val ctx = requireContext()
        // The switch shows on only when both conditions hold. For example, if the flag is stored
        // true but accessibility was later revoked, it shows off.
        chromeSecuritySwitch.isChecked =
                accessibility.isAccessibilityEnabled(ctx) && appConfigs.chromeSecurityEnabled()

        updateChromeSecurityScore()
        super.onResume()
    }

    override fun onDestroy() {
        // The guard is needed because onDestroy can run without onCreateView ever having set the
        // switch.
        if (::chromeSecuritySwitch.isInitialized) updateChromeSecurityScore()
        super.onDestroy()
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts. The result is
     * ignored because onResume rereads the state after the permission screen closes.
     */
    private val permsActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    private fun updateChromeSecurityScore() {
        val safetyScore = Injection.Registry.get(ISafetyScore::class)
        safetyScore.updateScore("chromeSecurityActivation", chromeSecuritySwitch.isChecked)
    }
}
