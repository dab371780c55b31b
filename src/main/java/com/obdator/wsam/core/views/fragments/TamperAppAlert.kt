/*
 * Shows a non-cancelable dialog from the tamper_app_dialog layout, logs an analytics event when it
 * is created, and sends taps on two buttons and a divider view through one onClick. The store
 * button opens a store listing. It tries the market scheme first and falls back to https. The
 * dismiss button writes SUCCESS under the "integrity_state" preference before closing. Tapping the
 * divider enough times opens a keycode prompt, and a matching code writes the same preference and
 * also sets integrityCheck.currentState. The tap counter lives in the companion, so every instance
 * of the dialog shares it.
 */
package com.obdator.wsam.core.views.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager

import com.google.android.material.textfield.TextInputLayout
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.model.integrity.IntegrityState
import com.obdator.wsam.core.platform.IIntegrityCheck
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker

class TamperAppAlert(context: Context) : AlertDialog(context), View.OnClickListener {

    private val integrityCheck: IIntegrityCheck by Injection.Registry.inject(IIntegrityCheck::class)
    /**
     * These lazy lookups only find their views after setContentView in onCreate has run. Each one
     * is nullable, so a missing id is skipped by the ?. calls instead of throwing.
     */
    private val textSupportDescription: TextView? by lazy { findViewById(R.id.dialog_description3) }
    private val buttonPlayStore: Button? by lazy { findViewById(R.id.dialog_button_playStore) }
    private val buttonDismiss: Button? by lazy { findViewById(R.id.dialog_button_dismiss) }
    private val line: View? by lazy { findViewById(R.id.line) }
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        const val PLAYSTORE_LINK = "play.google.com/store/apps/details?id=com.google.android.gms&hl=en"
        const val PLAYSTORE_LINK_WMS = "play.google.com/store/apps/details?id=com.obdator.wms&hl=en"
        private const val TESTMODE = "TESTMODEKEYCODE!123"
        // Because count sits in the companion, taps add up across all instances and carry over
        // when the dialog is dismissed and shown again within the same process.
        var count = 0
        const val SECRET_CLICK_COUNT = 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tamper_app_dialog)
        // The back key and outside touches cannot close the dialog, so the dismiss button and a
        // matching keycode are the only ways out.
        setCancelable(false)
        showSupportLink()
        buttonPlayStore?.setOnClickListener(this)
        buttonDismiss?.setOnClickListener(this)
        line?.setOnClickListener(this)
        Injection.Registry
            .get(IWrAnalyticsTracker::class)
            .logAnalyticsEvent("tamper_app_alert")
    }

    private fun dismissTemperAlert() = super.dismiss()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_button_playStore -> onOpenPlayStorePress()
            R.id.dialog_button_dismiss -> {
                // commit() writes synchronously, so the stored state is saved before the dialog
                // closes.
                prefs.edit()
                    .putString("integrity_state", IntegrityState.SUCCESS.toString())
                    .commit()
                dismissTemperAlert()
            }
            R.id.line -> {
                // tapping the line enough times opens the test mode keycode prompt
                if (++count == SECRET_CLICK_COUNT) {
                    showAlertWithTextInputLayout()
                    count = 0
                }
            }
        }
    }

    private fun onOpenPlayStorePress() {
        // The market scheme is handled by the store app. If no activity can handle it,
        // ActivityNotFoundException is caught and the same listing is opened over https.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://$PLAYSTORE_LINK_WMS")
                )
            )
        } catch (exception: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://$PLAYSTORE_LINK_WMS")
                )
            )
        }
    }

    private fun showAlertWithTextInputLayout() {
        // The EditText is wrapped in a TextInputLayout so the keycode hint shows, with 20dp
        // horizontal padding taken from the dimension resource.
        val textInputLayout = TextInputLayout(context)
        textInputLayout.setPadding(
            context.resources.getDimensionPixelOffset(R.dimen.dimen_20dp),
            0,
            context.resources.getDimensionPixelOffset(
                R.dimen.dimen_20dp
            ),
            0
        )
        val input = EditText(context)
        textInputLayout.hint = context.getString(R.string.keycode)
        textInputLayout.addView(input)
        android.app.AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.test_mode))
            .setView(textInputLayout)
            .setMessage(context.getString(R.string.enter_keycode))
            .setPositiveButton(context.getString(R.string.submit)) { dialog: DialogInterface, _: Int ->
                if (input.text.isNotBlank() && input.text.toString() == TESTMODE) {
                    dismissTemperAlert()
                    integrityCheck.currentState.set(IntegrityState.SUCCESS)
                    prefs.edit()
                        .putString("integrity_state", IntegrityState.SUCCESS.toString())
                        .commit()
                }
                // The prompt is cancelled whether or not the code matched.
                dialog.cancel()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            .create()
            .show()
    }

    private fun showSupportLink() {
        val string = context.getString(R.string.tampered_description3)
        val result = SpannableString(string)
        // indexOf returns -1 when the linked text does not appear in the description. In that case
        // the guard below skips the span, and end is never used.
        val start = string.indexOf(context.getString(R.string.linked_text))
        val end = start + context.getString(R.string.linked_text).length

        val webLinkClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(context.getString(R.string.support_url))
                    )
                )
            }
        }

        if (start >= 0) result.setSpan(webLinkClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSupportDescription?.setText(result, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod, the ClickableSpan would not receive taps. When clicked, the
        // span opens support_url in a VIEW intent.
        textSupportDescription?.movementMethod = LinkMovementMethod.getInstance()
        textSupportDescription?.setLinkTextColor(
            context.getColor(R.color.blue_when_enabled)
        )
    }
}
