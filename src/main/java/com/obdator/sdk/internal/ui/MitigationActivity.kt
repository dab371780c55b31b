/*
 * Shows a blank black screen, starts the system install or uninstall flow, and forwards the
 * outcome to a ResultReceiver supplied in the starting intent. REQUEST_IS_INSTALL picks between
 * installing the APK at REQUEST_FILE_LOCATION and removing the package named by
 * REQUEST_PACKAGE_NAME. The system activity's result code returns through onActivityResult and is
 * sent under RESULT_CODE with DEFAULT_REQUEST_CODE. Back press and missing extras send
 * ACTION_RESULT_CANCELED instead.
 */
package com.obdator.sdk.internal.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.view.Window

import androidx.core.content.FileProvider

import com.obdator.sdk.R

import java.io.File

internal class MitigationActivity : Activity() {

    companion object INTENT {
        const val ACTION_RESULT_CANCELED = 0

        const val REQUEST_RECEIVER = "com.obdator.sdk::package_receiver"
        const val REQUEST_FILE_LOCATION = "com.obdator.sdk::location"
        const val REQUEST_PACKAGE_NAME = "com.obdator.sdk::package"
        const val REQUEST_IS_INSTALL = "com.obdator.sdk::install"
        const val RESULT_CODE = "com.obdator.sdk::code"

        const val DATA_TYPE_APPLICATION = "application/vnd.android.package-archive"
        const val DEFAULT_REQUEST_CODE = 8225
    }

    /**
     * Placeholder until processIntent stores the caller's receiver; a plain ResultReceiver ignores
     * what it is sent.
     */
    var resultReceiver = ResultReceiver(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.setBackgroundColor(Color.BLACK)

        processIntent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results of the install or uninstall request are forwarded; the activity finishes
        // whatever the code.
        when(requestCode){
            DEFAULT_REQUEST_CODE -> {
                processResults(resultCode)
            }
        }

        finish()
    }

    override fun onBackPressed() {
        // ACTION_RESULT_CANCELED is 0, the same value as Activity.RESULT_CANCELED, so the caller
        // sees a back press and a cancelled installer alike.
        processResults(ACTION_RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun processIntent() {
        if(intent == null){
            finish()
        }

        intent.apply {
            resultReceiver = getParcelableExtra(REQUEST_RECEIVER)
            if(getBooleanExtra(REQUEST_IS_INSTALL, false)){
                requestInstall(this)
            } else {
                requestUnInstall(this)
            }
        }
    }

    /**
     * Requests uninstall of a given package and finishes
     * @param intent Intent containing information
     */
    private fun requestUnInstall(intent: Intent){
        val packageName = intent.getStringExtra(REQUEST_PACKAGE_NAME)

        // Without a package name the caller is told the request was cancelled, and no uninstall is
        // started.
        if(packageName == null){
            val resultBundle = Bundle().apply {
                putInt(RESULT_CODE, ACTION_RESULT_CANCELED)
            }
            resultReceiver.send(DEFAULT_REQUEST_CODE, resultBundle)
            return
        }

        val packageURI = Uri.fromParts("package", packageName, null)
        val uninstallIntent = Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI).apply {
            // EXTRA_RETURN_RESULT makes the system activity report its outcome back to
            // onActivityResult.
            putExtra(Intent.EXTRA_RETURN_RESULT, true)
        }

        startActivityForResult(uninstallIntent, DEFAULT_REQUEST_CODE)
    }

    /**
     * Requests install of given apk and finishes
     * @param intent Intent containing information
     */
    private fun requestInstall(intent: Intent) {
        val apkPath = intent.getStringExtra(REQUEST_FILE_LOCATION)

        if(apkPath == null){
            val resultBundle = Bundle().apply {
                putInt(RESULT_CODE, ACTION_RESULT_CANCELED)
            }
            resultReceiver.send(DEFAULT_REQUEST_CODE, resultBundle)
            return
        }

        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            // The APK is shared as a content URI from this app's FileProvider; the read grant lets
            // the installer open it.
            val apkUri = FileProvider.getUriForFile(
                this@MitigationActivity,
                getWebrootAuthority(),
                File(apkPath)
            )

            setDataAndType(apkUri, DATA_TYPE_APPLICATION)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_RETURN_RESULT, true)
        }

        startActivityForResult(installIntent, DEFAULT_REQUEST_CODE)
    }

    /**
     * Returns webroot authority
     */
    private fun getWebrootAuthority(): String {
        // Scans the providers declared by this app's own package and takes the first authority
        // containing the configured resource string; first throws if none matches.
        return packageManager.getPackageInfo(
            packageName, PackageManager.GET_PROVIDERS
        )
            .providers
            .first { it.authority.contains(getString(R.string.webroot_provider_authority)) }
            .authority
    }

    private fun processResults(resultCode: Int) {
        val resultBundle = Bundle().apply {
            putInt(RESULT_CODE, resultCode)
        }
        resultReceiver.send(DEFAULT_REQUEST_CODE, resultBundle)
    }
}
