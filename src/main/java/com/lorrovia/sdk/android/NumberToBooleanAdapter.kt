package com.lorrovia.sdk.android

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a flag that the inventory sends as a number (0 or 1) into a Boolean; true and false read as they are.
 */
class NumberToBooleanAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Boolean =
        if (reader.peek() == JsonToken.NUMBER) reader.nextInt() != 0 else reader.nextBoolean()
}
