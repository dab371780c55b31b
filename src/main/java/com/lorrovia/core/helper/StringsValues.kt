package com.lorrovia.core.helper

/**
 * Exposes a JNI function returning the encoded string StringHelper decrypts.
 */
object StringsValues {

    external fun getMpKey():String

}
