package com.obdator.sideshow.jag.httplib.certs

/**
 * Pins the hosts of the AXIS cloud AV services (ar20-<env>-<service>.<gateway host>, see JAG) to the
 * Amazon root CAs their gateway chains to.
 */
open class ClcoudAvCert: WrCertificateBase(CLOUD_AV_HOSTNAME, arrayOf(
    Ar20Cert.AWS_ROOT_CA_1,
    Ar20Cert.AWS_ROOT_CA_2,
    Ar20Cert.AWS_ROOT_CA_3,
    Ar20Cert.AWS_ROOT_CA_4
)) {
    companion object {
        const val CLOUD_AV_HOSTNAME = "api.sample-gateway.example"
    }
}
