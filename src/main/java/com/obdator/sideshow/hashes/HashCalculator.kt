/*
 * Computes a file digest by streaming the file through a DigestInputStream, then wraps the
 * lowercase hex result in a Hash. A new MessageDigest is created on each call from the HashType's
 * algorithm name. The reads feed it, and it is finalized once the stream ends.
 */
package com.obdator.sideshow.hashes

import java.io.File
import java.io.IOException
import java.security.DigestInputStream
import java.security.MessageDigest

internal class HashCalculator : Hasher
{
	companion object
	{
		private const val DIGEST_BUFFER_SIZE = 8192
	}

	override fun calculate(file: File, hashType: HashType): Hash
	{

		val messageDigest = MessageDigest.getInstance(hashType.algorithm)
		val hashString = calculateHash(file, messageDigest)
		return Hash(hashString, hashType)
	}

	@Throws(IOException::class)
	private fun calculateHash(file: File, messageDigest: MessageDigest): String
	{
		return file.inputStream().use { inputStream ->
			DigestInputStream(inputStream, messageDigest).use { digestInputStream ->
				processDigestStream(digestInputStream, messageDigest)
			}
		}
	}

	@Throws(IOException::class)
	private fun processDigestStream(digestInputStream: DigestInputStream, messageDigest: MessageDigest): String
	{
		val buffer = ByteArray(DIGEST_BUFFER_SIZE)
		// The reads only drive the digest, and the bytes are discarded. An empty file yields the
		// digest of no input.
		while (digestInputStream.read(buffer) != -1) {}
		val digestBytes = messageDigest.digest()
		return Hex.toHexString(digestBytes)
	}
}
