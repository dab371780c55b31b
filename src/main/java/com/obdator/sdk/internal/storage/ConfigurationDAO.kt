/*
 * Holds mutable configuration strings in one serializable data class; every field defaults to
 * empty except systemInfoId.
 */
package com.obdator.sdk.internal.storage

import kotlinx.serialization.Serializable

/**
 * Generates a kotlinx serializer, so keys missing from decoded input fall back to these defaults.
 */
@Serializable
data class ConfigurationDAO(
	var systemInfoId: String = "83482726384832842300e73437",
	var apiKey: String = "",
	var token: String = "",
	var skyMd1: String = "",
	var skyMd2: String = "",
	var skyMd3: String = "",
	var systemGUID: String = "",
	var deepLinkHost: String = "",
	var deepLinkSchema: String = "",
	var pathActiveProtection: String = "",
	var loggerName: String = "",
)
