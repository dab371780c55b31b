/*
 * Pairs a URL_FORMAT with a redirect target, which processURL fills only for REDIRECT.
 */
package com.obdator.internal

public class UrlType(public val format: URL_FORMAT, public val redirect: String? = null)
