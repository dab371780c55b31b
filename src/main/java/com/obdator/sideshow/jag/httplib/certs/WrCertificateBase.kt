/*
 * Holds a hostname and its list of pins, which callers can grow or shrink after construction. Pins
 * passed to add and remove get a "sha256/" prefix if they lack one, so a bare hash and its
 * prefixed form count as the same entry; pins given to the constructor are copied as they are.
 * Each change swaps in a new array, so an array read earlier keeps its old contents.
 */
package com.obdator.sideshow.jag.httplib.certs

open class WrCertificateBase (
    var hostname: String,
    certificatePins: Array<String>
) {
    companion object {
        private const val SHA_256_PIN_DEFINED = "sha256/"
    }

    var certPins=arrayOf<String>()
        private set

    init {
        if (certificatePins.isNotEmpty()) {
            val arr = mutableListOf<String>()
            for (element in certificatePins) {
                arr.add(element)
            }
            this.certPins = arr.toTypedArray()
        }
    }

    fun addCertPin(certPin: String): Boolean {
        val pin = generateCertPin(certPin)
        if (!this.certPins.contains(pin)) {
            val arr = this.certPins.toMutableList()
            val result = arr.add(pin)
            this.certPins = arr.toTypedArray()
            return result
        }
        return false
    }

    fun removeCertPin(certPin: String): Boolean {
        val pin = generateCertPin(certPin)
        if (this.certPins.contains(pin)) {
            val arr = this.certPins.toMutableList()
            val result = arr.remove(pin)
            this.certPins = arr.toTypedArray()
            return result
        }
        return false
    }

    fun matchesHostname(compareTo: String): Boolean {
        val compareLen = compareTo.length
        // This is a substring test. For hostname "pinned-api.example", "a.pinned-api.example"
        // matches because removing the hostname shortens the string. Only hostname is lowercased,
        // so compareTo must already be lowercase to match.
        val replacedLen = compareTo.replace(hostname.lowercase(), "").length

        return compareLen != replacedLen
    }

    private fun generateCertPin (certPin: String): String {
        // A "sha256/" anywhere, in any case, counts as a prefix. "abc=" becomes "sha256/abc=",
        // while "SHA256/abc=" is returned unchanged.
        if (!certPin.lowercase().contains(SHA_256_PIN_DEFINED)) {
            return SHA_256_PIN_DEFINED + certPin
        }
        return certPin
    }
}
