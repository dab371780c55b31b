/*
 * Lists six states: idle, processing, success, failed and two distinct error kinds.
 */
package com.obdator.wsam.core.model.integrity

enum class IntegrityState {
    IDLE,
    PROCESSING,
    NETWORK_ERROR,
    SUCCESS,
    FAILED,
    PLAY_SERVICE_ERROR
}
