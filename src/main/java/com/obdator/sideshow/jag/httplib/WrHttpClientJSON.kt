package com.obdator.sideshow.jag.httplib

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Turns request bodies into JSON and response bodies back into the requested type (Gson, by the models'
 * SerializedName fields).
 */
class WrHttpClientJSON {
    private val gson: Gson = GsonBuilder().create()

    fun serialize(obj: Any?): String = gson.toJson(obj)

    /**
     * A body that is not JSON is handed back as it is when a String was asked for.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> deserialize(body: String, returnType: Type): T {
        return try {
            gson.fromJson<T>(body, returnType)
        } catch (e: JsonParseException) {
            if (returnType == String::class.java) body as T else throw e
        }
    }
}
