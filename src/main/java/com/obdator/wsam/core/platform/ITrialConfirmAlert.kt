/*
 * Contract for the trial confirmation alert, ending the trial to create an account.
 */
package com.obdator.wsam.core.platform

interface ITrialConfirmAlert {
    fun endTrialToCreateAccount()
}
