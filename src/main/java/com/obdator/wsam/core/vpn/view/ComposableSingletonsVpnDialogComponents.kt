/*
 * Supplies six prebuilt composable slots for VPN dialogs: a close icon, a connected icon, two
 * error icons and two explanatory messages. The icon slots take no receiver and fit plain icon
 * slots. The message slots have a ColumnScope receiver and must be placed inside Column-scoped
 * content. Every icon passes Color.Unspecified as tint, so its colours come from the drawable
 * itself. The themed icons choose between a white and a blue drawable based on
 * isSystemInDarkTheme. The object holds only these read-only values and needs no call order.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.obdator.wsam.core.R

/**
 * Compose UI components for VPN dialogs
 */
internal object ComposableSingletonsVpnDialogComponents {
  public val lambda_merged_1: @Composable () -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun () {
        // No size modifier is given, so the close icon is left to Icon's default sizing rather
        // than the icon_sm size used by the status icons.
        Icon(
          painter = painterResource(R.drawable.ic_close_button_dialog),
          contentDescription = stringResource(R.string.vpn_close_dialog_description),
          tint = Color.Unspecified,
        )
      }

  /**
   * Connected icon for success dialogs
   */
  public val lambda_merged_2: @Composable () -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun () {
        // Using Unspecified tint to show the original drawable image colors
        Icon(
          painter = painterResource(
              id = if (isSystemInDarkTheme())
                  R.drawable.ic_vpn_connected_white
              else
                R.drawable.ic_vpn_connected_blue
          ),
          contentDescription = stringResource(R.string.vpn_connected_icon_dialog_description),
          modifier = Modifier
              .size(dimensionResource(R.dimen.icon_sm)),
          tint = Color.Unspecified, // Don't override the drawable's original colors
        )
      }

  /**
   * Error icon for error dialogs
   */
  public val lambda_merged_3: @Composable () -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun () {
        // isSystemInDarkTheme is read during composition, so a theme change recomposes this icon
        // with the white drawable in dark mode and the blue one otherwise, without any stored
        // state.
        Icon(
          painter = painterResource(
              id = if (isSystemInDarkTheme())
                  R.drawable.ic_vpn_error_white
              else
                R.drawable.ic_vpn_error_blue
          ),
          contentDescription = stringResource(R.string.vpn_error_icon_dialog_description),
          modifier = Modifier
              .size(dimensionResource(R.dimen.icon_sm)),
          tint = Color.Unspecified, // Don't override the drawable's original colors
        )
      }

  /**
   * Already connected message
   */
  public val lambda_merged_4: @Composable ColumnScope.() -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun ColumnScope.() {
        // The dimen_20dp padding is horizontal only, insetting the message from the dialog edges
        // while vertical spacing is left to the surrounding Column. The number of text_md is
        // reused as sp.
        Text(
          text = stringResource(R.string.vpn_already_connected_message),
          modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.dimen_20dp)),
          color = colorResource(R.color.mediumSizeTextColor),
          fontSize = dimensionResource(R.dimen.text_md).value.sp,
        )
      }

  /**
   * Error icon for error dialogs
   */
  public val lambda_merged_5: @Composable () -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun () {
        Icon(
          painter = painterResource(
              id = if (isSystemInDarkTheme())
                  R.drawable.ic_vpn_error_white
              else
                R.drawable.ic_vpn_error_blue
          ),
          contentDescription = stringResource(R.string.vpn_error_icon_dialog_description),
          modifier = Modifier
              .size(dimensionResource(R.dimen.icon_sm)),
          tint = Color.Unspecified, // Don't override the drawable's original colors
        )
      }

  /**
   * Offline message with increased line height
   */
  public val lambda_merged_6: @Composable ColumnScope.() -> Unit =
      @Composable
      @Suppress("UNUSED_PARAMETER")
      fun ColumnScope.() {
        // lineHeight is fixed at 20.sp and does not follow text_md. If text_md were 14, each
        // wrapped line would get 6sp of extra leading.
        Text(
          text = stringResource(R.string.vpn_offline_message),
          modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.dimen_20dp)),
          color = colorResource(R.color.mediumSizeTextColor),
          fontSize = dimensionResource(R.dimen.text_md).value.sp,
          lineHeight = 20.sp,
        )
      }
}
