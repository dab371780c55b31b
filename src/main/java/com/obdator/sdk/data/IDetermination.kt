/*
 * Models a scan verdict as a DETERMINATION held by implementers, with lookups that turn a stored
 * id or text back into an enum value.
 */
package com.obdator.sdk.data

/**
 * Webroot SDK consolidated data model
 */

interface IDetermination {
    enum class DETERMINATION(val id: Int, val value: String) {
        NA(0,"na"),
        SAFE(1, "safe"),
        DANGER(2, "danger");

        companion object {
            /**
             * Any id other than 1 or 2, including 0, yields NA.
             */
            fun get(id:Int):DETERMINATION {
                return when (id) {
                    DANGER.id -> DANGER
                    SAFE.id -> SAFE
                    else -> NA
                }
            }
            fun get(value:String):DETERMINATION {
                return when (value) {
                    DANGER.value -> DANGER
                    SAFE.value -> SAFE
                    else -> NA
                }
            }
        }
    }
    var determination : DETERMINATION
}
