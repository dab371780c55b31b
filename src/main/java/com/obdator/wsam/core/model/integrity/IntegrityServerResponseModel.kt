/*
 * Holds a nullable result code beside nested error and integrity parts, which default to fresh
 * empty instances.
 */
package com.obdator.wsam.core.model.integrity

data class IntegrityServerResponseModel (
    val result: Int?,
    val error: IntegrityServerErrorModel? = IntegrityServerErrorModel(),
    val integrity: IntegrityModel? = IntegrityModel()
)
