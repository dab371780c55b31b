/*
 * Tags for the messageSource column; the DAO queries and the migration spell 'SMS' literally.
 */
package com.obdator.wsam.core.messageProtection.data

object MessageSourceType {

    const val SMS = "SMS"

    const val RCS = "RCS"
}
