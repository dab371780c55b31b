/*
 * Builds the Compose dialogs shown for VPN outcomes: a successful connection, an error, an
 * already-connected state and no network. Each public dialog passes a title, an optional title
 * icon and a content lambda to VpnBaseDialog, which draws the shared frame: a header with the
 * uppercased title and a close button, dividers around the content, and a full-width confirm
 * button. The caller supplies the dismiss and confirm callbacks, and the button falls back to the
 * dismiss callback when no confirm callback is given. The error dialog also sends its description
 * through ClickableDescriptionText, which turns one phrase into a link that opens the support URL
 * with an ACTION_VIEW intent.
 */
package com.obdator.wsam.core.vpn.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.error.VpnError

/**
 * Base dialog component used by all VPN dialogs.
 */
@Composable
fun VpnBaseDialog(
    title: String,
    titleIcon: @Composable (() -> Unit)? = null,
    buttonText: String = stringResource(id = R.string.ok),
    onDismiss: () -> Unit,
    onButtonClick: () -> Unit = onDismiss,
    properties: DialogProperties = DialogProperties(),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The dialog does not hide itself. A platform dismiss request, such as a back press or an
    // outside tap as allowed by the given properties, and the header close button both call
    // onDismiss, so the caller must stop showing the dialog in that callback.
    Dialog(
        onDismissRequest = onDismiss,
        properties = properties,
    ) {
        // Background and border use the same rounded shape with a spacing_sm radius, so the 0.6dp
        // outline follows the corners of the fill.
        Box(
            modifier =
                Modifier
                    .background(
                        colorResource(id = R.color.background),
                        RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm)),
                    ).border(
                        0.6.dp,
                        colorResource(id = R.color.disabledView),
                        RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm)),
                    ),
        ) {
            // The column fills the width and centers its children horizontally. Content that does
            // not fill the width, such as a padded Text, therefore ends up centered.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Header
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(start = dimensionResource(id = R.dimen.dimen_20dp)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // When titleIcon is null, the spacer is skipped too, so the title starts right
                    // at the row's start padding.
                    if (titleIcon != null) {
                        titleIcon()
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing_sm)))
                    }

                    // weight(1f) gives the title all the width left after the optional icon and
                    // the close button, which keeps the close button at the end of the row. Text
                    // sizes here and below take a dimen's dp number as sp, so a dimen of N dp
                    // becomes N sp.
                    Text(
                        text = title.uppercase(),
                        modifier = Modifier.weight(1f),
                        color = colorResource(id = R.color.largeSizeTextColor),
                        fontSize = dimensionResource(id = R.dimen.text_sm).value.sp,
                        fontFamily = FontFamily(Font(R.font.open_sans_bold)),
                    )

                    // The close button calls onDismiss, not onButtonClick. In the success dialog,
                    // closing with this button therefore skips onDialogConfirm.
                    IconButton(
                        onClick = onDismiss,
                        modifier =
                            Modifier
                                .size(dimensionResource(id = R.dimen.icon_lg)),
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = stringResource(id = R.string.close),
                            tint = colorResource(id = R.color.imageTintColor),
                            modifier = Modifier.size(dimensionResource(id = R.dimen.icon_sm)),
                        )
                    }
                }

                HorizontalDivider(
                    thickness = 1.dp,
                    color = colorResource(id = R.color.disabledView),
                )

                // The spacers before and after content give equal spacing_md gaps between the
                // content and both dividers, whatever the content draws.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_md)))
                // content runs in ColumnScope, so a caller can stack several children here, as the
                // error dialog does with its description and error code.
                content()
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_md)))
                HorizontalDivider(
                    thickness = 1.dp,
                    color = colorResource(id = R.color.disabledView),
                )

                // Confirm button
                Button(
                    onClick = onButtonClick,
                    modifier =
                        Modifier
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.dimen_20dp),
                                vertical = dimensionResource(id = R.dimen.spacing_md),
                            ).fillMaxWidth()
                            .height(dimensionResource(id = R.dimen.dimen_40dp)),
                    shape =
                        RoundedCornerShape(
                            dimensionResource(id = R.dimen.spacing_sm),
                        ),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = R.color.colorPrimary),
                        ),
                ) {
                    // The label is uppercased here, like the title, so callers pass normal-case
                    // strings; it is always white, on the colorPrimary container.
                    Text(
                        text = buttonText.uppercase(),
                        color = Color.White,
                        fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                        fontFamily = FontFamily(Font(R.font.open_sans_semibold)),
                    )
                }
            }
        }
    }
}

/**
 * VPN Connection Success Dialog with country name.
 */
