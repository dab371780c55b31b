package com.obdator.wsam.core.platform.oneTrust

import android.content.Context

import androidx.fragment.app.FragmentActivity

interface IOneTrustController {

    /**
     * Function to initialize the OneTrust SDK
     *
     * @param context Context
     * @return true if SDK initialization was started else false
     */
    fun initOneTrustSdk(context: Context): Boolean

    /**
     * Function to trigger the consent banner
     *
     * @param activity FragmentActivity
     * @return true if OneTrust is enabled else false
     */
    fun triggerConsentBanner(activity: FragmentActivity): Boolean

    /**
     * Function to trigger the preference center banner
     *
     * @param activity FragmentActivity
     * @return true if OneTrust is enabled else false
     */
    fun triggerPreferenceCenterBanner(activity: FragmentActivity): Boolean

    /**
     * Function to register consent receiver for OT
     *
     * @param context Context
     * @return true if receiver is registered else false
     */
    fun registerOtCategoryConsentReceiver(context: Context): Boolean

    /**
     * Function to unregister consent receiver for OT
     *
     * @param context Context
     * @return true if OneTrust is enabled else false
     */
    fun unRegisterOtCategoryConsentReceiver(context: Context): Boolean

    /**
     * Every other method returns false early when this is false.
     */
    fun isOneTrustEnabled(): Boolean
}
