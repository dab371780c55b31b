package com.obdator.sideshow.jag.httplib

/**
 * One query parameter: a name and its value as text; a pair with a null value is left out of the URL.
 */
class WrHttpClientPair(val name: String, val value: String?)
