/*
 * Shows an instruction screen with a scrollable subheader, a positive button and a skip view, and
 * sends each tap to an injected prompt model as a PromptAction on a background coroutine. The
 * model reports state changes through a callback registered in onCreate, and each change is handed
 * to the main thread. There, COMPLETE_AGREE opens the download link and COMPLETE_SKIP closes the
 * screen. When the activity is destroyed, the model receives IAction.FINISH.
 */
package com.obdator.wsam.core.views.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView

import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.IState
import com.obdator.voodoo.ui.IView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.model.IWtsInstructionModel
import com.obdator.wsam.core.model.PromptAction
import com.obdator.wsam.core.model.PromptProperty
import com.obdator.wsam.core.model.PromptState
import com.obdator.wsam.core.model.WtsInstructionModel
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WtsInstructionActivity : Activity(), IView<PromptState, PromptAction> {

    private val instructionModel by Injection.Registry.inject<IWtsInstructionModel<PromptState, PromptAction, PromptProperty>>()
    private val notifController by Injection.Registry.inject<INotificationController>()

    /**
     * The views are lazy so that findViewById first runs after setContentView in onCreate;
     * touching them earlier would find no layout.
     */
    private val wtsInstructionSubheaderTextView by lazy {
        findViewById<TextView>(R.id.wtsInstructionSubheaderView)
    }
    private val wtsPositiveButton by lazy {
        findViewById<Button>(R.id.wtsInstructionPosBtn)
    }
    private val wtsSkipButton by lazy {
        findViewById<TextView>(R.id.wtsInstructionSkipView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wts_instruction)
        // Lets subheader text that is taller than its view be scrolled inside the TextView.
        wtsInstructionSubheaderTextView.movementMethod = ScrollingMovementMethod()
        wtsPositiveButton.setOnClickListener {
            startWtsDownload()
        }
        wtsSkipButton.setOnClickListener {
            skipWtsSetup()
        }
        (instructionModel as WtsInstructionModel).setOnStateChange {
            // Actions reach the model from Dispatchers.Default, so each state is moved onto the
            // main scope before it starts an activity or calls finish.
            MainScope().launch { onStateChange(it) }
        }
        // Opening this screen clears any pending ChromeBlocking notification.
        notifController.cancelNotification(this, WrNotification.ChromeBlocking(this))
    }

    override fun onStateChange(state: IState) {
        // States other than the two completion states cause no change here.
        if (state == PromptState.COMPLETE_AGREE) { launchChromeStore() }
        else if (state == PromptState.COMPLETE_SKIP) { finish() }
    }

    override fun onDestroy() {
        destroy()
        super.onDestroy()
    }

    override fun destroy() {
        // The scope is not tied to the activity, so FINISH can still be delivered after onDestroy
        // returns.
        CoroutineScope(Dispatchers.Default).launch { instructionModel.onAction(IAction.FINISH) }
    }

    private fun startWtsDownload() {
        val action = PromptAction.AGREE
        CoroutineScope(Dispatchers.Default).launch {
            instructionModel.onAction(action)
        }
    }

    private fun skipWtsSetup() {
        val action = PromptAction.SKIP
        CoroutineScope(Dispatchers.Default).launch {
            instructionModel.onAction(action)
        }
    }

    private fun launchChromeStore() {
        val url = getString(R.string.wts_download_link)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK )
        //Use the Chrome OS intent helper app to open the download link, falling back to any handler
        intent.setPackage("org.chromium.arc.intent_helper")
        // The intent first targets the intent helper package; if that activity is missing, the
        // package is cleared so any app that handles the URL can open it.
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            intent.setPackage(null)
            startActivity(intent)
        }
    }

    companion object {
        private const val CHROME_OS_PKG_NAME = "org.chromium.arc.intent_helper"
    }
}
