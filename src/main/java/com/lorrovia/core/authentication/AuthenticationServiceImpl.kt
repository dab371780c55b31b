/*
 * Supplies a decrypted access token by looking first in an in-memory map, then in encrypted local
 * storage, and finally asking the network layer for a new one. Both stores keep the token wrapped
 * in Expirable and in the encrypted form AuthenticationNetworkImpl returns. Each return path
 * decrypts a separate copy. When no usable stored value exists but its expired data holds a
 * refresh token, that token is decrypted and sent so the server refreshes instead of granting
 * anew. getInstance hands out one shared instance, and clearAccessToken empties both stores.
 */
package com.lorrovia.core.authentication

import android.content.Context

import com.lorrovia.core.BaseService
import com.lorrovia.core.db.Datasource
import com.lorrovia.core.db.EncryptedLocalDataSource
import com.lorrovia.core.errors.Errors
import com.lorrovia.core.exceptions.AtomAPIException
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.helper.Utilities
import com.lorrovia.core.iNetwork.IAuthenticationNetwork
import com.lorrovia.core.iService.IAuthenticationService
import com.lorrovia.core.models.AccessToken
import com.lorrovia.core.models.Expirable
import com.lorrovia.core.models.expireAt
import com.lorrovia.core.security.CoreCryptoHelper

class AuthenticationServiceImpl private constructor(
    context: Context
) : BaseService(), IAuthenticationService {

    private val authNetwork: IAuthenticationNetwork = AuthenticationNetworkImpl(context)
    private val localDataSource: Datasource = EncryptedLocalDataSource.getInstance(context)
    /**
     * Only the key key_access_token is used here, so the map holds at most one entry.
     */
    private var cacheAccessToken = LinkedHashMap<String, Expirable<AccessToken>?>()

    companion object {
        private var service: IAuthenticationService? = null

        // Synchronized so concurrent first calls build a single instance; later calls ignore their
        // context and reuse the first one.
        @Synchronized
        fun getInstance(context: Context): IAuthenticationService {
            if (service == null) {
                service = AuthenticationServiceImpl(context)
            }
            return service!!
        }
    }

    /**
     * Builds a new AccessToken instead of decrypting in place, so the cached and stored copies
     * stay encrypted; expiry and resellerId are copied unchanged.
     */
    private fun decryptAccessToken(encAT: AccessToken): AccessToken {
        val at = AccessToken()
        at.expiry = encAT.expiry
        at.resellerId = encAT.resellerId

        if (encAT.accessToken != null) {
            at.accessToken = CoreCryptoHelper.decrypt(encAT.accessToken!!)
        }
        if (encAT.refreshToken != null) {
            at.refreshToken = CoreCryptoHelper.decrypt(encAT.refreshToken!!)
        }
        if (encAT.resellerUid != null) {
            at.resellerUid = CoreCryptoHelper.decrypt(encAT.resellerUid!!)
        }
        return at
    }

    override suspend fun clearAccessToken() {
        // The same key is removed from memory and from local storage, so neither store can serve
        // it to the next getAccessToken.
        cacheAccessToken.remove("key_access_token")
        localDataSource.remove("key_access_token")

        Utilities.debug("access token cleared!!!", AuthenticationServiceImpl::class.java.name)
    }

    override suspend fun getAccessToken(url: String, secretKey: String): AccessToken {
        try {
            if (cacheAccessToken.containsKey("key_access_token")) {
                //read access token from cache if present
                val expirableAccessToken = cacheAccessToken["key_access_token"]
                // A null entry or an entry with a null value is not returned and falls through to
                // local storage.
                if (expirableAccessToken != null && expirableAccessToken.value != null) {
                    Utilities.debug(
                        "token from cache memory [ENC]: ${expirableAccessToken.value?.accessToken}",
                        AuthenticationServiceImpl::class.java.name
                    )
                    return decryptAccessToken(expirableAccessToken.value!!)
                }
            }

            //if token not found in Cache, We will try to fetch previous token from localDataSource.
            val expirableAccessToken: Expirable<AccessToken>? =
                localDataSource.getExpirableAccessToken("key_access_token")

            //if found previous token from local, we will use this token.
            if (expirableAccessToken != null && expirableAccessToken.value != null) {
                Utilities.debug(
                    "token from preference [ENC]: ${expirableAccessToken.value?.accessToken}",
                    AuthenticationServiceImpl::class.java.name
                )

                // A token found in storage is put into the cache so later calls skip the storage
                // read.
                cacheAccessToken.remove("key_access_token")
                cacheAccessToken["key_access_token"] = expirableAccessToken
                return decryptAccessToken(expirableAccessToken.value!!)
            } else {

                var refreshToken: String? = null
                // A non-empty refresh token in expiredData is decrypted and passed on; otherwise
                // refreshToken stays null and the secret grant is used.
                if (expirableAccessToken != null && expirableAccessToken.expiredData != null && expirableAccessToken.expiredData!!.refreshToken != null) {
                    val legacyRefToken = expirableAccessToken.expiredData!!.refreshToken
                    if (legacyRefToken != null && legacyRefToken.isNotEmpty()) {
                        Utilities.debug(
                            "token will be refreshed with [ENC]: $legacyRefToken",
                            AuthenticationServiceImpl::class.java.name
                        )
                        //valid refresh token found,
                        refreshToken = CoreCryptoHelper.decrypt(legacyRefToken)
                    }
                }

                val atomAccessToken = authNetwork.getAccessToken(url, secretKey, refreshToken)
                // expiry is turned into a Long and given to expireAt to wrap the still-encrypted
                // token, and that wrapper goes to both stores.
                val exToken = atomAccessToken.expireAt(atomAccessToken.expiry.toLong())

                //store new access token.
                cacheAccessToken.remove("key_access_token")
                cacheAccessToken["key_access_token"] = exToken
                localDataSource.saveAccessToken("key_access_token", exToken)

                Utilities.debug(
                    "token from remote [ENC]: ${atomAccessToken.accessToken}",
                    AuthenticationServiceImpl::class.java.name
                )
                // Decrypts the token the server returned rather than the wrapper just stored.
                return decryptAccessToken(atomAccessToken)
            }
        } catch (atomAPIException: AtomAPIException) {

            // An AtomAPIException is rethrown as request failed 5002 and leaves both stores as
            // they are.
            throw AtomException(
                Errors.CommonErrorCodes.request_Failed_5002, Errors.getCommonErrorMessage(
                    Errors.CommonErrorCodes.request_Failed_5002
                ), atomAPIException
            )
        } catch (e: Exception) {

            // Any other exception clears both stores, so the next call cannot reuse the entry
            // involved, and is then rethrown as 5003 with the cause attached.
            cacheAccessToken.remove("key_access_token")
            localDataSource.remove("key_access_token")

            throw AtomException(
                Errors.CommonErrorCodes.general_Access_Token_Error_5003, Errors.getCommonErrorMessage(
                    Errors.CommonErrorCodes.general_Access_Token_Error_5003
                ), e
            )
        }


    }
}
