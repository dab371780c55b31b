package com.obdator.authy.oauth

/**
 * which level of environment we are targeting
 */
enum class ENVIRONMENT {
    /**
     * Each value maps one-to-one to a ClientCodes property of the same name.
     */
    DEVELOP,
    FEATURE,
    STAGING,
    PRODUCTION
}
