/*
 * Groups enums for OAuth flow stages, response type and PKCE challenge method.
 */
package com.obdator.authy.oauth

class Oauth {

    enum class STATE {
        AUTHORIZE, TOKEN, REFRESH
    }

    enum class ResponseType {
        CODE
    }

    enum class ChallengeMethod {
        S256
    }
}
