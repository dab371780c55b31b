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
	 * The key length prefix is the byte count of the encoded key.
	 */
	override val formatted: ByteArray by lazy {
		this.key.encodeToByteArray().size.toByteArray() +
			this.key.encodeToByteArray() +
			this.data.size.toByteArray() +
			this.data
	}
}
