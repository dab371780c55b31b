package com.obdator.wsam.core.vpn.utils

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.obdator.wsam.core.R
import java.util.Locale

object CountryFlagUtils {

    // Looks up the rounded flag drawable for an ISO code; null if blank or not found
    fun getFlagDrawableForIsoCode(context: Context, isoCode: String?): Int? {
        // Empty or whitespace-only codes are rejected before any resource lookup, so no name like
        // ic_rounded_ is ever queried.
        if (isoCode.isNullOrBlank()) return null
        // Resource names must be lowercase, so "US" and "us" both resolve to ic_rounded_us.
        val normalizedCode = isoCode.lowercase(Locale.ROOT)
        val resId = context.resources.getIdentifier(
            "ic_rounded_${normalizedCode}", "drawable", context.packageName
        )
        // getIdentifier returns 0 when no drawable matches, which is mapped to null here.
        return if (resId != 0) resId else null
    }

    // Falls back to the generic VPN icon when no flag drawable exists
    @Composable
    fun getCountryFlagResource(isoCode: String?): Int {
        val context = LocalContext.current
        return getFlagDrawableForIsoCode(context, isoCode) ?: R.drawable.ic_vpn_new
    }
}
