/*
 * A two-valued threat detection verdict: the result is either safe or unsafe.
 */
package com.obdator.wsam.core.model.dashboard

enum class ThreatDetectionState{
    SAFE,
    UNSAFE
}
