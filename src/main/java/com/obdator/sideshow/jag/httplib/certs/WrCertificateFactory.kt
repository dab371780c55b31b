/*
 * Keeps a shared, growable registry of pin sets and returns every set whose hostname occurs within
 * the requested host.
 */
package com.obdator.sideshow.jag.httplib.certs

import com.obdator.sideshow.jag.httplib.WrHttpClientException

object WrCertificateFactory {
    private val certificateList: MutableList<WrCertificateBase> = mutableListOf(
        Ar20Cert(),
        ClcoudAvCert()
    )

    @Throws(WrHttpClientException::class)
    fun getCertificatePinsByHostname(hostname: String): ArrayList<WrCertificateBase> {
        val filteredCerts: ArrayList<WrCertificateBase> = arrayListOf()
        certificateList.forEach {
            if (it.matchesHostname(hostname)) {
                filteredCerts.add(it)
            }
        }
        // When nothing matches, this throws with code 7 instead of returning an empty list.
        if (filteredCerts.size > 0) {
            return filteredCerts
        } else {
            throw WrHttpClientException("Host must match available pin certificates", null, 7)
        }
    }

    fun addCertificate(certificateBase: WrCertificateBase): Unit {
        certificateList.add(certificateBase)
    }
}
