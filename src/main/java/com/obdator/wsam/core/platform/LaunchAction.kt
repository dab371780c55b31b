package com.obdator.wsam.core.platform

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.DialogAvailableKeycodeBinding
import com.obdator.wsam.core.views.fragments.dashboard.adapter.KeycodeAdapter

/**
 * Opens what a feature leads to outside the app: a partner app (or its store page), a web page,
 * or the dialog with the keycodes the partner app can be activated with.
 */
class LaunchAction : ILaunchAction {
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    /**
     * Opens the installed app; when it is not installed, its Play Store page.
     */
    override fun launchRequiredApp(context: Context, packageName: String, playStoreLink: String) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            launchWebsite(context, playStoreLink)
        }
    }

    override fun launchKeycodeDialog(context: Context, keyCodeList: List<String>) {
        val dialog = Dialog(context, R.style.CustomDialogTheme)
        val binding = DialogAvailableKeycodeBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        binding.keyCodeList.layoutManager = LinearLayoutManager(context)
        binding.keyCodeList.adapter = KeycodeAdapter(keyCodeList, context)
        binding.noKeycodeAvailable.visibility = if (keyCodeList.isEmpty()) View.VISIBLE else View.GONE
        binding.btnCloseDialog.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    override fun launchWebsite(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logger.error(e) { "No app opens $url" }
        }
    }
}
