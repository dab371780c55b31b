/*
 * Indeterminate progress type with no fields of its own.
 */
package com.obdator.sdk.event

class RiskScoreProgress : Event.Progress()
