/*
 * Serializable holder pairing a keycode string with a flag marking CDLP keycodes.
 */
package com.obdator.authy.subscription

import kotlinx.serialization.Serializable

@Serializable
class KeycodeInfo(val keycode:String, val isCDLPKeycode:Boolean)
