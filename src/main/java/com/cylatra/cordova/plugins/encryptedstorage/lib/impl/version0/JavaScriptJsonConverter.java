/*
 * Converts a string to and from a JSON string literal with org.json, for example turning a"b into
 * "a\"b" with the surrounding quotes, and back.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptJsonConverter {

    private static final String VALUE_KEY = "value";

    public String stringify(final String value) {
        return JSONObject.quote(value);
    }

    public String parse(final String jsonStringLiteral) {
        // A bare literal is wrapped in a one-member object, { "value": <literal> }, so that
        // JSONObject can parse it and unescape it.
        String json = String.format("{ \"%s\": %s }", VALUE_KEY, jsonStringLiteral);
        try {
            return new JSONObject(json).getString(VALUE_KEY);
        } catch (JSONException e) {
            throw new IllegalArgumentException("jsonStringLiteral has to be a valid JSON string literal", e);
        }
    }
}
