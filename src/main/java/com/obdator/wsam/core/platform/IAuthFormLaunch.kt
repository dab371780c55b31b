/*
 * Builds activation URLs, opens URLs in custom tabs with a Boolean result, and relaunches the
 * dashboard on a cleared stack.
 */
package com.obdator.wsam.core.platform

import android.content.Context

interface IAuthFormLaunch {
    fun buildUrlForActivation(url: String): String
    fun launchUrlInCustomTab(context: Context, url: String): Boolean
    fun launchKeycodeUrlInCustomTab(context: Context, url: String): Boolean
    fun cleatStackAndLaunchDashboard(context: Context)
}
