package com.obdator.sdk.data

/**
 * Available hash algorithm list.
 * Maintains internal hash id, expected size and algorithm label.
 *
 * * List:
 *   * MD5: Id: 0, Size: 32, Algo: MD5
 *   * SHA1: Id: 1, Size: 40, Algo: SHA-1
 *   * SHA256: Id: 2, Size: 64, Algo: SHA-256
 */
enum class HashAlgorithm(val id: Int, val size: Int, val algorithm: String) {
    // Supported hash algorithms.
    MD5(0, 32, "MD5"),
    SHA1(1, 40, "SHA-1"),
    SHA256(2, 64, "SHA-256");

    companion object {
        fun get(id: Int): HashAlgorithm {
            // Unknown ids fall back to SHA256 and never throw; valueOf throws instead.
            return if (id == MD5.id)
                MD5
            else if (id == SHA1.id)
                SHA1
            else
                SHA256
        }

        /**
         * The strict lookup: an id that matches no constant raises IllegalArgumentException.
         */
        fun valueOf(id: Int): HashAlgorithm {
            for (algorithm in values()) {
                if (algorithm.id == id)
                    return algorithm
            }
            throw IllegalArgumentException("Specified transition does not match enum constants")
        }
    }
}
