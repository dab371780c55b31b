/*
 * Interface for keeping access tokens, wrapped in Expirable, under string keys; reads return
 * either the bare token or its wrapper.
 */
package com.lorrovia.core.db

import com.lorrovia.core.models.AccessToken
import com.lorrovia.core.models.Expirable

interface Datasource {
    suspend fun remove(key: String): Boolean
    fun saveAccessToken(key: String, token: Expirable<AccessToken>?)
    fun getAccessToken(key: String): AccessToken?
    fun getExpirableAccessToken(key: String): Expirable<AccessToken>?
}
