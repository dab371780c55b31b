/*
 * Supplies the primary and secondary API base URLs and relative request paths, plus an inventory
 * path the interface does not declare.
 */
package com.lorrovia.core.models

class CoreIApiUrlModel : IApiUrlModel {
    override var baseUrl: String = "https://primary-api.example/"
    override var secondaryBaseUrl: String = "https://secondary-api.example/"

    override var authAccessToken: String = "auth/v1/accessToken"

    var urlInventory: String = "bpc/v3/reseller/inventory/"
}
