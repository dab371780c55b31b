/*
 * Wraps a hex digest string with its HashType and rejects bad input when constructed. Values are
 * stored in lowercase, so digests that differ only in case compare and hash alike, as long as
 * their types match.
 */
package com.obdator.sideshow.hashes

import java.util.Locale
import java.util.Objects

internal class Hash (value: String, val hashType: HashType)
{
	val value : String

	init
	{
		if (!Hex.isHex(value))
		{
			throw HashException("Supplied hash value is not a valid hexadecimal string")
		}

		// For example, a SHA256 value must be exactly 64 characters long.
		if (value.length != hashType.size)
		{
			throw HashException("Supplied value must be ${hashType.size} characters in length")
		}

		this.value = value.lowercase(Locale.ROOT)
	}

	override fun toString() : String
	{
		return value
	}

	override fun equals(other: Any?) : Boolean
	{
		if (this === other)
		{
			return true
		}
		if (other?.javaClass != javaClass)
		{
			return false
		}
		return arePropertiesEqual(other as Hash)
	}

	private fun arePropertiesEqual(hash: Hash): Boolean
	{
		return value == hash.value && hashType == hash.hashType
	}

	override fun hashCode() : Int
	{
		return Objects.hash(value, hashType);
	}
}
