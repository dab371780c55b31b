/*
 * Holds two prebuilt button labels for the VPN status screen, one to connect and one to
 * disconnect. Both have a RowScope receiver, matching Row-scoped content slots such as a Material
 * Button's content. Both reuse the number of text_md as their sp size.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.obdator.wsam.core.R

/**
 * Reusable Compose UI components for VPN status screen
 */
internal object ComposableSingletonsVpnStatusComponents {
  public val lambda_merged_1: @Composable RowScope.() -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun RowScope.() {
        Text(
          text = stringResource(R.string.vpn_connect_now_button),
          fontSize = dimensionResource(R.dimen.text_md).value.sp,
        )
      }

  public val lambda_merged_2: @Composable RowScope.() -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun RowScope.() {
        // Only the disconnect label sets a semibold font; the connect label keeps whatever font
        // family it inherits.
        Text(
          text = stringResource(R.string.vpn_disconnect_button),
          fontSize = dimensionResource(R.dimen.text_md).value.sp,
          fontFamily = FontFamily(Font(R.font.open_sans_semibold)),
        )
      }
}
