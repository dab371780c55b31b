/*
 * Contract for turning a file into an ApkSigning certificate holder.
 */
package com.obdator.sideshow.certificates

import java.io.File

internal interface IApkSigningParser
{
	fun parse(file: File): ApkSigning
}
