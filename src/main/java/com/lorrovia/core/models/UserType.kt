/*
 * Distinguishes the two account kinds, premium and freemium.
 */
package com.lorrovia.core.models

enum class UserType {
    PREMIUM, FREEMIUM
}
