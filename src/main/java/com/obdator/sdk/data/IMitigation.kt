/*
 * Tracks what action was taken on a detection as a MITIGATION, whose companion maps the stored
 * text form back to an enum value.
 */
package com.obdator.sdk.data

/**
 * Webroot SDK consolidated data model
 */

interface IMitigation {
    enum class MITIGATION (val id: Int, val value: String) {
        NONE(0, "none"),
        IGNORED(1, "ignored"),
        QUARANTINED(2, "quarantined"),
        REMOVED(3, "removed");

        companion object {

            /**
             * Matches on the value text, not on the id.
             */
            fun get(value:String) : MITIGATION {
                return when (value) {
                    NONE.value -> NONE
                    IGNORED.value -> IGNORED
                    QUARANTINED.value -> QUARANTINED
                    else -> REMOVED
                }
            }
        }
    }

    var mitigation : MITIGATION
}
