/*
 * Carries an optional error number and error text as strings, both null unless set.
 */
package com.obdator.wsam.core.model.integrity

data class IntegrityServerErrorModel(
    var errorNum: String? = null,
    var errorText: String? = null
)
