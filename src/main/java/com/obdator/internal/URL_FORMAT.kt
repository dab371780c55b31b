/*
 * The four outcomes AllowList.processURL can assign to a URL.
 */
package com.obdator.internal

public enum class URL_FORMAT {
    REDIRECT,
    PASSTHROUGH,
    INVALID,
    VALID
}
