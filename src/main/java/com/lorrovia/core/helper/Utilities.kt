/*
 * Stateless helpers for parsing the access-token response, validating and normalizing base URLs,
 * and detecting non-ASCII text. Failures surface as AtomException or AtomValidationException, each
 * carrying a common error code and the matching message looked up in Errors.
 */
package com.lorrovia.core.helper

import com.lorrovia.core.errors.Errors
import com.lorrovia.core.errors.Errors.CommonErrorCodes
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.exceptions.AtomValidationException
import com.lorrovia.core.models.ApiEnvelope
import com.google.gson.Gson

import java.net.URL
import java.util.regex.Pattern

internal object Utilities {

    fun debug(msg: String, tag: String = "") {
    }


    /**
     * Gson maps the JSON onto ApiEnvelope; a Gson parse failure or a null Gson result both end as
     * AtomException with the access-token parsing error code.
     */
    @Throws(AtomException::class)
    fun mapAccessToken(response: String?): ApiEnvelope {
        try {

            if (response == null) throw AtomException(
                CommonErrorCodes.rresponse_Is_Null_7503,
                Errors.getCommonErrorMessage(
                    CommonErrorCodes.rresponse_Is_Null_7503
                )
            )
            return Gson().fromJson(response, ApiEnvelope::class.java)
                ?: throw AtomException(
                    CommonErrorCodes.access_Token_Parsing_Error_5005,
                    Errors.getCommonErrorMessage(
                        CommonErrorCodes.access_Token_Parsing_Error_5005
                    )
                )
        } catch (e: Exception) {
            throw AtomException(
                CommonErrorCodes.access_Token_Parsing_Error_5005,
                Errors.getCommonErrorMessage(
                    CommonErrorCodes.access_Token_Parsing_Error_5005
                )
            )
        }
    }

    /**
     * Accepts only http or https, an optional www, a host of dot-separated labels ending in a
     * letter-only suffix of at least two characters, and an optional trailing slash. A path such
     * as /v1, a port, an IP host or a query all fail the match. It never returns false: a mismatch
     * throws instead.
     */
    @Throws(AtomValidationException::class)
    fun isValidBaseURL(baseUrl: URL): Boolean {
        // Regular expression for validating a basic URL format
        val urlPattern = "^(https?://)(www\\.)?([a-zA-Z0-9-]+\\.){1,}[a-zA-Z]{2,}/?\$"
        val pattern = Pattern.compile(urlPattern)
        val matcher = pattern.matcher(baseUrl.toString())
        if (!matcher.matches()) {
            throw AtomValidationException(
                CommonErrorCodes.invalid_Url_7310,
                Errors.getCommonErrorMessage(
                    CommonErrorCodes.invalid_Url_7310
                ), null
            )
        }

        return true
    }

    /**
     * Appends a slash only when it is missing, so a URL ending in /v1 becomes /v1/ and one already
     * ending in / comes back unchanged; no validation is done here.
     */
    fun getValidBaseURL(baseUrl: URL): String {
        // Convert the URL to a string
        var urlString = baseUrl.toString()
        // Append a trailing slash if it's not present
        if (!urlString.endsWith("/")) {
            urlString += "/"
        }
        return urlString
    }

    fun hasNonAsciiCharacters(inputString: CharSequence): Boolean {
        for (char in inputString) {
            // Checks UTF-16 chars, so any accented letter or emoji returns true; an empty sequence
            // returns false.
            if (char.code > 127) {
                return true
            }
        }
        return false
    }
}
