/*
 * Produces a key string by fetching an encoded string from native code, splitting it into two int
 * arrays and passing both to the native decrypt routine. The result is computed once, on the first
 * call to getMixpanelKeyProduction, and reused afterwards.
 */
package com.lorrovia.core.helper

import kotlin.jvm.JvmStatic

internal object StringHelper {

    /**
     * The by lazy delegate is synchronized by default, so concurrent first calls decrypt only
     * once.
     */
    private val MPKeyProduction:String by lazy {
        getDecryptedString(StringsValues.getMpKey())
    }

    @JvmStatic
    fun getMixpanelKeyProduction():String{
        return MPKeyProduction!!
    }

    private fun convertToIntArray(str: List<String>):IntArray{
        val intArray = IntArray(str.size)
        for (i in str.indices)
            // toInt throws NumberFormatException for any token that is not a plain integer.
            intArray[i] = str[i].toInt()
        return intArray
    }

    // Input holds two space-separated int lists joined by "==|==", decoded natively
    private fun getDecryptedString(encrypted: String):String{
        val wholeStringArray:List<String> = encrypted.split("==|==")
        val encryptedIntArray:IntArray = convertToIntArray(wholeStringArray[0].split(" "))
        val tempIntArray:IntArray = convertToIntArray(wholeStringArray[1].split(" "))
        return EncryptionDecryption.decrypt(encryptedIntArray, tempIntArray, tempIntArray.size)
    }
}
