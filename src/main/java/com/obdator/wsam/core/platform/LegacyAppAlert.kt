/*
 * Shows a dialog about an older installed app, whose uninstall button passes the stored package id
 * to the caller's listener. onCreate sets the layout, wires the button and logs an analytics
 * event. The text setters fill views from that layout.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker

/**
 * Android SDK specific implementation for the Legacy App Dialog
 */

class LegacyAppAlert(context: Context, private val listener: ILegacyAlert, private val packageId: String) :
    AlertDialog(context), View.OnClickListener {

    private var legacyAlertListener: ILegacyAlert? = null

    /**
     * Each lazy lookup runs once and caches its result. Call the setters only after onCreate has
     * set the layout: an earlier call would cache null and drop all later text.
     */
    private val title: TextView? by lazy { findViewById(R.id.dialog_title) }
    private val description1: TextView? by lazy { findViewById(R.id.dialog_description1) }
    private val description2: TextView? by lazy { findViewById(R.id.dialog_description2) }
    private val button: Button? by lazy { findViewById(R.id.dialog_uninstall) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.legacy_app_dialog)
        button?.setOnClickListener(this)
        legacyAlertListener = listener
        // Resolved from the injection registry inside onCreate, so an event is logged each time
        // the dialog is created.
        val logger: IWrAnalyticsTracker = Injection.Registry.get(
            IWrAnalyticsTracker::class
        )
        logger.logAnalyticsEvent("legacy_app_alert")
    }

    fun setAlertTitle(str: String) {
        this.title?.text = str
    }

    fun setDescription1(str: String) {
        this.description1?.text = str
    }

    fun setDescription2(str: String) {
        this.description2?.text = str
    }

    override fun onClick(v: View?) {
        // Only the uninstall button is handled. A click from any other view, or a null view, does
        // nothing.
        when (v?.id) {
            R.id.dialog_uninstall -> legacyAlertListener?.onUninstallPress(packageId)
        }
    }
}
