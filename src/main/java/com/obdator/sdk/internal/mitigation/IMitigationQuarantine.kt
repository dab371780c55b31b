package com.obdator.sdk.internal.mitigation

/**
 * Marker contract for mitigation strategy
 * Strategy 'Quarantine'
 */
interface IMitigationQuarantine : IMitigate {
}
