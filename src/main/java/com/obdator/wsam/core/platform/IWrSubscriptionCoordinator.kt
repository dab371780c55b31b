/*
 * Coordinates account subscription status. Listeners register under an identifier and receive the
 * days left plus the earlier day count. Requests and checks feed the keycode LiveData and the
 * status observable. Further calls handle expiry notices, upgrade launches and Chrome blocking.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData

import com.obdator.voodoo.ui.IState
import com.obdator.voodoo.ui.Observable

interface IWrSubscriptionCoordinator {

    /**
     * The identifier given here is the key unsubscribeToAccountStatus needs to remove the same
     * callback.
     */
    fun subscribeToAccountStatus(identifier: Any, onUpdate: (numDaysLeft: Int, subDaysChangedFrom: Int ) -> Unit)
    fun unsubscribeToAccountStatus(identifier: Any )

    fun makeSubscriptionRequest()
    fun logoutUser()
    fun isAccountTypeTrial(): Boolean

    val keycode: LiveData<String>
    val subscriptionStatusObservable: Observable<WrSubscriptionCoordinator.SubscriptionStatus>
    fun getSubscriptionExpiryTime(): Long

    fun notifyExpirationStatus(): Boolean
    fun notifyExpiringStatus(numDaysLeft: Int)

    fun isAccountCheckConstrained(lastRefresh: Long): Boolean
    fun enableSubscription()
    fun disableSubscription()
    fun checkAccountStatus()

    fun receiveUpgradeSuccess(intent: Intent): Boolean
    fun launchAccountUpgrade(context: Context, expired: Boolean)

    fun handleWsamChromeBlocking(isActive: Boolean)
    fun handleAccountStatusCheckFailure(lastSubscriptionDays: Int): Int
    fun handleExpirationStatus(daysLeft: Int): IState
}
