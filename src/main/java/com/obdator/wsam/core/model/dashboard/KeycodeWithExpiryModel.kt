/*
 * Pairs a keycode with its expiry date text, license category name and active flag.
 */
package com.obdator.wsam.core.model.dashboard

data class KeycodeWithExpiryModel(val keycode: String, val expiryDate: String, val licenseCategoryName: String, val isActive:Boolean)
