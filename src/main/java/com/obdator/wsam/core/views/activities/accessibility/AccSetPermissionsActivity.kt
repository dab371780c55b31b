package com.obdator.wsam.core.views.activities.accessibility

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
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
import com.obdator.wsam.core.accessibility.IAccessibilityQuerent
import com.obdator.wsam.core.model.AccSetPermissionsModel
import com.obdator.wsam.core.model.IAccSetPermissionsModel
import com.obdator.wsam.core.model.PromptAction
import com.obdator.wsam.core.model.PromptProperty
import com.obdator.wsam.core.model.PromptState
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * This activity requests the accessibility permission.
 */
class AccSetPermissionsActivity: ComponentActivity(), IView<PromptState, PromptAction> {

    /******************************
     * PRIVATE MEMBERS
     *****************************/
    /** a reference to this activity's model */
    private val setupModel: IAccSetPermissionsModel<PromptState, PromptAction, PromptProperty> by Injection.Registry.inject(IAccSetPermissionsModel::class)

    /** a reference to the ui's positive button */
    private val accSetPermsPosBtn: Button by lazy { findViewById<Button>(R.id.accSetPermsPosBtn) }

    /** a reference to the ui's skip button */
    private val accSetPermsSkipBtn: TextView by lazy { findViewById<TextView>(R.id.accSetPermsSkipView) }

    /** a reference to a launcher used to globalize the startActivityForResult call */
    private val accSettingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // the settings screen always returns as canceled
        if(result.resultCode == RESULT_CANCELED) {
            // Only a canceled result is processed, and the settings screen returns that on every
            // exit. Any other code would leave this screen open.
            processAccSettingsResult()
        }
    }



    /******************************
     * OVERRIDE METHODS
     ******************************/
    /**
     * @see ComponentActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setup layout & additional views
        this.setContentView(R.layout.activity_acc_set_permissions)
        findViewById<TextView>(R.id.accSetPermsSubheaderView).movementMethod = ScrollingMovementMethod()
        // The lazy button lookups need setContentView to run first, or findViewById finds nothing.
        accSetPermsPosBtn.setOnClickListener { launchAccessibilitySettings() }
        accSetPermsSkipBtn.setOnClickListener { skipAccessibilitySetup() }

        // attach our state processor
        (setupModel as AccSetPermissionsModel).onStateChange = { state -> MainScope().launch { onStateChange(state) } }

        // log the analytics event
        (Injection.Registry.get(IWrAnalyticsTracker::class)).logAnalyticsEvent("acc_permissions")
    }


    /**
     * This method should only be called by the model and should pass the method its new state.
     *
     * @param state the new state
     */
    override fun onStateChange(state: IState) {
        if (state == PromptState.COMPLETE_AGREE) {
            // The state comes in through MainScope, so the launcher starts on the main thread.
            // Returning here means the skip check never runs for this state.
            this.accSettingsLauncher.launch(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            return
        }

        if (state == PromptState.COMPLETE_SKIP) {
            // Skip goes through the back-press path, so the preference is recorded and the result
            // is sent just as on a real back press.
            this.onBackPressed()
        }
    }


    /**
     * @see ComponentActivity.onBackPressed
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The preference is saved before finishing, so it reflects the accessibility state when
        // the user leaves, whether by back, skip or settings.
        setAccessibilityPreference()
        sendCompleteResult()

        // By now sendCompleteResult has already called finish, so super only adds the normal back
        // handling.
        super.onBackPressed()
    }


    /**
     * @see IView.destroy
     */
    override fun destroy() {
        // The model action runs on Dispatchers.Default so onDestroy does not wait for it.
        CoroutineScope(Dispatchers.Default).launch {
            setupModel.onAction(IAction.FINISH)
        }
    }


    /**
     * @see ComponentActivity.onDestroy
     */
    override fun onDestroy() {
        destroy()
        super.onDestroy()
    }


    /******************************
     * PRIVATE METHODS
     *****************************/
    /**
     * Launches the accessibility settings.
     */
    private fun launchAccessibilitySettings() {
        CoroutineScope(Dispatchers.Default).launch {
            // The model answers through the state callback, which returns COMPLETE_AGREE and opens
            // the settings.
            setupModel.onAction(PromptAction.AGREE)
        }
    }


    /**
     * Processes result from the accessibility settings.
     */
    private fun processAccSettingsResult() {
        // This reads the service state after the user returns from settings, so it shows whether
        // they actually enabled it.
        setAccessibilityPreference()

        CoroutineScope(Dispatchers.Default).launch {
            setupModel.onAction(IAction.FINISH)
        }

        // This runs after FINISH is queued on a background thread, so finish does not wait for the
        // model.
        sendCompleteResult()
    }


    /**
     * Sets the accessibility preference.
     */
    private fun setAccessibilityPreference() {
        (Injection.Registry.get(IAppConfigs::class))
            .markChromeSecurityValue( (Injection.Registry.get(IAccessibilityQuerent::class))
                .isAccessibilityEnabled(this))
    }


    /**
     * Skip the accessibility setup.
     */
    private fun skipAccessibilitySetup() {
        CoroutineScope(Dispatchers.Default).launch {
            // The model answers with COMPLETE_SKIP, which is handled like a back press.
            setupModel.onAction(PromptAction.SKIP)
        }
    }

    /**
     * Sends the completion result to the caller and finishes the activity.
     */
    private fun sendCompleteResult() {
        // Agree, skip and back all send the same code 11, so the caller learns only that this
        // screen has finished.
        this.setResult(11)
        this.finish()
    }
}
