/*
 * Contract for the keycode activation alert, exposing only a logout action.
 */
package com.obdator.wsam.core.platform

interface IKeycodeActivationAlert {
    fun logoutUser()
}
