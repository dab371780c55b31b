/*
 * Draws a country flag at the dimen_38dp size by resolving the drawable for the given ISO code
 * through CountryFlagUtils, which returns the generic VPN icon when the code is null, blank or has
 * no matching drawable.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.utils.CountryFlagUtils

@Composable
fun CountryFlagImage(
    countryCode: String?,
    modifier: Modifier = Modifier,
    contentDescription: String? = "Country Flag"
) {
    Image(
        painter = painterResource(CountryFlagUtils.getCountryFlagResource(countryCode)),
        contentDescription = contentDescription,
        modifier = modifier.size(dimensionResource(id = R.dimen.dimen_38dp))
    )
}
