/*
 * Success carrying a Detection list in requiresRemediation, which is empty by default.
 */
package com.obdator.sdk.event

import com.obdator.sdk.data.Detection

class ProtectionAlert(var requiresRemediation: List<Detection> = ArrayList()) : Event.Success()
