package com.obdator.sdk.internal.mitigation

/**
 * Marker contract for mitigation strategy
 * Strategy 'Ignore'
 */
interface IMitigationIgnore : IMitigate {
}
