/*
 * Declares a JNI decrypt taking two int arrays and a length.
 */
package com.lorrovia.core.helper

internal object EncryptionDecryption {
    external fun decrypt(encryptedIntArray: IntArray, tempIntArray: IntArray,len: Int): String
}
