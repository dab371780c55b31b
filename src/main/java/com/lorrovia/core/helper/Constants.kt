package com.lorrovia.core.helper

/**
 * Shared constants: two success codes, a database file name, a key.
 */
internal object Constants {
    const val SUCCESS_CODE_ONE = 1
    const val SUCCESS_CODE_ZERO = 0
    const val DATABASE_NAME = "bpc.realm"
    const val KEY_ACCESS_TOKEN = "key_access_token"

}
