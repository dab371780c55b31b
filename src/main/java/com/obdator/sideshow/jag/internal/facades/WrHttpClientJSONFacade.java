/*
 * Implements the JSON contract by handing both directions to one WrHttpClientJSON instance that
 * each facade creates for itself.
 */
package com.obdator.sideshow.jag.internal.facades;

import com.obdator.sideshow.jag.httplib.WrHttpClientJSON;

import java.lang.reflect.Type;

public class WrHttpClientJSONFacade implements IWrHttpClientJSON {
    private WrHttpClientJSON wrJson;

    public WrHttpClientJSONFacade() {
        wrJson = new WrHttpClientJSON();
    }

    @Override
    public String serialize(Object object) {
        return wrJson.serialize(object);
    }

    @Override
    public <T> T deserialize(String json, Type type) {
        return wrJson.deserialize(json, type);
    }
}
