package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IAction

/**
 * Container for the actions ExpirationDateModel reacts to in onAction.
 */
class ExpirationAction : IAction {
    object RequestExpirationDate : IAction
    object RenewSubscription : IAction // Renew the subscription
    object TrialStatusMessage : IAction // user tapped on the trial status to view message
}
