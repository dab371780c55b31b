package com.obdator.sdk.data

import com.obdator.sdk.internal.platform.HashCalculator
import java.util.Locale
import java.util.Objects

/**
 * Hash id and value data class.
 * Checks if hex value has valid length. Customizable via setters.
 * If value is valid hex, it will be converted to lowercase before set.
 */
class HashDigest(
    value: String,
    val hashId: HashAlgorithm
) {
    var value: String

    init {
        if (!HashCalculator.isHex(value))
            throw HashException("Supplied hash value is not a valid hexadecimal string")
        // An empty string passes both checks, since the length check is skipped for it, so an
        // empty value is accepted.
        if (value.length != hashId.size && value.isNotEmpty())
            throw HashException("Supplied value must be ${hashId.size} characters in length")
        // Lowercasing with Locale.ROOT makes equality independent of input case and the device
        // locale.
        this.value = value.lowercase(Locale.ROOT)
    }

    override fun toString(): String {
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match, so subclasses never equal a base instance.
        if (other?.javaClass != javaClass) return false

        other as HashDigest

        return arePropertiesEqual(other)
    }

    private fun arePropertiesEqual(other: HashDigest): Boolean {
        return value == other.value &&
            hashId == other.hashId
    }

    /**
     * Uses the same fields as equals, so equal digests hash the same.
     */
    override fun hashCode(): Int {
        return Objects.hash(value, hashId)
    }
}
