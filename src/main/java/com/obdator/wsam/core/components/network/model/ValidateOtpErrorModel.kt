/*
 * Holds error text, timestamp and remaining attempts, each nullable and null by default.
 */
package com.obdator.wsam.core.components.network.model

data class ValidateOtpErrorModel(val error :String? = null,
                                 val timestamp : String? = null,
                                 val noOfAttemptRemaining :Int? = null)
