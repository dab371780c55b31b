package com.obdator.fullthrottle.bcti

/**
 * The identity a BCTI reputation lookup is made with: the OEM and the device it is sent for.
 */
interface IBCTIConfig {
    var oemId: String
    var deviceId: String
}
