/*
 * Shows the password manager upgrade screen. onCreateView inflates its layout, applies the shared
 * dashboard background and back action, records an analytics event, and wires a details button
 * that opens a web page.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.ILaunchAction
import com.obdator.wsam.core.platform.analytics.IAnalytics

class PasswordManagerUpgradeFragment : Fragment() {

    private val dashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics by Injection.Registry.inject(IAnalytics::class)

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.password_manager_upgrade, container, false)
        view.rootView.let(dashboardAction::updateViewBackground)
        dashboardAction.backNavigationAction(view)
        viewDetailButtonAction(view)
        analytics.recordEvent("pwd_mgr_upgrade")
        return view
    }


    private fun viewDetailButtonAction(view: View) {
        // The safe call means a layout without viewDetailsButton gets no listener and no crash.
        view.findViewById<Button>(R.id.viewDetailsButton)?.apply {
            setOnClickListener {
                // ILaunchAction is fetched from the registry on each tap rather than held in a
                // field. Nothing launches once the fragment has lost its context.
                this@PasswordManagerUpgradeFragment.getContext()?.let { ctx ->
                    Injection.Registry.get(ILaunchAction::class).launchWebsite(ctx, getString(R.string.password_manager_view_detail_link))
                }
            }
        }
    }
}
