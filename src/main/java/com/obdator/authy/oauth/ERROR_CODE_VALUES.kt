package com.obdator.authy.oauth

/**
 * Setting shared values
 */
class ERROR_CODE_VALUES {
    companion object {
        /** Common Error code for thrown exceptions*/
        const val GENERAL_ERROR_CODE: Int = 2000
    }
}
