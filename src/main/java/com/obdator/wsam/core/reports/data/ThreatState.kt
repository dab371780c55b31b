package com.obdator.wsam.core.reports.data

/**
 * The user's action on an app threat of the report; the names are the stored threat_state values.
 */
enum class ThreatState {
    NONE,
    REMOVED,
    IGNORED,
    REVIEWED
}
