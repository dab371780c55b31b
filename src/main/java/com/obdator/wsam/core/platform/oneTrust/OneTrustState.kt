/*
 * Tracks SDK startup: IDLE until the callbacks report SUCCESS or FAILURE.
 */
package com.obdator.wsam.core.platform.oneTrust

enum class OneTrustState {
    IDLE, SUCCESS, FAILURE,
}
