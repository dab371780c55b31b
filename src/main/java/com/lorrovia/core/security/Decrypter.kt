/*
 * Declares a native JNI routine that turns two int arrays and a length into text.
 */
package com.lorrovia.core.security

object Decrypter {
    external fun decrypt(enc: IntArray, temp: IntArray, length: Int): String
}
