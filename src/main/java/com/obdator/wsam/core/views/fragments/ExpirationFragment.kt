/*
 * Shows a subscription expiration banner and reacts to states pushed by an injected expiration
 * model. On view creation it binds the banner views, builds the subscription view model, starts
 * collecting the license type, registers a state callback on the model and then requests the
 * expiration date. The callback hops to the main scope and enters onStateChange, which shows or
 * hides the banner, sets its text, notifies the coordinator and may launch an account upgrade. A
 * banner click on a trial account opens a confirm alert; otherwise, or once the alert calls
 * endTrialToCreateAccount, a RenewSubscription action goes to the model.
 */
package com.obdator.wsam.core.views.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.IState
import com.obdator.voodoo.ui.IView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModel
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModelFactory
import com.obdator.wsam.core.model.ExpirationAction
import com.obdator.wsam.core.model.ExpirationDateModel
import com.obdator.wsam.core.model.ExpirationProperty
import com.obdator.wsam.core.model.ExpirationState
import com.obdator.wsam.core.model.IExpirationDateModel
import com.obdator.wsam.core.platform.ITrialConfirmAlert
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.TrialConfirmAlert
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.controllers.notifications.IExpirationNotification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged

class ExpirationFragment:Fragment, IView<ExpirationState,ExpirationAction>,ITrialConfirmAlert {


    private val expNotifController: IExpirationNotification by Injection.Registry.inject()
    private val expirationModel:IExpirationDateModel<ExpirationState, ExpirationAction,ExpirationProperty> by Injection.Registry.inject()
    private val coordinator by Injection.Registry.inject<IWrSubscriptionCoordinator>()
    private val tracker by Injection.Registry.inject<IWrAnalyticsTracker>()
    private val logger by Injection.Registry.inject<ILogger>()
    constructor() : super()

    companion object {
        private const val DEFAULT_EXPIRY_DAYS = 20
    }

