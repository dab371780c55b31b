/*
 * Success carrying a mutable list of Detection, which is empty by default.
 */
package com.obdator.sdk.event

import com.obdator.sdk.data.Detection

class MitigationResult(var results: List<Detection> = ArrayList()) : Event.Success()
