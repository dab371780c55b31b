/*
 * Lists the supported digest types, each with a numeric id and a MessageDigest algorithm name.
 * valueOf(Int) scans for a matching id and throws if none matches.
 */
package com.obdator.sideshow.hashes

// size is the length of the hex-encoded digest
internal enum class HashType (val id: Int, val size: Int, val algorithm: String)
{
	MD5 (0, 32, "MD5"),
	SHA1 (1, 40, "SHA-1"),
	SHA256 (2, 64, "SHA-256");

	companion object
	{
		fun valueOf(id: Int) : HashType
		{
			for (hashType in values())
			{
				if (hashType.id == id)
				{
					return hashType
				}
			}
			throw IllegalArgumentException("Specified id does not match enum constants")
		}
	}
}
