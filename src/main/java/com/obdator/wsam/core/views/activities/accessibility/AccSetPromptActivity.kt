/*
 * Shows a prompt screen whose two controls send AGREE or SKIP to an injected model on a background
 * coroutine. The model reports new states through a callback, and each state is handed to
 * onStateChange on the main thread. COMPLETE_AGREE opens the permissions activity for a result,
 * while COMPLETE_SKIP and a RESULT_COMPLETE result both go through onBackPressed, which opens the
 * dashboard and finishes. Creating the screen also cancels the ChromeBlocking notification and
 * logs an analytics event, and destroying it sends FINISH to the model.
 */
package com.obdator.wsam.core.views.activities.accessibility

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.IState
import com.obdator.voodoo.ui.IView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.model.AccSetPromptModel
import com.obdator.wsam.core.model.IAccSetPromptModel
import com.obdator.wsam.core.model.PromptAction
import com.obdator.wsam.core.model.PromptProperty
import com.obdator.wsam.core.model.PromptState
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.views.activities.DashboardActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AccSetPromptActivity : ComponentActivity(),
    IView<PromptState, PromptAction> {
    private val setupModel: IAccSetPromptModel<PromptState, PromptAction, PromptProperty> by Injection.Registry.inject(
        IAccSetPromptModel::class
    )

    private val notifController: INotificationController by Injection.Registry.inject(INotificationController::class)

    companion object {
        // The permissions screen must return this code for the prompt to close; any other result
        // code leaves the prompt open.
        const val RESULT_COMPLETE = 11
    }

    /**
     * Lazy lookup defers findViewById until first use, which happens in onCreate after
     * setContentView has inflated the layout.
     */
    private val accSetPositiveButton: Button by lazy { findViewById(R.id.accSetPromptPosBtn) }
    private val accSetSkipButton: TextView by lazy { findViewById(R.id.accSetPromptSkipView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acc_set_prompt)

        val subheaderTextView: TextView = findViewById(R.id.accSetPromptSubheaderView)
        // Lets the subheader scroll inside its own bounds when its text is taller than the view.
        subheaderTextView.movementMethod = ScrollingMovementMethod()

        accSetPositiveButton.setOnClickListener {
            startAccessibilityPermissions()
        }

        accSetSkipButton.setOnClickListener {
            skipAccessibilitySetup()
        }

        (setupModel as AccSetPromptModel).setOnStateChange { state ->
            MainScope().launch {
                // Model actions run on Dispatchers.Default, so the callback can arrive off the
                // main thread, and the UI work is relaunched on the main scope.
                onStateChange(state)
            }
        }

        notifController.cancelNotification(this, WrNotification.ChromeBlocking(this))

        Injection.Registry.get(IWrAnalyticsTracker::class).logAnalyticsEvent("chrome_block_notif")
    }

    override fun onStateChange(state: IState) {
        when (state) {
            PromptState.COMPLETE_AGREE -> {
                // open the permissions screen; its result is handled by permsActivityLauncher
                val intent = Intent(this, AccSetPermissionsActivity::class.java)
                permsActivityLauncher.launch(intent)
                return
            }

            PromptState.COMPLETE_SKIP -> {
                // Skipping reuses the back handling, so it also opens the dashboard and finishes
                // this screen.
                onBackPressed()
                return
            }

            else -> { /* NO-OP */
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Every exit from this screen goes to the dashboard rather than to the previous screen.
        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        destroy()
        super.onDestroy()
    }

    override fun destroy() {
        // A fresh scope that is not tied to the activity lifecycle, so sending FINISH is not
        // cancelled when the activity is destroyed.
        CoroutineScope(Dispatchers.Default).launch {
            setupModel.onAction(IAction.FINISH)
        }
    }

    private fun startAccessibilityPermissions() {
        CoroutineScope(Dispatchers.Default).launch {
            setupModel.onAction(PromptAction.AGREE)
        }
    }

    private fun skipAccessibilitySetup() {
        CoroutineScope(Dispatchers.Default).launch {
            setupModel.onAction(PromptAction.SKIP)
        }
    }

    /**
     * The launcher is registered in a property initializer, so registration happens before the
     * activity starts, which the result API requires.
     */
    private val permsActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_COMPLETE) {
                onBackPressed()
            }
        }
}
