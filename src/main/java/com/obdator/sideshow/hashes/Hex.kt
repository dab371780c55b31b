/*
 * Converts digest bytes to lowercase hex and checks whether a string contains only hex digits.
 */
package com.obdator.sideshow.hashes

import java.util.Locale

internal class Hex
{
	companion object
	{
		private const val HEX_CHARS = "0123456789ABCDEF"
		private const val HEX_BASE = 16
		private const val SHIFT_SIZE = 4 // equates to 16

		fun toHexString(digestBytes: ByteArray): String
		{
			val digestHexBuilder = StringBuilder(digestBytes.size * 2)
			digestBytes.forEach { byte ->
				val digit1 = HEX_CHARS[(byte.toInt() shr SHIFT_SIZE) and (HEX_BASE - 1)]
				val digit2 = HEX_CHARS[byte.toInt() and (HEX_BASE - 1)]
				digestHexBuilder.append(digit1)
				digestHexBuilder.append(digit2)
			}
			return digestHexBuilder.toString().lowercase(Locale.ROOT)
		}

		fun isHex(value: String) : Boolean
		{
			val size: Int = value.length
			// An empty string passes, because the loop never runs.
			for (i in 0 until size)
			{
				if (Character.digit(value[i], HEX_BASE) == -1)
				{
					return false
				}
			}
			return true
		}
	}
}
