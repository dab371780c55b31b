/*
 * OkHttp interceptor that adds a User-Agent header of the form module/version label/versionName
 * Android to each request before passing it on. The app part is read from PackageManager on every
 * request. For example, module core, version 2, label Shop and versionName 1.4 give "core/2
 * Shop/1.4 Android".
 */
package com.lorrovia.core.authentication

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.lorrovia.core.helper.Utilities

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private val context: Context,
    private val module: String,
    private val version: String
) : Interceptor {

    private fun getAppInfo(): String {
        // Any failure, such as the package not being found, yields Unknown/0, so a header value is
        // still built.
        return try {
            val packageManager: PackageManager = context.packageManager
            val packageInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)

            val appName = packageInfo.versionName
            // A null applicationInfo leaves this null, which the string template writes as the
            // text null.
            var applicationName: CharSequence? = packageInfo.applicationInfo?.loadLabel(packageManager)

            // labels with non-ASCII characters are replaced by the package name
            if (!applicationName.isNullOrEmpty() && Utilities.hasNonAsciiCharacters(applicationName)) {
                // OkHttp rejects header values with non-ASCII characters, so keeping such a label
                // would make addHeader throw.
                applicationName = packageInfo.applicationInfo?.packageName
            }

            "$applicationName/$appName"
        } catch (e: Exception) {
            "Unknown/0"
        }
    }

    private fun getModuleInfo(): String {
        return "$module/$version"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val userAgent = "${getModuleInfo()} ${getAppInfo()} Android"
        val requestWithUserAgent = request.newBuilder()
            .addHeader("User-Agent", userAgent).build()

        // Logs the whole rebuilt request under the module name.
        Utilities.debug("$module: UserAgentInterceptor request: $requestWithUserAgent")
        return chain.proceed(requestWithUserAgent)
    }
}
