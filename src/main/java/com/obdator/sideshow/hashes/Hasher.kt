/*
 * Contract for computing a Hash of a file's contents by type.
 */
package com.obdator.sideshow.hashes

import java.io.File

internal interface Hasher
{
	fun calculate(file: File, hashType: HashType): Hash
}