@Composable
fun VpnConnectionSuccessDialog(
    countryName: String,
    onDialogDismiss: () -> Unit,
    onDialogConfirm: () -> Unit,
) {
    // The title is resolved once and passed through, and VpnBaseDialog uppercases it for display.
    val title = stringResource(id = R.string.vpn_connection_established_title)

    // Only this dialog separates the two outcomes: the confirm button calls onDialogConfirm, while
    // the close button and platform dismissal call onDialogDismiss. The button keeps the default
    // OK label.
    VpnBaseDialog(
        title = title,
        titleIcon = {
            Image(
                painter = painterResource(id = R.drawable.ic_lock),
                contentDescription = null,
            )
        },
        onDismiss = onDialogDismiss,
        onButtonClick = onDialogConfirm,
        content = {
            Text(
                text =
                    buildAnnotatedString {
                        // The message is built from three pieces in this order: prefix, country,
                        // suffix. Localized prefix and suffix strings must therefore read
                        // correctly with the country between them.
                        append(stringResource(id = R.string.vpn_connection_success_message_prefix))
                        // Only the country span gets the bold font and largeSizeTextColor; the
                        // prefix and suffix take the mediumSizeTextColor set on the enclosing
                        // Text.
                        withStyle(
                            SpanStyle(
                                color = colorResource(id = R.color.largeSizeTextColor),
                                fontFamily = FontFamily(Font(R.font.open_sans_bold)),
                            ),
                        ) {
                            append(countryName)
                        }
                        append(stringResource(id = R.string.vpn_connection_success_message_suffix))
                    },
                modifier =
                    Modifier.padding(
                        horizontal = dimensionResource(id = R.dimen.dimen_20dp),
                    ),
                color = colorResource(id = R.color.mediumSizeTextColor),
                fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
            )
        },
    )
}

/**
 * VPN Error Dialog with error handling and clickable support link.
 */
@Composable
fun VpnErrorDialog(
    vpnError: VpnError,
    onDialogDismiss: () -> Unit,
) {
    // The context is captured during composition so the support link's listener can start an
    // activity later, at tap time.
    val context = LocalContext.current
    // The same phrase is inserted into the description as a format argument and then searched for
    // by ClickableDescriptionText. That is how the link lands on exactly the inserted words; if a
    // description format omits the placeholder, the text shows without a link.
    val supportTextNormal = stringResource(id = R.string.vpn_error_contact_support)

    // isCredentialError selects one of two title and description pairs, and both descriptions
    // embed the same support phrase.
    val (title, description) =
        if (vpnError.isCredentialError) {
            stringResource(id = R.string.vpn_error_credential_title) to
                stringResource(
                    id = R.string.vpn_error_credential_description,
                    supportTextNormal,
                )
        } else {
            stringResource(id = R.string.something_went_wrong) to
                stringResource(
                    id = R.string.vpn_error_generic_description,
                    supportTextNormal,
                )
        }

    // No onButtonClick is passed, so the OK button simply calls onDialogDismiss, the same as the
    // close button.
    VpnBaseDialog(
        title = title,
        titleIcon = {
            Icon(
                painter = painterResource(id = R.drawable.ic_error),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        },
        onDismiss = onDialogDismiss,
        content = {
            // Description with clickable "contact support"
            ClickableDescriptionText(
                context = context,
                fullText = description,
                clickableText = supportTextNormal,
            )

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_md)))

            // Error code
            Text(
                text =
                    stringResource(
                        id = R.string.vpn_error_code_format,
                        vpnError.code,
                    ),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(id = R.dimen.dimen_20dp)),
                color = colorResource(id = R.color.mediumSizeTextColor),
                fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                fontFamily = FontFamily(Font(R.font.open_sans)),
                textAlign = TextAlign.Start,
            )
        },
    )
}

/**
 * Composable helper for clickable description text.
 */
