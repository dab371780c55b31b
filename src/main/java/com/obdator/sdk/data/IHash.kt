package com.obdator.sdk.data

/**
 * Webroot SDK consolidated data model
 */

interface IHash {
    val fileHashes : List<HashDigest>

    /**
     * Throws NoSuchElementException when no digest with this algorithm is present.
     */
    fun hash(id: HashAlgorithm) : String = fileHashes.first { it.hashId == id }.value
}
