/*
 * Stores and reads String values by key; saving may throw the javax.crypto padding or block-size
 * exceptions.
 */
package com.obdator.wsam.core.platform

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

interface ISecureDataStore {

    @Throws(BadPaddingException::class, IllegalBlockSizeException::class)
    fun save(key: String, value: String)
    fun preference(key: String): String
}
