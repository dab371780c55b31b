package com.obdator.authy.upgrade

import com.obdator.authy.auth.IAuthorizationFacade
import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.core.IStateManagement
import com.obdator.authy.feature.UpgradeFeature
import com.obdator.authy.feature.UpgradeTrialFeature
import com.obdator.authy.subscription.ISubscriptionFacade
import com.obdator.authy.subscription.ISubscriptionResponse
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail
import com.obdator.voodoo.structure.Injection

/**
 * Combines subscription lookup and authorization so one facade can route an upgrade by the current
 * subscription category.
 */
interface IUpgradeFacade : ISubscriptionFacade, IAuthorizationFacade {

  /**
   * Upgrades the App from **TRIAL** or **FREE** to **PAID**.
   */
  suspend fun upgradeAsync(): Either<IUpgradeResponse, Fail> {
    // A failed subscription lookup ends the upgrade with that failure; neither upgrade path is
    // started.
    return when(val subscriptionStatusAsync = this.subscriptionStatusAsync()) {
      is Success -> {
        val subscriptionResponse = subscriptionStatusAsync.value
        // Only the exact, case-sensitive category "TRIAL" takes the trial path; every other
        // category, including FREE, goes through the subscription-based upgrade.
        if (isSubscriptionInTrial(subscriptionResponse)) {
          upgradeFromTrial()
        } else {
          upgrade(subscriptionResponse)
        }
      }
      is Failure -> raiseFail(subscriptionStatusAsync.value)
    }
  }

  /**
   * Starts Upgrade of **TRIAL** app.
   */
  suspend fun upgradeFromTrial(): Either<IUpgradeResponse, Fail> {

    // State is reset before authorizing, so the trial path always starts from cleared state even
    // when authorization then fails.
    Injection.Registry.get(IStateManagement::class).reset()

    // The trial path authorizes again and hands the fresh authorization response, not the
    // subscription response, to the trial feature.
    return when(val authorizationResponse = authAsync()) {
      is Success -> {
        val value = authorizationResponse.value
        upgradeTrial(value)
      }
      is Failure -> raiseFail(authorizationResponse.value)
    }
  }

  /**
   * The feature decides whether the upgrade may proceed; its data becomes the upgrade response
   * unchanged.
   */
  suspend fun upgrade(
    subscriptionResponse: ISubscriptionResponse
  ): Either<IUpgradeResponse, Fail> {

    // Starts the Feature
    val statusFeature = UpgradeFeature().start(subscriptionResponse)

    // Returns the Feature Response as the signal to begin the Upgrade operation.
    return when(statusFeature) {
      is Success ->
        raise(statusFeature.value.data)
      is Failure ->
        // The Feature has Denied the Upgrade operation. The Upgrade will be short-circuited.
        raiseFail(statusFeature.value.failure)
    }
  }

  /**
   * Same contract as upgrade, but driven by an authorization response through the trial feature.
   */
  suspend fun upgradeTrial(
    authorizationResponse: IAuthorizationResponse
  ): Either<IUpgradeResponse, Fail> {

    // Starts the Feature
    val statusFeature = UpgradeTrialFeature().start(authorizationResponse)

    // Returns the Feature Response as the signal to begin the Upgrade operation.
    return when(statusFeature) {
      is Success ->
        raise(statusFeature.value.data)
      is Failure ->
        // The Feature has Denied the Upgrade operation. The Upgrade will be short-circuited.
        raiseFail(statusFeature.value.failure)
    }
  }

  /**
   * Compares against a literal, so a null or differently cased category counts as not in trial.
   */
  fun isSubscriptionInTrial(subscriptionResponse: ISubscriptionResponse): Boolean {
    return "TRIAL" == subscriptionResponse.category
  }

}
