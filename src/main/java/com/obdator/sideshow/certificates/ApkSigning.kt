/*
 * Holds a list of raw certificate byte arrays, set by chaining.
 */
package com.obdator.sideshow.certificates

internal class ApkSigning
{
	var certificates: List<ByteArray> = listOf()

	fun withCertificates(certs: List<ByteArray>): ApkSigning
	{
		certificates = certs
		return this
	}
}
