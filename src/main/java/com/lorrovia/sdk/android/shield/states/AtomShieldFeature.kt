/*
 * Lists the two shield features, where toString gives each one's display label.
 */
package com.lorrovia.sdk.android.shield.states

enum class AtomShieldFeature {
    TRACKER {
        override fun toString(): String = "Tracker Blocker"
    },
    AD_BLOCKER {
        override fun toString(): String = "Ad Blocker"
    };
}
