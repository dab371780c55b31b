/*
 * Declares the dashboard hooks the fragments call while building their views: back navigation,
 * navigation by destination id, toolbar title, and background changes driven by a
 * ThreatDetectionState.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.content.Context
import android.os.Bundle
import android.view.View
import com.obdator.wsam.core.model.dashboard.ThreatDetectionState

interface IDashboardAction {
    /**
     * The fragments pass only the view, so context stays null and isKeycodeAdded stays false.
     */
    fun backNavigationAction(view: View, context: Context? = null, isKeycodeAdded: Boolean = false)

    fun navigate(view: View, resId: Int)

    fun navigate(view: View, resId: Int, bundle: Bundle)

    fun toolbarStateListener(view: View, title: String)

    /**
     * API to change image background
     */
    fun changeBackground(rootLayout: View, state: ThreatDetectionState)

    /**
     * API to update image background
     */
    fun updateViewBackground(rootLayout: View)
}
