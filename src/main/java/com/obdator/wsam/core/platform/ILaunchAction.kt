/*
 * Launches an app by package name with a Play Store link, a keycode picker dialog, or a website.
 */
package com.obdator.wsam.core.platform

import android.content.Context

interface ILaunchAction {
    fun launchRequiredApp(context: Context, packageName: String, playStoreLink: String)
    fun launchKeycodeDialog(context: Context, keyCodeList: List<String>)
    fun launchWebsite(context: Context, url: String)
}
