/*
 * Supplies the esk string that SKs passes to its decrypt step.
 */
package com.lorrovia.core.security

interface Encryption {
    fun esk():String
}
