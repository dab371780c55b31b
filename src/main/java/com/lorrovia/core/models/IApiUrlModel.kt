/*
 * Contract for mutable primary and secondary API base URLs plus an access token.
 */
package com.lorrovia.core.models

interface IApiUrlModel {
    var baseUrl: String
    var secondaryBaseUrl: String
    var authAccessToken: String
}
