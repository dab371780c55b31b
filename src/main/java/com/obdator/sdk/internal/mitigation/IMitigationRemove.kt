package com.obdator.sdk.internal.mitigation

/**
 * Marker contract for mitigation strategy
 * Strategy 'Remove'
 */
interface IMitigationRemove : IMitigate {
}
