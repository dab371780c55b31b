/*
 * Immutable connection settings with defaults: socket address and port, enabled features, a retry
 * count, and an update interval and connection timeout in seconds.
 */
package com.lorrovia.sdk.android.shield.model

import com.lorrovia.sdk.android.shield.states.AtomShieldFeature

data class AtomShieldConfigs(
    val socketIP: String = "172.30.0.5",
    val socketPort: String = "431",
    val atomShieldFeatures: List<AtomShieldFeature> = mutableListOf(),
    val retryCountForTBSocketConnection: Int = 3,
    val timeIntervalForTBUpdateInSeconds: Int = 30,
    val timeoutForTBSocketConnectionInSeconds: Int = 30
)
