/*
 * Renders the dashboard's scan panel (shield image, scan button, last scan time, status text and
 * rotating stage messages) and starts manual scans. AV controller state changes are mapped to a
 * ScanningAction and sent to the scanning model on a background dispatcher. The model reports back
 * through setOnStateChange, and the view redraws on the main thread in onStateChange. A second
 * stream, Webroot.scanStatesObservable, drives only the stage messages during a scan. Two fields
 * are shared: scanningState, which every render helper reads, and currentAction, which
 * checkInitialState first assigns during init and AV updates and manualScan later overwrite.
 */
package com.obdator.wsam.core.components.scanning

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.obdator.sdk.Webroot
import com.obdator.sdk.event.ScanStates
import com.obdator.voodoo.platform.ILastScanTime
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.IState
import com.obdator.voodoo.ui.IView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.model.IScanningModel
import com.obdator.wsam.core.model.ScanningAction
import com.obdator.wsam.core.model.ScanningModel
import com.obdator.wsam.core.model.ScanningProperty
import com.obdator.wsam.core.model.ScanningState
import com.obdator.wsam.core.model.dashboard.ThreatDetectionState
import com.obdator.wsam.core.model.integrity.IntegrityState
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IIntegrityCheck
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.scanning.AvState
import com.obdator.wsam.core.platform.scanning.IAVController
import com.obdator.wsam.core.views.activities.MitigationActivity
import com.obdator.wsam.core.views.fragments.dashboard.ISwapViewBackground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Scanning layout for dashboard
 */
