/*
 * Shows a VPN description screen whose button obtains the system VPN permission before moving on
 * to the VPN screen. A click asks AtomManager whether the VPN service is already prepared; if it
 * is, the screen proceeds at once, otherwise it requests permission and the answer returns through
 * onActivityResult. Both paths meet in onVPNPermissionResult, which either stores the
 * vpn_info_shown flag and navigates or shows a denied snackbar. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package com.obdator.wsam.core.vpn.view

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.lorrovia.sdk.android.AtomManager
import com.google.android.material.snackbar.Snackbar
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentVpnDescriptionBinding
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

class VPNDescriptionFragment : Fragment() {

    private var _binding: FragmentVpnDescriptionBinding? = null
    /**
     * Resolved through the Injection registry delegate; it supplies the background, back
     * navigation and navigation for this screen.
     */
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Throws instead of returning null when read before onCreateView or after onDestroyView, so
     * every method that touches the view must run while the view exists.
     */
    private val binding get() = _binding
        ?: throw IllegalStateException("Binding accessed outside of the view lifecycle")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVpnDescriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any click, because the grant path writes to sharedPreferences, a
        // lateinit that throws if it was never set.
        initializeComponents()
        setupUI()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the fragment does not keep holding the destroyed view hierarchy.
        _binding = null
    }

    private fun initializeComponents() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
    }

    private fun setupUI() {
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root)
        setupButtonClickListener()
    }

    private fun setupButtonClickListener() {
        binding.btnVpn.setOnClickListener {
            handleVPNFeatureEnabled()
        }
    }

    private fun handleVPNFeatureEnabled() {
        // Comparing with true treats a null instance as not prepared, so the else branch runs,
        // where a null instance turns the request into a no-op.
        if (AtomManager.getInstance()?.isVPNServicePrepared(requireContext()) == true) {
            onVPNPermissionResult(granted = true)
        } else {
            AtomManager.getInstance()?.getVPNServicePermission(this)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // VPN permission request: 1002 means granted, 1003 means denied
        if (requestCode == 1001) {
            when (resultCode) {
                1002 -> {
                    onVPNPermissionResult(granted = true)
                }

                1003 -> {
                    onVPNPermissionResult(granted = false)
                }
            }
        }
    }

    private fun onVPNPermissionResult(granted: Boolean) {
        if (granted) {
            handleVPNPermissionGranted()
        } else {
            showVPNPermissionDeniedMessage()
        }
    }

    private fun handleVPNPermissionGranted() {
        // The KTX edit helper applies the change asynchronously by default, and the flag is
        // written before navigation starts.
        sharedPreferences.edit {
            putBoolean("vpn_info_shown", true)
        }
        navigateToVPNFragment()
    }


    private fun navigateToVPNFragment() {
        dashboardAction.navigate(binding.root, R.id.action_vpnDescriptionFragment_to_vpnFragment)

    }

    /**
     * Anchored on binding.root, so the view must still exist when the denied result arrives.
     */
    private fun showVPNPermissionDeniedMessage() {
        Snackbar.make(
            binding.root,
            getString(R.string.vpn_permission_denied),
            Snackbar.LENGTH_LONG
        ).show()
    }
}
