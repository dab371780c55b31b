package com.obdator.voodoo.storage

import kotlin.collections.plus
import kotlin.text.encodeToByteArray

/**
 * A key and its data to be written as one record.
 */
class Writable(
	override val key: String,
	override val data: ByteArray
) : IWritable {
	
	/**
	 * The key length prefix is the character count, so it matches the byte count only for
	 * single-byte characters.
	 */
	override val formatted: ByteArray by lazy {
		this.key.length.toByteArray() +
			this.key.encodeToByteArray() +
			this.data.size.toByteArray() +
			this.data
	}
}
