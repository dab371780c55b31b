/*
 * Converts objects to JSON strings and parses JSON back into a given reflective Type.
 */
package com.obdator.sideshow.jag.internal.facades;

import java.lang.reflect.Type;

public interface IWrHttpClientJSON {
    String serialize (Object object);
    <T> T deserialize(String json, Type object);
}
