/*
 * Failure with no extra fields, so its code stays at the default CODE_1010.
 */
package com.obdator.sdk.event

class RiskScoreFailure() : Event.Fail()
