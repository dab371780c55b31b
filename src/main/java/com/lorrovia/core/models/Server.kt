/*
 * Holds a server's nasIdentifier, which Gson maps to and from the JSON key nasidentifier.
 */
package com.lorrovia.core.models

import com.google.gson.annotations.SerializedName

class Server(
    @SerializedName("nasidentifier")
    var nasIdentifier: String = ""
)
