/*
 * Supplies the dashboard helpers behind IDashboardAction: navigation through the NavController
 * that owns a given view, back-arrow handling, switching the collapsing-toolbar title, and
 * choosing backgrounds by ThreatDetectionState. Each helper finds its widgets by id inside the
 * view it is given, so that view must contain the ids these methods look up.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.Navigation
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.scanning.DashboardScanningLayout
import com.obdator.wsam.core.model.dashboard.ThreatDetectionState
import com.obdator.wsam.core.platform.IAuthFormLaunch

class DashboardAction(val context: Context): IDashboardAction {
    override fun navigate(view: View, resId: Int) {
        Navigation.findNavController(view).navigate(resId)
    }

    override fun navigate(view: View, resId: Int, bundle: Bundle) {
        Navigation.findNavController(view).navigate(resId, bundle)
    }

    override fun backNavigationAction(
        view: View,
        context: Context?,
        isKeycodeAdded: Boolean
    ) {
        view.findViewById<ImageView>(R.id.ivBackNavigationArrow).run {
            setOnClickListener {
                // When isKeycodeAdded is true, context must be non-null or the click throws; the
                // IAuthFormLaunch lookup happens on each click. Otherwise the back stack of the
                // view's NavController is popped.
                if (isKeycodeAdded) {
                    val authFormLaunch = Injection.Registry.get(IAuthFormLaunch::class) as IAuthFormLaunch
                    authFormLaunch.cleatStackAndLaunchDashboard(context!!)
                } else {
                    Navigation.findNavController(view).popBackStack()
                }
            }
        }
    }

    override fun toolbarStateListener(view: View, title: String) {
        // Screens without appBarLayout get no listener and keep their titles unchanged.
        val appBarLayout: AppBarLayout = view.findViewById(R.id.appBarLayout) ?: return
        val expandedTitle = view.findViewById<TextView>(R.id.expanded_title)
        val collapsingToolbar = view.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        // verticalOffset is 0 when fully expanded and −totalScrollRange when fully collapsed. With
        // a range of 200, −200 shows the title in the toolbar; 0 blanks it and shows the expanded
        // title; −50 hides the expanded title and puts the title in the toolbar.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                // expanded to collapsed
                collapsingToolbar.title = title
            } else if (verticalOffset == 0) {
                // set title back to blank when reopened
                collapsingToolbar.title = ""
                expandedTitle?.visibility = View.VISIBLE
            } else {
                expandedTitle?.visibility = View.INVISIBLE
                collapsingToolbar.title = title
            }
        })
    }

    override fun updateViewBackground(rootLayout: View) {
        // The callback captures rootLayout, so whenever it is called with a state, the root's
        // background switches to the SAFE or UNSAFE image.
        val swapViewBackground = object : ISwapViewBackground {
            override fun updateBackgroundResourceFromThreatDetectionState(
                state: ThreatDetectionState
            ) {
                rootLayout.background = when (state) {
                    ThreatDetectionState.SAFE -> R.drawable.img_bg_device_safe
                    ThreatDetectionState.UNSAFE -> R.drawable.img_bg_device_unsafe
                }.let { backgroundId ->
                    AppCompatResources.getDrawable(rootLayout.context, backgroundId)
                }
            }
        }
        // The callback goes to a newly built DashboardScanningLayout made from the root's context,
        // and the background changes only when that layout calls it.
        DashboardScanningLayout(rootLayout.context).setSwapViewBackground(swapViewBackground)
    }

    override fun changeBackground(rootLayout: View, state: ThreatDetectionState) {
        // Background and shield icon are chosen as a pair so they match: green shield for SAFE,
        // red for UNSAFE.
        val (backgroundId, shieldId) = when (state) {
            ThreatDetectionState.SAFE -> R.drawable.img_bg_device_safe to R.drawable.ic_dashboard_shield_green
            ThreatDetectionState.UNSAFE -> R.drawable.img_bg_device_unsafe to R.drawable.ic_dashboard_shield_red
        }

        rootLayout.background = AppCompatResources.getDrawable(rootLayout.context, backgroundId)

        // Unlike the callback in updateViewBackground, this also replaces the shield icon, so
        // rootLayout must contain ivShield.
        rootLayout.findViewById<AppCompatImageView>(R.id.ivShield)
            .setImageDrawable(AppCompatResources.getDrawable(rootLayout.context, shieldId))
    }
}
