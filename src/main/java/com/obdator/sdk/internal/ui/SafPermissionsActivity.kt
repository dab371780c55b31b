package com.obdator.sdk.internal.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.os.storage.StorageManager
import android.view.Window
import java.io.File

internal class SafPermissionsActivity : Activity()
{
	companion object INTENT
	{
		const val RESULT_CODE = "com.obdator.sdk::code"
		const val REQUEST_RECEIVER = "com.obdator.sdk::receiver"
		const val REQUEST_TARGET_FILE_PATH = "com.obdator.sdk::target_file"

		const val DATA_TYPE_APPLICATION = "application/vnd.android.package-archive"

		const val DEFAULT_REQUEST_CODE: Int = 0x0000_2020
	}

	private var targetFilePath: String? = null
	/**
	 * Replaced by the intent's receiver; this default only covers a missing intent.
	 */
	var resultReceiver = ResultReceiver(null)

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		requestWindowFeature(Window.FEATURE_NO_TITLE)

		// Black background behind the system access dialog
		window.decorView.setBackgroundColor(Color.BLACK)

		processIntent()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)

		// Other request codes send nothing to the receiver but still finish.
		if (requestCode == DEFAULT_REQUEST_CODE)
		{
			processResults(resultCode, data)
		}

		finish()
	}

	fun processIntent()
	{
		if (intent != null)
		{
			// A missing receiver throws here, so callers must always supply one.
			resultReceiver = intent.getParcelableExtra(REQUEST_RECEIVER)!!

			// Without a valid path to the target this activity will quickly dismiss itself.
			targetFilePath = intent.getStringExtra(REQUEST_TARGET_FILE_PATH)
			if (targetFilePath.isNullOrEmpty())
			{
				// Report a result that is not a granted permission
				processResults(Activity.RESULT_FIRST_USER, null)
				finish()
				return
			}

			val storageManager = getSystemService(Context.STORAGE_SERVICE) as StorageManager
			val storageVolume = storageManager.getStorageVolume(File(targetFilePath!!))

			// If no volume holds the path or no access intent is produced, nothing is started and
			// a result that is not a granted permission is sent before finishing.
			storageVolume?.let { volume ->
				volume.createAccessIntent(null)?.also { intent ->
					intent.apply {
						addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
						addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
						addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
					}


					// The result comes back through onActivityResult, which always finishes the
					// activity.
					startActivityForResult(intent, DEFAULT_REQUEST_CODE)
				}
			} ?: run {
				processResults(Activity.RESULT_FIRST_USER, null)
				finish()
			}
		}
		else
		{
			finish()
		}
	}

	private fun processResults(resultCode: Int, data: Intent?)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			val treeUri = data?.data
			if (treeUri != null)
			{
				val takeFlags: Int = Intent.FLAG_GRANT_READ_URI_PERMISSION or
											Intent.FLAG_GRANT_WRITE_URI_PERMISSION

				// Taking the grant keeps tree access after restart; the flags must be a subset of
				// those granted.
				contentResolver.takePersistableUriPermission(treeUri, takeFlags)
			}
		}

		val resultData = Bundle()
		resultData.putInt(RESULT_CODE, resultCode)
		resultData.putString(REQUEST_TARGET_FILE_PATH, targetFilePath)
		// The receiver always gets the activity result code and the path, even on denial or
		// cancel.
		resultReceiver.send(DEFAULT_REQUEST_CODE, resultData)
	}
}