    /**
     * Holds the latest Expiring state seen while the account is a trial. It starts at 20 days, so
     * onClickBanner has text even if no Expiring state has arrived yet.
     */
    private var trialExpiringState = ExpirationState.Expiring(DEFAULT_EXPIRY_DAYS)
    private lateinit var expirationStatusContainer: ConstraintLayout
    private lateinit var expirationStatusTitle: AppCompatTextView
    /**
     * Last non-null license emitted by subscriptionVM. It stays null until the first emission and
     * reads as an empty string in the banner text.
     */
    var licenseType: String?=null
    private lateinit var subscriptionVM: SubscriptionViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_subscription,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These lateinit views must be bound before the state callback is registered, because
        // onStateChange writes to them.
        expirationStatusContainer = view.findViewById(R.id.layout_expiration_status)
        expirationStatusTitle = view.findViewById(R.id.expiration_status_title)
        expirationStatusContainer.setOnClickListener {
            expirationBannerAction()
        }
        val factory:ViewModelProvider.Factory = SubscriptionViewModelFactory(requireContext())
        // Scoped to this fragment, so the provider returns the same SubscriptionViewModel for as
        // long as the fragment's ViewModelStore lives.
        subscriptionVM = ViewModelProvider(this,factory).get(SubscriptionViewModel::class.java)
        // Must follow the subscriptionVM assignment, since the collector reads it.
        getLicenseType()
        val expirationModel:IExpirationDateModel<ExpirationState, ExpirationAction,ExpirationProperty> = this.expirationModel
        (expirationModel as ExpirationDateModel).setOnStateChange {expirationState ->
            MainScope().launch { this@ExpirationFragment.onStateChange(expirationState) }
        }
        // Sent last, so the callback is already in place when the first state comes back.
        onActionChange(ExpirationAction.RequestExpirationDate)
    }

    private fun getLicenseType() {
        CoroutineScope(Dispatchers.IO).launch {
            // Repeated values are skipped. Null emissions leave the previous licenseType
            // unchanged.
            subscriptionVM.licenseType.distinctUntilChanged().collect { license ->
                license?.let {
                    licenseType = it
                }
            }
        }
    }

    /**
     * A trial account opens the confirm alert. Any other account logs "exp_banner" and asks the
     * model to renew.
     */
    private fun expirationBannerAction() {
        val trial =coordinator.isAccountTypeTrial()
        if(trial){
            trialBannerClickAlert()
        }else{
            tracker.logAnalyticsEvent("exp_banner")
            onActionChange(ExpirationAction.RenewSubscription)
        }

    }

    private fun onActionChange(action: IAction) {
        // Runs the model's onAction off the main thread; states come back through the callback set
        // in onViewCreated.
        CoroutineScope(Dispatchers.Default).launch {
            expirationModel.onAction(action)
        }
    }

    /**
     * Trial accounts get the fixed trial label. Others get expiration_status_label formatted with
     * the license, which is an empty string if none has arrived yet.
     */
    private fun getExpirationStatusText():String{
        val trial = coordinator.isAccountTypeTrial()
        if(trial){
            return getString(R.string.expiration_trial_label)
        }
        val message = requireContext().getString(R.string.expiration_status_label)
        return String.format(message,license())
    }

    private fun license():String{
        val license = this.licenseType ?: ""
        return license
    }

    override fun onStateChange(state: IState) {
        when (state) {
            is ExpirationState.Expiring -> {
                logger.debug { "ExpirationState is in Expiring state with ${state.numDaysLeft}" }
                // expirationRes is a string resource formatted with the day count; the result is
                // null when the fragment has no context.
                val expirationDays = context?.getString(state.expirationRes, state.numDaysLeft)
                // Views change only while a context exists, but the coordinator is notified either
                // way.
                if (context != null) {
                    expirationStatusContainer.visibility = View.VISIBLE
                    expirationStatusTitle.text = "${getExpirationStatusText()} $expirationDays"
                }
                coordinator.notifyExpiringStatus(state.numDaysLeft)
                // Only trial accounts keep this state; onClickBanner later reads it for its toast.
                if(coordinator.isAccountTypeTrial()) trialExpiringState = state
            }
            is ExpirationState.Expired -> {
                logger.debug { "ExpirationState is in Expired state with 0 days" }
                // true tells the coordinator the account has expired, as opposed to the false
                // passed after a completed renewal.
                launchIDPAccountUpgrade(true)
                coordinator.notifyExpirationStatus()

            }
            is ExpirationState.NotExpired -> {
                logger.debug { "ExpirationState is in not Expired state" }
                expirationStatusContainer.visibility = View.GONE
            }
            is ExpirationState.CompleteRenew ->{
                logger.debug { "ExpirationState is in CompleteRenew state with 0 days" }
                expNotifController.cancelNotification()
                expirationStatusContainer.visibility = View.GONE
                launchIDPAccountUpgrade(false)
            }
            is ExpirationState.CompleteMessage ->{
                // Shows a toast built from the stored trial state rather than changing the banner.
                onClickBanner()
            }
            is ExpirationState.Error -> {
                expirationStatusContainer.visibility = View.GONE

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the title to the status text alone, dropping any day suffix until the next
        // Expiring state.
        activity?.runOnUiThread {
            expirationStatusTitle.text = getExpirationStatusText()
        }
    }

    /**
     * Tells the model to finish, through the same off-main-thread launch used for other actions.
     */
    override fun destroy() {
        CoroutineScope(Dispatchers.Default).launch {
            expirationModel.onAction(IAction.FINISH)
        }
    }

    fun launchIDPAccountUpgrade(expired:Boolean){
        // Does nothing when the fragment is detached.
        context?.let { coordinator.launchAccountUpgrade(it, expired) }
    }

    private fun onClickBanner(){
        // Uses the stored trial state, so with no Expiring state yet it shows the 20-day default.
        val expirationDays = context?.getString(trialExpiringState.expirationRes, trialExpiringState.numDaysLeft)
        val message = "${context?.getString(R.string.expiration_trial_label)} $expirationDays"
        Toast.makeText(requireContext(),message,Toast.LENGTH_SHORT).show()
    }

    private fun trialBannerClickAlert(){
        tracker.logAnalyticsEvent("trial_exp_banner")
        val trialConfirmAlert = TrialConfirmAlert(requireContext(),this)
        trialConfirmAlert.show()
    }

    /**
     * TrialConfirmAlert receives this fragment as its ITrialConfirmAlert; confirming the trial end
     * sends the same renew action as a non-trial banner click.
     */
    override fun endTrialToCreateAccount() {
        onActionChange(ExpirationAction.RenewSubscription)
    }

}
