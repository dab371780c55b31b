/*
 * Holds one decoded record: key, data, their sizes and offsets.
 */
package com.obdator.voodoo.storage

class Stored(
	val startOffset: Int,
	val keySize: Int,
	val key: String,
	val dataSize: Int,
	val data: ByteArray,
	val endOffset: Int
)
