/*
 * Shows a blank black screen, asks the user for the runtime permissions listed under
 * REQUEST_PERMISSIONS, and returns the granted and denied names as two string arrays through the
 * caller's ResultReceiver. The flow runs onCreate, processIntent, the system permission dialog,
 * onRequestPermissionsResult, processResults, then finish.
 */
package com.obdator.sdk.internal.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.view.Window

import androidx.core.app.ActivityCompat

internal class PermissionsActivity : Activity() {

    companion object INTENT {
        const val DEFAULT_REQUEST_CODE = 8223
        const val REQUEST_PERMISSIONS = "com.obdator.sdk::permissions"
        const val REQUEST_RECEIVER = "com.obdator.sdk::receiver"
        const val RESULT_ALLOW = "com.obdator.sdk::allow"
        const val RESULT_DENY = "com.obdator.sdk::deny"
    }

    var resultReceiver = ResultReceiver(null)
    /**
     * Names requested, kept from the intent; the reply is built from the arrays the system returns
     * instead.
     */
    var permissionsListRtn: ArrayList<String> = arrayListOf()

    fun processIntent() {
        when(intent){
            null -> finish()
            else -> intent.apply {
                resultReceiver = getParcelableExtra(REQUEST_RECEIVER)

                permissionsListRtn = getStringArrayListExtra(REQUEST_PERMISSIONS)
                ActivityCompat.requestPermissions(
                    this@PermissionsActivity,
                    permissionsListRtn.toTypedArray(),
                    DEFAULT_REQUEST_CODE
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.setBackgroundColor(Color.BLACK)

        processIntent()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when(requestCode){
            // Only this request code is answered; the activity finishes either way.
            DEFAULT_REQUEST_CODE -> processResults(permissions, grantResults)
        }

        finish()
    }

    private fun processResults(input: Array<out String>, result: IntArray) {
        val resultAllow = arrayListOf<String>()
        val resultDeny = arrayListOf<String>()

        // Names and grant codes pair by index: A and B with GRANTED and DENIED give allow [A] and
        // deny [B]. An interrupted request delivers empty arrays, so both lists come back empty.
        for((index, perm) in input.withIndex()){
            if(result[index] == PackageManager.PERMISSION_GRANTED){
                resultAllow.add(perm)
            } else {
                resultDeny.add(perm)
            }
        }

        val resultBundle = Bundle().apply {
            putStringArray(RESULT_ALLOW, resultAllow.toTypedArray())
            putStringArray(RESULT_DENY, resultDeny.toTypedArray())
        }

        resultReceiver.send(DEFAULT_REQUEST_CODE, resultBundle)
    }
}