@Composable
private fun ClickableDescriptionText(
    context: Context,
    fullText: String,
    clickableText: String,
) {
    // indexOf returns the first occurrence only, so if the phrase appears twice, just the first
    // becomes a link. An empty clickableText yields 0, which produces an empty link followed by
    // the whole text.
    val startIndex = fullText.indexOf(clickableText)

    // Plain text when the clickable phrase is not found in the full text.
    if (startIndex == -1) {
        // The fallback uses the same color, size, font and 20sp line height as the unlinked spans
        // below, so the missing link is the only visible difference.
        Text(
            text = fullText,
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.dimen_20dp)),
            color = colorResource(id = R.color.mediumSizeTextColor),
            fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
            fontFamily = FontFamily(Font(R.font.open_sans)),
            lineHeight = 20.sp,
        )
        // The early return skips building the annotated string, where substring calls would fail
        // with a -1 start.
        return
    }

    // Worked example: with fullText "Please contact support now" and clickableText "contact
    // support", startIndex is 7 and endIndex is 7 + 15 = 22. That splits the text into "Please ",
    // "contact support" and " now".
    val endIndex = startIndex + clickableText.length

    // The three spans, appended in order, reproduce fullText exactly; only the styling differs
    // around the middle part.
    val annotatedString =
        buildAnnotatedString {
            // Text before "contact support"
            withStyle(
                style =
                    SpanStyle(
                        color = colorResource(id = R.color.mediumSizeTextColor),
                        fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                        fontFamily = FontFamily(Font(R.font.open_sans)),
                    ),
            ) {
                // This substring is empty when the phrase starts the text, which leaves an empty
                // styled span.
                append(fullText.substring(0, startIndex))
            }

            // buildAnnotatedString is inline, so this remember runs during composition. Keying it
            // on context keeps one listener across recompositions and replaces it only when the
            // context changes.
            val linkListener =
                remember(context) {
                    // A tap on the link calls openContactSupport with the captured context.
                    LinkInteractionListener {
                        openContactSupport(context)
                    }
                }

            // Clickable "contact support" text
            withLink(
                LinkAnnotation.Clickable(
                    tag = "SUPPORT",
                    styles =
                        TextLinkStyles(
                            style =
                                SpanStyle(
                                    color = colorResource(id = R.color.colorPrimary),
                                    fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily(Font(R.font.open_sans_bold)),
                                    textDecoration = TextDecoration.Underline,
                                ),
                        ),
                    linkInteractionListener = linkListener,
                ),
            ) {
                // The link span covers exactly clickableText, the same characters found at
                // startIndex, with the underlined bold colorPrimary style.
                append(clickableText)
            }

            // Text after "contact support"
            withStyle(
                style =
                    SpanStyle(
                        color = colorResource(id = R.color.mediumSizeTextColor),
                        fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                        fontFamily = FontFamily(Font(R.font.open_sans)),
                    ),
            ) {
                // substring(endIndex) is empty when the phrase ends the text, which leaves an
                // empty trailing span.
                append(fullText.substring(endIndex))
            }
        }

    // No color or size is set on the Text itself because every span carries its own style; the
    // 20sp line height matches the fallback path.
    Text(
        text = annotatedString,
        modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.dimen_20dp)),
        lineHeight = 20.sp,
    )
}

/**
 * Opens the support URL.
 */
private fun openContactSupport(context: Context) {
    // The URL is read from resources when the link is tapped, not during composition, and
    // ACTION_VIEW lets the system choose which app handles it.
    val intent =
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.getString(R.string.support_url)),
        )
    // The activity starts from the context captured during composition.
    context.startActivity(intent)
}

/**
 * VPN Already Connected Dialog.
 */
@Composable
fun VpnAlreadyConnectedDialog(onDialogDismiss: () -> Unit) {
    // No titleIcon is passed, so the header begins directly with the title, and the button keeps
    // the default OK label and dismiss behavior.
    VpnBaseDialog(
        title = stringResource(id = R.string.vpn_already_connected_title),
        onDismiss = onDialogDismiss,
        content = {
            Text(
                text = stringResource(id = R.string.vpn_already_connected_title),
                modifier =
                    Modifier.padding(
                        horizontal = dimensionResource(id = R.dimen.dimen_20dp),
                    ),
                color = colorResource(id = R.color.mediumSizeTextColor),
                fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
            )
        },
    )
}

/**
 * VPN No Internet Connection Dialog.
 */
@Composable
fun VpnNoInternetDialog(onDialogDismiss: () -> Unit) {
    // Unlike the other bodies, this text has only bottom padding, so the parent column centers it,
    // and its line height comes from the dimen_24dp resource converted the same dp-number-to-sp
    // way.
    VpnBaseDialog(
        title = stringResource(id = R.string.vpn_offline_title),
        titleIcon = {
            Icon(
                painter = painterResource(id = R.drawable.ic_offline),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        },
        onDismiss = onDialogDismiss,
        content = {
            Text(
                text = stringResource(id = R.string.vpn_offline_message),
                modifier =
                    Modifier.padding(
                        bottom = dimensionResource(id = R.dimen.dimen_10dp),
                    ),
                color = colorResource(id = R.color.mediumSizeTextColor),
                fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                lineHeight = dimensionResource(id = R.dimen.dimen_24dp).value.sp,
            )
        },
    )
}
