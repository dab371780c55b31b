/*
 * Reads the signing certificates of an APK file through the platform package manager and returns
 * them as raw byte arrays wrapped in ApkSigning. parse relies on generateSignatures, which catches
 * any exception. A missing, unreadable or unsigned archive therefore yields an empty array, and
 * parse then returns an ApkSigning with no certificates.
 */
package com.obdator.sdk.internal.protection.identification

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import com.obdator.sideshow.certificates.ApkSigning
import com.obdator.sideshow.certificates.IApkSigningParser
import java.io.File

internal class SigningParser(val context: Context): IApkSigningParser {

    override fun parse(file: File): ApkSigning {
        val sigs = generateSignatures(file)
        val results = mutableListOf<ByteArray>()
        for (sig in sigs) {
            results.add(sig.toByteArray())
        }
        return ApkSigning().withCertificates(results)
    }

    @Suppress("DEPRECATION")
    fun generateSignatures(file: File): Array<Signature> {
        try {
            var pm = context.packageManager
            // GET_SIGNATURES is deprecated, hence the suppression above; a null package info or
            // null signatures array gives an empty array instead of an error.
            return pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)?.signatures ?: arrayOf<Signature>()
        } catch (e: Exception) {
            return arrayOf<Signature>()
        }
    }

}
