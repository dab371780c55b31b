/*
 * Implements Encryption by returning esk from a native JNI method.
 */
package com.lorrovia.core.security

class EncryptedKeys : Encryption {
    external override fun esk(): String
}
