/*
 * Supplies the base class with one hostname and four "sha256/"-prefixed pins; being open, it can
 * be subclassed to extend the set.
 */
package com.obdator.sideshow.jag.httplib.certs

open class Ar20Cert: WrCertificateBase(AR20_HOSTNAME, arrayOf(
    AWS_ROOT_CA_1,
    AWS_ROOT_CA_2,
    AWS_ROOT_CA_3,
    AWS_ROOT_CA_4
)) {
    companion object {
        const val AWS_ROOT_CA_1 = "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="
        const val AWS_ROOT_CA_2 = "sha256/f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE="
        const val AWS_ROOT_CA_3 = "sha256/NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k="
        const val AWS_ROOT_CA_4 = "sha256/9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U="
        /**
         * matchesHostname treats this as a substring of the host being checked.
         */
        const val AR20_HOSTNAME = "pinned-api.example"
    }
}
