package com.obdator.wsam.core.components

import java.net.HttpURLConnection
import java.net.URL

/*
* This class is responsible for extracting actual Url from tiny url
*/
object URLExtractorFromTinyUrl {

    /**
     * Makes one request without following redirects and returns the Location header, or the input
     * unchanged when there is none or any error occurs.
     */
    fun extractURL(shortURL : String) : String{
        try{
            val url = URL(shortURL)
            val connection = url.openConnection() as HttpURLConnection
            // Without this the connection would follow the redirect itself and Location would be
            // absent.
            connection.instanceFollowRedirects = false
            val redirectedURL = connection.getHeaderField("Location")
            connection.disconnect()
            return redirectedURL ?: shortURL

        } catch (e: Exception) {
            println("Error occurred while extracting url from tinyUrl: ${e.message}")
            return shortURL
        }

    }
}
