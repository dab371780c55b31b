/*
 * Names an idle state plus protection scan, process and determine states, most with Sync variants.
 */
package com.obdator.sdk.event

/**
 * ScanStates enum class
 */
 internal enum class ScanStates {
    IDLE,
    ProtectionScanSync,
    ProtectionProcess,
    ProtectionProcessSync,
    ProtectionDetermine,
    ProtectionDetermineSync
}
