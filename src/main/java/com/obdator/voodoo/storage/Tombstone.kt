/*
 * Builds a deletion marker for a key: a three-byte data block serialized as key size, key, data
 * size, data.
 */
package com.obdator.voodoo.storage

import kotlin.collections.plus
import kotlin.text.encodeToByteArray

class Tombstone(override val key: String) : IWritable {
	
	companion object {
		const val TOMB_DATA_SIZE = 3
		const val EMPTY_BYTE: Byte = 0x0
	}
	
	override val data: ByteArray = ByteArray(TOMB_DATA_SIZE) {
		// Only the index chosen by getCenter holds the key hash, truncated to one byte.
		if (getCenter(TOMB_DATA_SIZE) == it) key.hashCode().toByte() else EMPTY_BYTE
	}
	
	override val formatted: ByteArray by lazy {
		this.key.encodeToByteArray().size.toByteArray() +
			this.key.encodeToByteArray() +
			this.data.size.toByteArray() +
			this.data
	}
}
