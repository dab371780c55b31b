/*
 * Three states an OptionItem reports for its option: connected, disconnected or hidden.
 */
package com.obdator.wsam.core.model.dashboard

enum class OptionStatus {
    CONNECTED,
    DISCONNECTED,
    HIDDEN
}
