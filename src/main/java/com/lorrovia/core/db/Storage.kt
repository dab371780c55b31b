/*
 * Contract for a key-value store of strings, ints and booleans; getters take a fallback value, by
 * default an empty string, -1 or false.
 */
package com.lorrovia.core.db

interface Storage {
    suspend fun remove(key: String): Boolean
    fun setString(key: String, value: String)
    fun getString(key: String, defaultValue: String = ""): String
    fun setInt(key: String, value: Int)
    fun getInt(key: String, defaultValue: Int = -1): Int
    fun setBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
}
