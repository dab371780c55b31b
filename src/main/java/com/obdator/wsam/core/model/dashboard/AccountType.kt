/*
 * Turns license category text into one of a fixed set of license types.
 */
package com.obdator.wsam.core.model.dashboard

import java.util.Locale

object AccountType {

    enum class LicenseType {
        WSAC,
        WSAP,
        WSDP,
        WSAI,
        WSAG,
        AV,
        ADP,
        SAEP,
        OTHER
    }

    @Throws(IllegalArgumentException::class)
    fun licenseValueOf(category: String): LicenseType {
        // Case is ignored, so "wsap" gives WSAP; an unknown name throws instead of mapping to
        // OTHER.
        return LicenseType.valueOf(category.uppercase(Locale.getDefault()))
    }
}
