/*
 * These are the expiration categories; each one except ERROR shares its name with a notification
 * preference key.
 */
package com.obdator.wsam.core.platform.controllers.notifications

enum class Expiring {
    EXPIRED,
    FOURTEEN_DAYS,
    SEVEN_DAYS,
    ONE_DAY,
    ERROR
}
