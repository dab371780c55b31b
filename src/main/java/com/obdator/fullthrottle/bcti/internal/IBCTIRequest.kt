/*
 * Reputation lookup request: identity fields, query and URL lists, and conversion into a Ktor HTTP
 * request.
 */
package com.obdator.fullthrottle.bcti.internal

import io.ktor.client.request.HttpRequestBuilder

/**
 * A BCTI Reputation Lookup Request
 */
interface IBCTIRequest {
  val deviceId: String
  val oemId: String
  val queries: List<String>
  val uid: String
  val urls: List<String>

  fun generate(): HttpRequestBuilder
}
