package com.lorrovia.core.helper

/**
 * Enum of six entity kinds, with no values or behavior.
 */
internal enum class UpdateEntity {
    COUNTRY,
    CITY,
    CHANNELS,
    PACKAGE,
    GROUP,
    PROTOCOL
}
