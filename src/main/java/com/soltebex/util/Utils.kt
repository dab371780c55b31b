/*
 * Logcat helpers with the tag "module name:tag", where tag defaults to empty.
 */
package com.soltebex.util

import android.util.Log

internal fun logD(msg: String, tag: String = "") {
    Log.d("$MODULE_NAME:$tag", msg)
}

internal fun logE(msg: String, tag: String = "") {
    Log.e("$MODULE_NAME:$tag", msg)
}
