package com.obdator.authy.feature

import com.obdator.authy.core.IStateManagement
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.IRedBullAuthParser
import com.obdator.authy.oauth.OAuthErrors
import com.obdator.authy.token.ITokenResponse
import com.obdator.authy.token.TokenRequest
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

import io.ktor.http.URLBuilder
import io.ktor.http.URLParserException

/**
 * This class fulfills the exchange code requirement: the code from the login redirect
 * is exchanged for a token response.
 */
internal open class TokenFeature : Feature<String, ITokenResponse, Fail>() {

    companion object {
        private const val TOKEN_FEATURE_FAIL = "TokenFeature Error:"
        private const val ERROR = "error"
        private const val ERROR_DESCRIPTION = "error_description"

        const val PARAM_CLIENT_ID = "client_id"
        const val PARAM_DEVICE_ID = "device_id"
        private const val PARAM_CODE = "code"

    }

    // Services/Managers
    val service: IOauthService by Injection.Registry.inject(IOauthService::class)
    val stateManager: IStateManagement by Injection.Registry.inject(IStateManagement::class)
    val redBullParser: IRedBullAuthParser by Injection.Registry.inject(IRedBullAuthParser::class)

    override suspend fun onStart(dataIn: Either<String, Fail>): Either<Status.Comply<ITokenResponse>, Status.Deny<Fail>> {
        return when (dataIn) {
            is Success -> {

                // retrieve the configuration
                val config = stateManager.config()!!
                // The flag is decoded from the redirect before parsing, because parseRedirect and
                // the client id lookup below both read it through the parser.
                redBullParser.decodeAndSetRedBullFlag(dataIn.value)

                // Parse the code / error out from the redirect & configure the request.
                parseRedirect(
                    redirectUrl = dataIn.value,
                    authorizedClientId = redBullParser.getClientIdBasedOnRedBullFlag(config.clientId()),
                    authorizedDeviceId = config.deviceId
                ).let { either ->
                    when (either) {
                        is Success -> service.exchangeTokenAsync(either.value).await().standard()
                        is Failure -> Status.fail(either.value)
                    }
                }
            }
            else -> Status.fail(Fail(OAuthErrors.INVALID_PARAM_CODE))
        }
    }

    /**
     * This method parses the redirect url.
     * It checks for an error sent back, reads the code, and ensures the client_id / device_id
     * exist and match the authorized values.
     */
    fun parseRedirect(
        redirectUrl: String,
        authorizedClientId: String,
        authorizedDeviceId: String
    ): Either<TokenRequest, Fail> {
        // A redirect that ktor cannot parse becomes an INVALID_REDIRECT_URL failure instead of an
        // exception thrown out of onStart.
        val builder = try {
            URLBuilder(redirectUrl)
        } catch (ex: URLParserException) {
            return raiseFail(Fail(OAuthErrors.INVALID_REDIRECT_URL))
        }

        // Determine if we have been error coded from backend...
        val error = builder.parameters[ERROR]
        // A blank error parameter such as "error=" is treated as no error, so parsing goes on to
        // read the code.
        val hasError = !error.isNullOrBlank()
        if (hasError) {
            // Without error_description the message falls back to the ERROR_400 description,
            // giving "TokenFeature Error: " followed by that text.
            val los = builder.parameters[ERROR_DESCRIPTION] ?: Fail.CODE.ERROR_400.description
            return raiseFail(Fail(Fail.CODE.ERROR_400, "$TOKEN_FEATURE_FAIL $los"))
        }

        // Parse out the code from the redirect...
        val code = builder.parameters[PARAM_CODE]
        // The lambda returns from parseRedirect, so a missing code yields a failure and
        // checkNotNull never throws here.
        checkNotNull(code) { return raiseFail(Fail(OAuthErrors.INVALID_PARAM_CODE)) }

        // Identify whether or not red bull scenario
        val clientID: String?
        val deviceID: String?
        if (redBullParser.isRedBull()) {
            // return decoded values from the redirect url
            clientID = redBullParser.getDecodedClientId(redirectUrl)
            // In the red bull case the ids come from the parser, not from the query, and may be
            // null; a null id then fails the match checks below.
            deviceID = redBullParser.getDecodedDeviceId(redirectUrl)
        } else {
            // return values from redirectURL parameters
            clientID = builder.parameters[PARAM_CLIENT_ID]
            checkNotNull(clientID) { return raiseFail(Fail(OAuthErrors.INVALID_PARAM_CLIENT_ID)) }
            deviceID = builder.parameters[PARAM_DEVICE_ID]
            checkNotNull(deviceID) { return raiseFail(Fail(OAuthErrors.INVALID_PARAM_DEVICE_ID)) }
        }

        // the returned ids must match the authorized ones
        if (clientID != authorizedClientId) return raiseFail(Fail(OAuthErrors.INVALID_VALIDATION_CLIENT_ID))
        // The client id is checked before the device id, so when both differ only the client id
        // failure is reported.
        if (deviceID != authorizedDeviceId) return raiseFail(Fail(OAuthErrors.INVALID_VALIDATION_DEVICE_ID))

        // set the verifier (from auth request)...
        val verify = stateManager.auth()?.request?.codeVerifier
        // The verifier must come from the stored auth request; without one the code cannot be
        // exchanged.
        checkNotNull(verify) { return raiseFail(Fail(OAuthErrors.INVALID_CODE_VERIFIER)) }

        // Only the code and verifier go into the request; the checked ids are not passed on.
        return raise(TokenRequest.Builder {
            this.code = code
            codeVerifier = verify
        }.build())
    }
}
