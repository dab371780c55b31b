/*
 * Requests an access token from the server and hands it back with its token fields encrypted.
 * getAccessToken stores the URL in apiUrl and then calls authenticate. authenticate builds a POST
 * payload with the secret grant type, or the refresh grant type when a refresh token is given, and
 * sends it through requestFromServerForAccessToken. A success code with a body returns the token,
 * and every other outcome throws an AtomException.
 */
package com.lorrovia.core.authentication

import android.content.Context

import com.lorrovia.core.BaseNetworkImpl
import com.lorrovia.core.errors.Errors
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.helper.ApiParams
import com.lorrovia.core.iNetwork.IAuthenticationNetwork
import com.lorrovia.core.iNetwork.IBaseNetwork
import com.lorrovia.core.models.AccessToken
import com.lorrovia.core.security.CoreCryptoHelper

class AuthenticationNetworkImpl(context: Context) : BaseNetworkImpl(context), IAuthenticationNetwork {
    /**
     * Set by getAccessToken before authenticate runs; calling authenticate first would read an
     * uninitialized lateinit property and throw.
     */
    override lateinit var apiUrl: String
    override var apiRequestType = IBaseNetwork.RequestType.POST

    suspend fun authenticate(secretKey: String?, refreshToken: String?): AccessToken {

        val apiPayload = mutableMapOf<String, String?>()
        apiPayload[ApiParams.SECRET.value] = secretKey
        apiPayload[ApiParams.GRANT_TYPE.value] = "secret"

        // A non-null refresh token switches the grant type to refresh, and the secret stays in the
        // payload in both cases.
        if (refreshToken != null) {
            apiPayload[ApiParams.GRANT_TYPE.value] = "refresh"
            apiPayload[ApiParams.GRANT_TYPE_REFRESH.value] = refreshToken
        }

        val apiHeader = HashMap<String, String?>()

        val envelope = requestFromServerForAccessToken(
            apiUrl,
            apiPayload,
            apiHeader
        )
        // Only a success code with a non-null body returns here; a success code with a null body
        // falls through to the throws below.
        when (envelope.header?.code) {
            apiSuccessCode -> {
                val accessToken = envelope.body

                if (accessToken != null) {
                    // Each present field is encrypted before it is returned, so callers get
                    // ciphertext, and null fields stay null.
                    if (accessToken.accessToken != null) accessToken.accessToken =
                        CoreCryptoHelper.encrypt(plainData = accessToken.accessToken!!)
                    if (accessToken.refreshToken != null) accessToken.refreshToken =
                        CoreCryptoHelper.encrypt(plainData = accessToken.refreshToken!!)
                    if (accessToken.resellerUid != null) accessToken.resellerUid =
                        CoreCryptoHelper.encrypt(plainData = accessToken.resellerUid!!)
                    return accessToken
                }
            }
        }

        // A missing header gets the fixed 5081 error; otherwise the server's own code and message
        // are thrown, with an empty message when none is sent.
        if (envelope.header == null) {
            //Throw Exception
            throw AtomException(
                Errors.CommonErrorCodes.header_Is_Null_5081, Errors.getCommonErrorMessage(
                    Errors.CommonErrorCodes.header_Is_Null_5081
                ), null)
        }

        throw AtomException(envelope.header!!.code, envelope.header!!.message ?: "", null)
    }

    override suspend fun getAccessToken(
        url: String,
        secretKey: String,
        refreshToken: String?
    ): AccessToken {
        apiUrl = url
        return authenticate(secretKey, refreshToken)
    }
}
