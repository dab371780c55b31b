/*
 * Shows a dialog that cannot be cancelled, telling the user that keycode activation failed, with a
 * tappable support link in the message. onCreate inflates the layout, builds the message through
 * showSupportLink and wires both buttons. showSupportLink can be called again with true to switch
 * to the license-unavailable text, with one phrase in bold. It reads binding, so it works only
 * after onCreate has run. Either button logs the user out through the listener and then dismisses
 * the dialog.
 */
package com.obdator.wsam.core.platform

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.KeycodeDeactivatedBinding

class KeycodeActivationAlert(context: Context, private val listener: IKeycodeActivationAlert) :
    AlertDialog(context), View.OnClickListener {

    private lateinit var binding: KeycodeDeactivatedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KeycodeDeactivatedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Called with the default false, so the standard deactivation message is shown first.
        showSupportLink()
        setClickListener()
        // Back presses and outside touches are ignored, so the dialog can only be left through its
        // two buttons, and both of them log the user out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun setClickListener() {
        binding.btnCloseDialog.setOnClickListener(this)
        binding.btnOk.setOnClickListener(this)
    }

    /**
     * The link span is added first, then the optional bold span on the same SpannableString.
     * Calling this before onCreate throws, because the lateinit binding is not yet set.
     */
    fun showSupportLink(showLicenseExpiryMessage: Boolean = false) {
        val content = getActivationFailedMessage(showLicenseExpiryMessage)
        val spannableString = addSupportLink(content)
        if (showLicenseExpiryMessage) {
            addBoldText(content, spannableString)
        }
        binding.textConfirmBody.setText(spannableString, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not respond.
        binding.textConfirmBody.movementMethod = LinkMovementMethod.getInstance()
        binding.textConfirmBody.setLinkTextColor(context.getColor(R.color.blue_when_enabled))
    }

    private fun addBoldText(
        content: String,
        spannableString: SpannableString
    ) {
        try {
            // If the bold phrase is not in the message, indexOf gives -1 and setSpan throws. The
            // catch then only logs, and the text stays unbolded but with its link.
            val startIndex = content.indexOf(context.getString(R.string.keycode_message_bold))
            val endIndex = startIndex + context.getString(R.string.keycode_message_bold).length
            // Set the bold text span
            val boldSpan = StyleSpan(Typeface.BOLD)
            spannableString.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (ex: Exception){
            Injection.Registry.get(ILogger::class).debug { "Could not set the bold text" }
        }
    }

    private fun addSupportLink(content: String): SpannableString {
        return try {
            val spannableString = SpannableString(content)
            // If the link phrase is missing, startIndex is -1 and setSpan throws. The catch
            // returns plain text, so the message still shows without a link.
            val startIndex = content.indexOf(context.getString(R.string.linked_text))
            val endIndex = startIndex + context.getString(R.string.linked_text).length

            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val supportUrl = context.getString(R.string.support_url)
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl))
                    context.startActivity(intent)

                }
            }

            spannableString.setSpan(
                clickableSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString
        } catch (e: Exception){
            SpannableString(content)
        }
    }

    private fun getActivationFailedMessage(showLicenseExpiryMessage: Boolean) =
        if(showLicenseExpiryMessage) {
            context.getString(R.string.keycode_deactivated_message_License_notAvailable)
        } else {
            context.getString(R.string.keycode_deactivated_message)
        }

    override fun onClick(view: View?) {
        // A null view or any other view is ignored. Both buttons have the same effect: log out
        // first, then dismiss.
        view?.takeIf { it == binding.btnOk || it == binding.btnCloseDialog }?.run {
            listener.logoutUser()
            this@KeycodeActivationAlert.dismiss()
        }
    }
}
