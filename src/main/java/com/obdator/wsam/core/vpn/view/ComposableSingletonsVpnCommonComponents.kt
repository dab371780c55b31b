/*
 * Holds one prebuilt composable, lambda_merged_1, that draws a full-width row with a location
 * prompt on the left and a forward arrow on the right. It has a ColumnScope receiver, so it can
 * only be passed where Column-scoped content is expected. The object keeps no state.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.obdator.wsam.core.R

internal object ComposableSingletonsVpnCommonComponents {
  public val lambda_merged_1: @Composable ColumnScope.() -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun ColumnScope.() {
        // The dimen_16dp padding applies on all four sides inside the full width. Vertical
        // centring keeps the dimen_20dp arrow level with the text even when the text wraps.
        Row(
          modifier = Modifier
              .fillMaxWidth()
              .padding(dimensionResource(R.dimen.dimen_16dp)),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // weight 1f gives the text all width left after the unweighted icon is measured, so long
          // text wraps instead of pushing the arrow off the row. The number of text_lg is read as
          // dp and reused as sp, for example 18dp becomes 18.sp.
          Text(
            text = stringResource(R.string.vpn_connect_different_location),
            modifier = Modifier.weight(
                weight =1f,
              ),
            color = colorResource(R.color.largeSizeTextColor),
            fontSize = dimensionResource(R.dimen.text_lg).value.sp,
            fontFamily = FontFamily(Font(R.font.open_sans)),
          )

          Icon(
            painter = painterResource(R.drawable.ic_arrow_forward),
            contentDescription = stringResource(R.string.vpn_select_location_description),
            modifier = Modifier.size(dimensionResource(R.dimen.dimen_20dp)),
            tint = colorResource(R.color.mediumSizeTextColor),
          )
        }
      }
}
