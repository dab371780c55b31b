/*
 * Converts between strings and Base64 bytes without line wrapping, trying android.util.Base64
 * first and, if that call throws, using the java.util.Base64 basic decoder or encoder instead.
 */
package com.lorrovia.core.security

import android.util.Base64

internal object Base64Wrapper {
    fun decode(input: String):ByteArray {
        return try {
            Base64.decode(input,Base64.NO_WRAP)
        }catch (e:Exception){
            java.util.Base64.getDecoder().decode(input)
        }
    }
    fun encodeToString(input:ByteArray?):String{
        return try {
            Base64.encodeToString(input,Base64.NO_WRAP)
        }catch (e:Exception){
            java.util.Base64.getEncoder().encodeToString(input)
        }
    }
}
