/*
 * Provides four prebuilt composable slots for the VPN location screen: an empty-state message, a
 * snackbar renderer, and a search label with its matching icon. The first two take their content
 * as a parameter, a message string and the current SnackbarData, so one shared instance serves
 * every call. The search pair take no parameters and read ot_search directly. All colours, sizes
 * and fonts are resolved from resources at composition.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.obdator.wsam.core.R

internal object ComposableSingletonsVpnLocationFragment {
  public val lambda_merged_1: @Composable (String) -> Unit =
      @Composable
        fun (
        emptyMessage: String,
      ) {
        // fillMaxWidth is what lets TextAlign.Center centre the message across the available
        // width; without it the text would only be as wide as itself. The number of dimen_14sp is
        // reused as sp.
        Text(
          text = emptyMessage,
          modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.dimen_16dp), horizontal = dimensionResource(R.dimen.dimen_16dp)),
          color = colorResource(R.color.largeSizeTextColor),
          fontSize = dimensionResource(R.dimen.dimen_14sp).value.sp,
          fontFamily = FontFamily(Font(R.font.open_sans)),
          textAlign = TextAlign.Center,
        )
      }

  public val lambda_merged_2: @Composable (
    data: SnackbarData,
  ) -> Unit =
      @Composable
        fun (
        data: SnackbarData,
      ) {
        // The signature matches a SnackbarHost snackbar slot. Snackbar draws the message and any
        // action from data, here with dimen_8dp rounded corners on the primary colour.
        Snackbar(
          snackbarData = data,
          shape = RoundedCornerShape(dimensionResource(R.dimen.dimen_8dp)),
          containerColor = colorResource(R.color.colorPrimary),
          contentColor = colorResource(R.color.whiteOT),
        )
      }

  public val lambda_merged_3: @Composable () -> Unit =
      @Composable
        fun () {
        Text(
          text = stringResource(R.string.ot_search),
          color = colorResource(R.color.mediumSizeTextColor),
        )
      }

  public val lambda_merged_4: @Composable () -> Unit =
      @Composable
        fun () {
        // The icon reuses the ot_search string as its content description, so the spoken label
        // matches the visible search text.
        Icon(
          painter = painterResource(R.drawable.ic_search),
          contentDescription = stringResource(R.string.ot_search),
          tint = colorResource(R.color.largeSizeTextColor),
        )
      }
}
