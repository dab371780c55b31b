/*
 * Names where a ping's target host sits, or NONE when unset.
 */
package com.lorrovia.sdk.android.utb

enum class PingHostType {
    SERVER, LOCAL, NONE
}
