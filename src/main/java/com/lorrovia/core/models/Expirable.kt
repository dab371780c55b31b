/*
 * Wraps a value with an expiry Date; value yields it only until that moment, while expiredData
 * returns it regardless.
 */
package com.lorrovia.core.models

import com.google.gson.annotations.SerializedName
import java.util.Date

class Expirable<T> constructor(
    @SerializedName("data") private val data: T,
    @SerializedName("expirationDate") private val expirationDate: Date
) {

    /**
     * Example: secondsFromNow 60 sets the expiry 60000 ms after the current time.
     */
    constructor(data: T, secondsFromNow: Long) : this(data, Date(Date().time + (secondsFromNow * 1000L)))

    val expiredData: T
        get() = data

    val value: T?
        get() = if(hasExpired())null else data

    /**
     * A strict comparison, so at the exact expiry millisecond the data still counts as valid.
     */
    private fun hasExpired(): Boolean {
        return (expirationDate < Date())
    }
}

fun<T> T.expireAt(timeInSeconds: Long) = Expirable(this, timeInSeconds)
fun<T> T.expireAt(expiresAt: Date) = Expirable(this, expiresAt)
/**
 * Runs block and returns the value only while unexpired; otherwise returns null without calling
 * block.
 */
fun<T> Expirable<T>.consume(block:(value:T)->Unit): T? {
    this.value?.let { block(it);return it } ?: return null
}