class DashboardScanningLayout(mContext: Context) : ConstraintLayout(mContext),
    IView<ScanningState, ScanningAction> {

    /**
     * Supplied by the host through setSwapViewBackground; until then it is null and every
     * background update is skipped by the safe calls.
     */
    private var swapViewBackgroundListener: ISwapViewBackground? = null

    private val logger: ILogger by Injection.Registry.inject()
    private val connChecker: IConnChecker by Injection.Registry.inject()
    private val avController: IAVController by Injection.Registry.inject()
    /**
     * Receives actions from onActionChange. init casts it to ScanningModel to register the render
     * callback, so the injected instance must be a ScanningModel or construction throws.
     */
    private val scanningModel: IScanningModel<ScanningState, ScanningAction, ScanningProperty> by Injection.Registry.inject()

    /**
     * Set only at the top of onStateChange. All the set and handle render helpers read it, so they
     * must run after that assignment.
     */
    private lateinit var scanningState : IState
    /**
     * First assigned by checkInitialState inside init, before onWindowFocusChanged can read it.
     * Later it is updated by AV state changes and manualScan.
     */
    private lateinit var currentAction: IAction

    /**
     * These lookups resolve on first access and need the layout that inflateView attaches.
     * Touching them before inflateView runs would return null into a non-null type.
     */
    private val scanShieldImageView: ImageView by lazy { findViewById(R.id.img_dashboard_shield) }
    private val lastScanLabel: TextView by lazy { findViewById(R.id.lastScanLabel) }
    private val lastScanValue: TextView by lazy { findViewById(R.id.lastScanValue) }
    internal val frameLayoutScanNowButton: FrameLayout by lazy { findViewById(R.id.frameLayout_scanNowButton) }
    private val scanNowButtonImage: ImageView by lazy { findViewById(R.id.imgScanNowBtn) }
    private val imageArrowScanNowButton: ImageView by lazy { findViewById(R.id.imgArrowScanNowBtn) }
    private val scanNowButtonText: TextView by lazy { findViewById(R.id.textScanNowBtn) }
    private val scanStatusValue: TextView by lazy { findViewById(R.id.scanStatusValue) }


    /**
     * A TextSwitcher builds its children from the factory set in init, which must be in place
     * before setText or setCurrentText is called.
     */
    private val scanningMessages: TextSwitcher by lazy { findViewById(R.id.tsScanningMessages) }
    internal val scanMessageLayout: ConstraintLayout by lazy { findViewById(R.id.scanDetailMessage) }
    private val alertIcon: AppCompatImageView by lazy { findViewById(R.id.alertIcon) }

    private val integrityCheck: IIntegrityCheck by Injection.Registry.inject()
    private val prettyTime: IPrettyTime by Injection.Registry.inject()
    private val tracker: IWrAnalyticsTracker by Injection.Registry.inject()

    // Defines timestamp for last scan
    private val lastScanTime: ILastScanTime by Injection.Registry.inject()

    // AppConfig for quickscan first time success
    private val appConfig: IAppConfigs by Injection.Registry.inject()

    // Scan friction dialog shown before starting a manual scan
    private val scanningFriction: AlertDialog.Builder by lazy {
        // The same builder is reused, and each show() creates a new dialog from it. Only the OK
        // button starts manualScan; dismissing the dialog does nothing.
        AlertDialog.Builder(
            context,
            R.style.AppAlertDialogStyle
        ).apply {
            // Defines the title
            setTitle(R.string.scanningFrictionDialogTitle)

            // Defines the message
            setMessage(R.string.scanningFrictionDialogMessage)

            // Defines the positive button
            setPositiveButton(android.R.string.ok) { _, _ ->
                manualScan()
            }
        }
    }

    /**
     * Inflation comes first because the lazy views below depend on it. The click listener set here
     * is replaced by setScanNowButton on the first render.
     */
    init {
        inflateView()
        updateScanText()
        frameLayoutScanNowButton.setOnClickListener {
            // The friction dialog appears only when the checker returns false; a true result
            // stands for the offline alert having been shown instead.
            if (!connChecker.showAlertBecauseUserIsOffline(frameLayoutScanNowButton.context)) {
                scanningFriction.show()
            }
        }

        // set scan state to update scanning layout
        (scanningModel as ScanningModel).setOnStateChange { state ->
            MainScope().launch {
                // Each callback launches in a new MainScope so view changes run on the main
                // thread, wherever the model invokes the callback.
                onStateChange(state)
            }
        }

        // Starts the AV controller, subscribes to its state and seeds currentAction before any
        // focus change can read it.
        checkInitialState()

        // integration of integrity check
        integrityCheck.initIntegrityDialogs(context)
        // Integrity results are watched only while the check is not yet done; a SUCCESS result
        // later re-runs checkInitialState.
        if (!integrityCheck.isIntegrityDone()) {
            subscribeToIntegrity()
            integrityCheck.handleIntegrityCheckResponse()
        }

        // Every child TextView gets the same size, colour, centring and font. If the font resource
        // is missing, the exception is caught and the current typeface is kept with NORMAL style.
        scanningMessages.setFactory {
            val textView = AppCompatTextView(context)
            textView.apply {
                textSize = SCANNING_MSG_TEXT_SIZE
                setTextColor(ContextCompat.getColor(context, R.color.colorOnPrimary))
                gravity = Gravity.CENTER
                try {
                    typeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold)
                } catch (ex: Resources.NotFoundException) {
                    logger.debug { "Font resources not found, it depends on Google play service" }
                    setTypeface(typeface, Typeface.NORMAL)
                }
            }
        }

        // Show detailed scanning messages for initial (quickscan)
        if (!appConfig.initialScanComplete()) {
            logger.debug { "Initial scan started" }
            // Stage messages for the first quickscan are followed only until the app config
            // records that initial scan as complete.
            observeScanState()

        }
    }

    /**
     * Listen for integrity check response
     */
    private fun subscribeToIntegrity() {
        // The view is registered as the subscriber. SUCCESS dismisses the tamper alert and
        // re-reads the AV state, FAILED shows the integrity dialog, and NETWORK_ERROR shows the
        // offline alert.
        integrityCheck.currentState.subscribe(this)
        { _, newState ->
            when (newState) {
                IntegrityState.SUCCESS -> {
                    integrityCheck.tamperAppAlert.dismiss()
                    checkInitialState()
                }
                IntegrityState.FAILED -> integrityCheck.showIntegrityDialog()
                IntegrityState.NETWORK_ERROR ->
                    connChecker.showAlertBecauseUserIsOffline(context)
                else -> logger.error { "Unknown IntegrityState error" }
            }
        }
    }

    private fun inflateView() {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout.
        inflate(context, R.layout.layout_dashboard_scanning, this)
    }

    private fun onActionChange(action: IAction) {
        // The model is called off the main thread, in a new scope for each action that is not
        // bound to the view's lifecycle.
        CoroutineScope(Dispatchers.Default).launch {
            scanningModel.onAction(action)
        }
    }

    // Renders the incoming state and update the layout
    override fun onStateChange(state: IState) {
        // The state is stored before rendering because every helper in setScanningLayoutProperties
        // reads the field instead of a parameter.
        scanningState = state

        setScanningLayoutProperties()

        // At most one extra branch runs per state. COMPLETE_DONE, for example, gets only the
        // layout properties and none of these side effects.
        if (scanningState is ScanningState.COMPLETE_MITIGATION_REQUIRED)
            onScanStateMitigationRequired()
        else if (scanningState is ScanningState.COMPLETE_SCAN_FRICTION)
            scanningFriction.show()
        else if (scanningState is ScanningState.COMPLETE_SAFE)
            onScanStateSafe()
        else if (scanningState is ScanningState.COMPLETE_SCANNING)
            onScanStateScanning()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching from the window sends FINISH to the model through destroy.
        destroy()
    }

    override fun destroy() {
        onActionChange(IAction.FINISH)
    }

    /**
     * Regaining focus, for example on returning from MitigationActivity, re-reads the AV state,
     * but only when the last action was RENDER_SAFE or RENDER_MITIGATION_REQUIRED.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // If immediate action is not scan, it is safe state or mitigate required state
        if (currentAction == ScanningAction.RENDER_SAFE
            || currentAction == ScanningAction.RENDER_MITIGATION_REQUIRED
        ) {
            // In case on mitigation activity when user comes back to same activity
            if (hasWindowFocus) {
                checkInitialState()
            }
        }
    }

    // If scanningState is safe, swap view background with scanning background
    private fun onScanStateSafe() {
        swapViewBackgroundListener?.updateBackgroundResourceFromThreatDetectionState(ThreatDetectionState.SAFE)
        // In the safe state the background switches to SAFE and remediation polling resumes; the
        // scanning and mitigation states stop it.
        avController.pollRemediation()
    }

    // If scanningState is scanning, swap view background with scanning background
    private fun onScanStateScanning() {
        swapViewBackgroundListener?.updateBackgroundResourceFromThreatDetectionState(ThreatDetectionState.SAFE)
        // onStateChange has already set the animated shield drawable through setScanShieldImage,
        // so this starts that drawable.
        startShieldAnimation()
        // If in scanning phase, avs should not be polled
        avController.stopPolling()
    }

    // If scanningState is mitigation required, swap view background with mitigation required background
    private fun onScanStateMitigationRequired() {
        swapViewBackgroundListener?.updateBackgroundResourceFromThreatDetectionState(ThreatDetectionState.UNSAFE)
        avController.stopPolling()
    }

    fun setSwapViewBackground(swapViewBackgroundListener: ISwapViewBackground) {
        this.swapViewBackgroundListener = swapViewBackgroundListener
    }

    /**
     * Returns the action mapped from the controller's present state. The cast requires
     * currentState to hold a non-null AvState, and each call also adds another AV subscription.
     */
    fun checkInitialState(): IAction {
        // Starts the AV controller
        avController.start()
        // Listen for AV state changes
        subscribeStateToAv()
        // immediate response to current AvState
        val immediateAvState: IAction = avStateToScanState(avController.currentState.get() as AvState)
        currentAction = immediateAvState
        return immediateAvState
    }

    // Observe & subscribe to quickscan state
    private fun observeScanState() {
        // Each stage is posted to the main thread. IDLE restores the scan button and hides the
        // message panel, any other non-null stage shows its message, and null is ignored.
        Webroot.scanStatesObservable.subscribe(this) { _, states ->
            logger.debug { "Scan state is: ${states?.name}" }
            MainScope().launch {
                if (states == ScanStates.IDLE) {
                    show(frameLayoutScanNowButton)
                    hide(scanMessageLayout)
                } else
                    states?.let { showScanningMessages(it) }
            }
        }
    }

    // Unsubscribes from quickscan (Scanning onNext states)
    private fun unsubscribeScanState() {
        logger.debug { "Scan state unsubscribed" }
        // Called when the state becomes COMPLETE_DONE or COMPLETE_MITIGATION_REQUIRED, so stage
        // messages stop replacing the button.
        Webroot.scanStatesObservable.unSubscribeAll()
    }

    // Updates scanboard text
    private fun updateScanText() {
        lastScanTime.getLastScanTime()
        MainScope().launch {
            // The formatted last scan time is written on the main thread.
            lastScanValue.text = prettyTime.getPrettyTime(lastScanTime.getLastScanTime())
        }
    }

    /**
     * Provide fallback state for AvController states as ScanStates
     */
    private fun avStateToScanState(avState: AvState): IAction {
        // The mapping itself lives in ScanningAction.fromAvState; this only gives it an IAction
        // return type.
        return ScanningAction.fromAvState(avState)
    }

    private fun subscribeStateToAv() {
        avController.currentState.subscribe(
            this
        ) { oldState: AvState?, newState: AvState? ->
                logger.debug { "SCANNING_STATE --- We have new state: $newState" }
                // newState is force-unwrapped, so a null update throws here. The mapped action is
                // stored before it is dispatched.
                currentAction = avStateToScanState(newState!!)

                // When a scan has just finished, render and open mitigation if required
                when {
                    // A SCANNING to READY transition counts as the end of a scan and goes through
                    // waitForRender, which can also open mitigation. Every other transition only
                    // forwards the action to the model.
                    oldState == AvState.SCANNING && newState == AvState.READY ->
                        waitForRender()
                    else -> {
                        onActionChange(currentAction)
                    }
                }
        }
    }

    /**
     * The scanning layout is rendered right away by forcing RENDER_SCANNING, before the controller
     * starts the scan. Stage messages are then observed for this scan.
     */
    private fun manualScan() {
        tracker.logAnalyticsEvent("manual_scan_start")
        currentAction = ScanningAction.RENDER_SCANNING
        onActionChange(currentAction)
        avController.start()
        // The callback passed to startScan re-renders the current action and then posts an error
        // toast on the main thread.
        avController.startScan { waitForRender()
            // Scan could not be started, show an error message
            MainScope().launch {
                Toast.makeText(context, context.getString(R.string.scanErrorMessage), Toast.LENGTH_SHORT).show()
            }
        }
        observeScanState()
    }

    private fun waitForRender() {
        // Example: if the scan ended with currentAction at RENDER_MITIGATION_REQUIRED, the model
        // is told and MitigationActivity is launched from this view's context.
        onActionChange(currentAction)
        if (currentAction == ScanningAction.RENDER_MITIGATION_REQUIRED) {
            val intent = Intent(context, MitigationActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun setScanningLayoutProperties() {
        // Every helper reads scanningState. setScanNowButtonImage may unsubscribe from stage
        // messages, and updateScanText refreshes the last scan time last.
        setScanShieldImage()
        setScanNowButton()
        setScanNowButtonText()
        handleScanMessageLay()
        setScanNowButtonImage()
        handleStatusLayout()
        updateScanText()
    }

    private fun handleScanMessageLay() {
        // A finished scan hides the message panel and alert icon and brings the button back.
        if (scanningState == ScanningState.COMPLETE_DONE) {
            hide(scanMessageLayout)
            hide(alertIcon)
            show(frameLayoutScanNowButton)
        }
    }

    // Read text from xml resources according to messages received from scanNow
    private fun getStringResources(stringResID: Int): String {
        return context.resources.getString(stringResID)
    }

    // Specifies Shield Image for ImageView according to scanningState
    private fun setScanShieldImage() {
        // Example: COMPLETE_MITIGATION_REQUIRED gives the red shield and COMPLETE_SCANNING gives
        // the animated drawable. Safe, done, friction and any other state fall back to green.
        val shieldResId: Int = when (scanningState) {
            ScanningState.COMPLETE_MITIGATION_REQUIRED -> R.drawable.ic_dashboard_shield_red
            ScanningState.COMPLETE_SCANNING -> R.drawable.anim_dashboard_shield_scan_in_progress
            else -> R.drawable.ic_dashboard_shield_green
        }
        scanShieldImageView.setImageResource(shieldResId)
    }

    // Animates scan button inside dashboard
    private fun startShieldAnimation() {
        // Both the platform and compat animated vector types are started; any other drawable, such
        // as the static shields, is left alone.
        when (val drawable = scanShieldImageView.drawable) {
            is AnimatedVectorDrawable -> drawable.start()
            is AnimatedVectorDrawableCompat -> drawable.start()
        }
    }

    /**
     * Sets button properties and determine the type of click to be applied according to scanning state
     */
    fun setScanNowButton(): FrameLayout {

        // The button is disabled while scanning or done. For example, COMPLETE_SAFE and
        // COMPLETE_MITIGATION_REQUIRED keep it enabled.
        frameLayoutScanNowButton.isEnabled = scanningState !is ScanningState.COMPLETE_SCANNING
                && scanningState !is ScanningState.COMPLETE_DONE

        when (scanningState) {
            ScanningState.COMPLETE_DONE ->
                frameLayoutScanNowButton.setBackgroundResource(R.drawable.bg_btn_scan_complete)

            ScanningState.COMPLETE_MITIGATION_REQUIRED ->
                frameLayoutScanNowButton.setBackgroundResource(R.drawable.bg_btn_scan_action)

            else ->
                frameLayoutScanNowButton.setBackgroundResource(R.drawable.bg_btn_scan_now)

        }

        // Specify the action to be applied on "Scan Now" button
        frameLayoutScanNowButton.setOnClickListener {
            // The listener reads scanningState at click time, not when it was set. Mitigation
            // opens MitigationActivity with the take-action extra; otherwise the network check
            // gates the friction dialog.
            if (scanningState == ScanningState.COMPLETE_MITIGATION_REQUIRED) {
                val intent = Intent(frameLayoutScanNowButton.context, MitigationActivity::class.java)
                intent.putExtra(TAG_TAKE_ACTION_BUTTON_CLICK, "take_action_click")
                frameLayoutScanNowButton.context.startActivity(intent)
            } else {
                if (connChecker.isNetworkConnected(frameLayoutScanNowButton.context)) {
                    tracker.logAnalyticsEvent("scan_click")
                    scanningFriction.show()
                } else connChecker.showAlertBecauseUserIsOffline(frameLayoutScanNowButton.context)
            }
        }
        // Returns the configured button so callers can reuse it.
        return frameLayoutScanNowButton
    }

    // Sets "Scan Now" button text based on scanning state
    private fun setScanNowButtonText() {
        // The label follows the state: scanning, take action, done, or the default scan now text.
        val buttonTextResId: Int = when (scanningState) {
            ScanningState.COMPLETE_SCANNING -> R.string.scanningLabel
            ScanningState.COMPLETE_MITIGATION_REQUIRED -> R.string.scanActionButton
            ScanningState.COMPLETE_DONE -> R.string.scanDoneButton
            else -> R.string.scanNowButton
        }
        scanNowButtonText.setText(buttonTextResId)
    }

    // Sets "Scan Now" button image based on scanning state
    private fun setScanNowButtonImage() {
        // Choosing the checkmark for COMPLETE_DONE also ends the stage message subscription as a
        // side effect.
        val imageFile = if (scanningState == ScanningState.COMPLETE_DONE) {
            unsubscribeScanState()
            R.drawable.ic_checkmark_btn_scan_now
        } else {
            R.drawable.ic_target_btn_scan_now
        }
        scanNowButtonImage.setImageResource(imageFile)

        // If mitigation is required, show the arrow image instead of the scan image
        when (scanningState) {
            // Mitigation shows the arrow instead of the target icon and forces the button back
            // into view. Every other state reverses the two icons.
            ScanningState.COMPLETE_MITIGATION_REQUIRED -> {
                unsubscribeScanState()
                hide(scanMessageLayout)
                show(frameLayoutScanNowButton)
                imageArrowScanNowButton.visibility = View.VISIBLE
                scanNowButtonImage.visibility = View.GONE
            }
            else -> {
                imageArrowScanNowButton.visibility = View.GONE
                scanNowButtonImage.visibility = View.VISIBLE
            }
        }
    }

    // Handle status layout bar for dashboard
    private fun handleStatusLayout() {
        // While scanning, the label shows the scanning status and the last scan time is hidden;
        // otherwise it shows the last scan label with the time visible.
        val scanLabel = if (scanningState == ScanningState.COMPLETE_SCANNING) {
            context.getString(R.string.dashboard_scanstatus_scanning)
        } else context.getString(R.string.dashboard_lastscan_label)

        lastScanLabel.text = scanLabel

        val labelScanProgress = if (scanningState == ScanningState.COMPLETE_SCANNING) {
            View.GONE
        } else View.VISIBLE
        lastScanValue.visibility = labelScanProgress

        // COMPLETE_SAFE and COMPLETE_DONE read as safe, and COMPLETE_SCANNING shows progress.
        // Every other state, including friction, falls to the mitigation text.
        val labelScanStatus = when (scanningState) {
            ScanningState.COMPLETE_SAFE, ScanningState.COMPLETE_DONE -> R.string.dashboard_scanstatus_safe
            ScanningState.COMPLETE_SCANNING -> R.string.dashboard_lastscan_progress
            else -> R.string.dashboard_scanstatus_mitigation
        }
        scanStatusValue.text = context.getString(labelScanStatus)
    }

    // Exception handling on scan message layout, and show scanning messages on coming scanStates
    internal fun showScanningMessages(scanState: ScanStates) {
        // The button and the message panel swap places while stages arrive.
        hide(frameLayoutScanNowButton)
        show(scanMessageLayout)
        val message = setScanStageMessage(scanState)
        // scanning_msg_1 is set without animation through setCurrentText; later messages use
        // setText so the switcher animates between them.
        if (message == R.string.scanning_msg_1)
            scanningMessages.setCurrentText(getStringResources(message))
        else scanningMessages.setText(getStringResources(message))
    }

    // We are referring to ScanNow's Scanning Stages
    private fun setScanStageMessage(scanState: ScanStates): Int {
        return when (scanState) {
            ScanStates.ProtectionScanSync, ScanStates.ProtectionProcess -> {
                // check for accessibility permissions
                if (avController.isFullScan) {
                    setScanStageWithPermission(scanState)
                } else {
                    show(alertIcon)
                    setScanStageWithoutPermission(scanState)
                }
            }
            ScanStates.ProtectionProcessSync -> {
                hide(alertIcon)
                R.string.scanning_msg_3
            }
            ScanStates.ProtectionDetermine -> R.string.scanning_msg_4
            // ProtectionDetermineSync and every unlisted stage share scanning_msg_5.
            ScanStates.ProtectionDetermineSync -> R.string.scanning_msg_5
            else -> R.string.scanning_msg_5
        }
    }

    // Sets the scan message text in case of accessibility permission is not granted
    private fun setScanStageWithoutPermission(scanState: ScanStates): Int {
        return when (scanState) {
            ScanStates.ProtectionScanSync -> R.string.skip_scan_msg_1
            // Only the two stages routed here have skip messages; anything else falls back to
            // scanning_msg_5.
            ScanStates.ProtectionProcess -> R.string.skip_scan_msg_2
            else -> R.string.scanning_msg_5
        }
    }

    // Specifies the scanning messages in case of accessibility permission is granted
    private fun setScanStageWithPermission(scanState: ScanStates) : Int {
        return when (scanState) {
            ScanStates.ProtectionScanSync -> R.string.scanning_msg_1
            // Example: ProtectionScanSync maps to scanning_msg_1, which showScanningMessages sets
            // without animation.
            ScanStates.ProtectionProcess -> R.string.scanning_msg_2
            else -> R.string.scanning_msg_5
        }
    }

    companion object {
        /**
         * Key for the extra added when the button opens MitigationActivity in the mitigation
         * state.
         */
        const val TAG_TAKE_ACTION_BUTTON_CLICK = "takeActionClick"
        /**
         * Assigned through textSize in the message factory, which interprets the value in scaled
         * pixels.
         */
        const val SCANNING_MSG_TEXT_SIZE = 22f
    }
}
