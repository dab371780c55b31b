/*
 * Builds and shows a dialog telling the user their account needs verification, with styled message
 * text and a support link that opens in a browser. The message becomes one annotated string: the
 * phrase matching the dialog's button label is bolded inside the regular-styled message, and a
 * clickable underlined support label is appended after it. Pressing the dialog button calls
 * onMyAccountClick. Back presses and taps outside do not dismiss it.
 */
package com.obdator.wsam.core.views.dialog

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.view.VpnBaseDialog

@Composable
fun MyAccountVerificationDialog(
    onDismiss: () -> Unit,
    onMyAccountClick: () -> Unit
) {
    // Captured so the link listener can start an activity; it is also one of the keys of the
    // remembered listener.
    val context = LocalContext.current
    val contactSupportUrl = stringResource(R.string.support_url)
    val fullMessage = stringResource(R.string.myaccount_verification_dialog_message)
    val supportLabel = stringResource(R.string.contact_support)
    val myAccountString = stringResource(R.string.myaccount_verification_dialog_button)

    // Find where the button label appears in the message
    val myAccountIndex = fullMessage.indexOf(myAccountString)
    // indexOf gives -1 when the label is absent, so this end offset is only used in the branch
    // that checks for a non-negative index. Example: message "Open My Account to verify" with
    // label "My Account" gives index 5 and end 15, which splits into "Open ", a bold "My Account"
    // and " to verify".
    val myAccountEnd = myAccountIndex + myAccountString.length

    val annotatedText = buildAnnotatedString {
        // The outer style sets colour, size and font for the whole message. The bold span nested
        // inside only overrides weight and font family, so the label keeps the outer colour and
        // size.
        withStyle(
            SpanStyle(
                color = colorResource(R.color.largeSizeTextColor),
                fontSize = dimensionResource(R.dimen.text_md).value.sp,
                fontFamily = FontFamily(Font(R.font.open_sans))
            )
        ) {
            // Append text before the button label
            if (myAccountIndex >= 0) {
                append(fullMessage.substring(0, myAccountIndex))
            } else {
                // When the label is not in the message, the full text is appended once and no part
                // is bolded.
                append(fullMessage)
            }

            // Append the button label in bold
            if (myAccountIndex >= 0) {
                withStyle(
                    SpanStyle(
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.open_sans_bold))
                    )
                ) {
                    append(myAccountString)
                }

                // Append the rest of the message
                append(fullMessage.substring(myAccountEnd))
            }
        }

        // Append the clickable support link
        withLink(
            LinkAnnotation.Clickable(
                "SUPPORT",
                styles = TextLinkStyles(
                    style = SpanStyle(
                        color = colorResource(R.color.colorPrimary),
                        fontSize = dimensionResource(R.dimen.text_md).value.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(Font(R.font.open_sans)),
                        textDecoration = TextDecoration.Underline
                    )
                ),
                linkInteractionListener = remember(context, contactSupportUrl) {
                    // Remembered with context and URL as keys, so the listener is rebuilt only
                    // when either changes. On click it opens the support URL with an ACTION_VIEW
                    // intent, which the system routes to an app that can handle it.
                    LinkInteractionListener {
                        val openUrlIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(contactSupportUrl)
                        )
                        context.startActivity(openUrlIntent)
                    }
                }
            )
        ) {
            // The link follows the message text directly, with no separator added. It lies outside
            // the message's outer style, so its own style repeats the size and font.
            append(supportLabel)
        }
    }

    // The button label comes from the same string that was searched for in the message, so the
    // bolded phrase matches the button the user is asked to press.
    VpnBaseDialog(
        title = stringResource(R.string.myaccount_verification_dialog_title),
        buttonText = stringResource(R.string.myaccount_verification_dialog_button),
        onDismiss = onDismiss,
        onButtonClick = onMyAccountClick,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // Padding is horizontal only, and the fixed 20 sp line height applies to every span,
        // including the link.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.dimen_20dp),
                    vertical = 0.dp
                ),
            text = annotatedText,
            lineHeight = 20.sp
        )
    }
}
