/*
 * Holds the base URL and relative endpoint paths as reassignable vars.
 */
package com.lorrovia.core.helper

internal object ApiUrls {
    var BASE_URL = "https://atomapi.com/"
    var URL_ACCESS_TOKEN = "auth/v1/accessToken"
    var URL_INVENTORY = "bpc/v3/reseller/inventory/"
}
