/*
 * Turns the subscription coordinator's day counts into ExpirationState updates and answers taps on
 * the subscription views. A RequestExpirationDate action registers a callback under one fixed
 * observer identifier, and each callback maps its day count through
 * ExpirationState.determineStateFromDays and publishes the result. Renew and trial-message actions
 * publish the one-shot CompleteRenew and CompleteMessage states instead. The logger, processor and
 * coordinator come from Injection.Registry through property delegates.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.Model
import com.obdator.wsam.core.platform.IProcessor
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator

/**
 *  ExpirationDateModel listens to the subscription coordinator to get updates and determines
 *  and object of type ExpirationState depending on the number of days until the subscription
 *  is expired
 */
open class ExpirationDateModel :
    Model<ExpirationState, ExpirationAction, ExpirationProperty>(ExpirationProperty()),
    IExpirationDateModel<ExpirationState, ExpirationAction, ExpirationProperty> {

    /**
     * Day thresholds read by determineStateFromDays: 15 or more is NotExpired, 1 to 14 is
     * Expiring, 0 is Expired, and anything else, such as a negative count, is Error.
     */
    companion object {
        const val ZERO_DAYS = 0
        const val ONE_DAY = 1
        const val FOURTEEN_DAYS = 14
        const val FIFTEEN_DAYS = 15

        private const val OBSERVER_IDENTIFIER = "EXPIRATION_DATE_MODEL_IDENTIFIER"
    }

    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val processor: IProcessor by Injection.Registry.inject(IProcessor::class)
    private val subscriptionCoordinator: IWrSubscriptionCoordinator by Injection.Registry.inject(
        IWrSubscriptionCoordinator::class
    )

    override fun onActionRequest() {
        // The callback's first argument is ignored, so only the day count drives the state.
        subscriptionCoordinator.subscribeToAccountStatus(OBSERVER_IDENTIFIER) { _, days ->
            handleExpirationStateUpdate(days)
        }
    }

    /**
     * Send a message saying that the subscription container was clicked
     */
    private fun onActionRenew() {
        logger.debug { "ExpirationDateModel Subscription container clicked" }
        updateState(ExpirationState.CompleteRenew)
    }

    override fun handleExpirationStateUpdate(days: Int) {
        logger.debug { "***DebugExpirationDateModel::handleExpirationStateUpdate::days = $days" }
        // Example: days 14 gives Expiring(14), days 15 gives NotExpired, and days -1 gives Error.
        val newState = ExpirationState.determineStateFromDays(days)
        logger.debug { "***DebugExpirationDateModel::handleExpirationStateUpdate::newState = $newState" }
        updateState(newState)
    }

    override fun onActionMessage() {
        logger.debug { "ExpirationDateModel Trial subscription container clicked" }
        updateState(ExpirationState.CompleteMessage)
    }

    override suspend fun onAction(action: IAction) {
        // The base Model handles the action first, then the branches below.
        super.onAction(action)
        when (action) {
            is ExpirationAction.RequestExpirationDate -> onActionRequest()
            is ExpirationAction.RenewSubscription -> onActionRenew()
            is ExpirationAction.TrialStatusMessage -> onActionMessage()
        }
    }
}
