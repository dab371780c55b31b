/*
 * Holds four environment-specific ID strings and returns the one that matches a given ENVIRONMENT.
 * The exhaustive when needs a branch for every ENVIRONMENT constant.
 */
package com.obdator.authy.oauth

interface ClientCodes {
    val DEVELOP: String
    val FEATURE: String
    val STAGING: String
    val PRODUCTION: String

    fun generateFromEnvironment(environment: ENVIRONMENT): String =
        when (environment) {
            ENVIRONMENT.DEVELOP -> DEVELOP
            ENVIRONMENT.FEATURE -> FEATURE
            ENVIRONMENT.STAGING -> STAGING
            ENVIRONMENT.PRODUCTION -> PRODUCTION
        }

}
