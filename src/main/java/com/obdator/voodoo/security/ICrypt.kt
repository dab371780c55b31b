/*
 * Contract for XOR transforms over byte arrays and over strings.
 */
package com.obdator.voodoo.security

interface ICrypt {
    fun xor(value : ByteArray) : ByteArray
    fun xor(value : String) : String
}
