/*
 * Converts between org.json values and Android intent data. jsonToBundle turns a JSON object into
 * a Bundle for outgoing extras, recursing into nested objects and into arrays through
 * jsonToStringArray and jsonToBundleArrayList. intentToJson goes the other way, with wrapForJson,
 * bundleToJson and arrayListToJson calling each other so nested Bundles and lists become JSON too.
 * Unsupported shapes raise IllegalArgumentException, and unexpected JSONExceptions are rethrown as
 * RuntimeException.
 */
package com.cylatra.cordova.plugins.intent;

import android.content.Intent;
import android.os.Bundle;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONConverter {
    /**
     * Each key is mapped by the runtime type of its value; for parsed JSON
     * {"a":"x","b":2,"c":{"d":true}} gives putString a, putInt b and a nested Bundle c holding
     * boolean d.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        // Loop trough all the keys of the JSONObject
        Iterator<String> keyIterator = jsonObject.keys();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            // Get value for current key
            Object value;
            try {
                value = jsonObject.get(key);
            } catch (JSONException ex) {
                throw new RuntimeException("Unexpected JSONException", ex);
            }
            // Null values are dropped, so the key is absent from the Bundle rather than present
            // with null.
            if (value == null || value == JSONObject.NULL)
                continue;

            // Store values into the bundle depending on it's type
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof JSONArray) {
                // An empty array is skipped and its key left out, since no element type can be
                // read from it.
                JSONArray jsonArray = (JSONArray) value;

                // Check if array is empty
                if (jsonArray.length() == 0)
                    continue;

                // Get type of first element
                Object firstElement;
                try {
                    firstElement = jsonArray.get(0);
                } catch (JSONException ex) {
                    // Should never happen because of the length check above
                    throw new RuntimeException("Unexpected JSONException", ex);
                }

                // Only the first element picks the helper; the helper then reads every element as
                // that type and throws IllegalArgumentException naming the first index it cannot
                // read.
                if (firstElement instanceof String) {
                    bundle.putStringArray(key, jsonToStringArray(jsonArray));
                } else if (firstElement instanceof JSONObject) {
                    bundle.putParcelableArrayList(key, jsonToBundleArrayList(jsonArray));
                } else {
                    // Throw error (unsupported type)
                    String message = MessageFormat.format(
                            "Type {0} is not supported for conversion to array",
                            firstElement.getClass().getSimpleName());
                    // Arrays starting with a number, a boolean or a nested array end here, so they
                    // cannot be sent as extras.
                    throw new IllegalArgumentException(message);
                }
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, jsonToBundle((JSONObject) value));
            } else {
                // Throw error (unsupported type)
                String message = MessageFormat.format(
                        "Type {0} is not supported for conversion to bundle",
                        value.getClass().getSimpleName());
                throw new IllegalArgumentException(message);
            }
        }

        return bundle;
    }

    /**
     * Reads each element with getString into an array of the same length, so an empty array gives
     * an empty result; a failing element is read again only to name its type in the message.
     */
    public static String[] jsonToStringArray(JSONArray jsonArray) {
        int length = jsonArray.length();
        String[] stringArray = new String[length];

        for (int i = 0; i < length; i++) {
            try {
                stringArray[i] = jsonArray.getString(i);
            } catch (JSONException ex) {
                // Get the type of the element which caused the exception
                String elementTypeName;
                try {
                    elementTypeName = jsonArray.get(i).getClass().getSimpleName();
                } catch (JSONException ex2) {
                    throw new RuntimeException("Unexpected JSONException", ex2);
                }

                String message = MessageFormat.format(
                        "All elements in an array need to have the same type. Expected was an Array of Strings, but the element at index {0} is of type {1}",
                        i, elementTypeName);
                throw new IllegalArgumentException(message);
            }
        }

        return stringArray;
    }

    /**
     * Each element must be readable as a JSONObject and goes through jsonToBundle, so errors from
     * nested values pass through unchanged; list order follows the array.
     */
    public static ArrayList<Bundle> jsonToBundleArrayList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<Bundle> bundleArrayList = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            try {
                bundleArrayList.add(jsonToBundle(jsonArray.getJSONObject(i)));
            } catch (JSONException ex) {
                // Get the type of the element which caused the exception
                String elementTypeName;
                try {
                    elementTypeName = jsonArray.get(i).getClass().getSimpleName();
                } catch (JSONException ex2) {
                    throw new RuntimeException("Unexpected JSONException", ex2);
                }

                String message = MessageFormat.format(
                        "All elements in an array need to have the same type. Expected was an Array of JSONObjects, but the element at index {0} is of type {1}",
                        i, elementTypeName);
                throw new IllegalArgumentException(message);
            }
        }

        return bundleArrayList;
    }

    /**
     * Keys with a null value are left out, because wrapForJson returns null and JSONObject.put
     * removes a key given null; categories become a JSON array and extras a nested object.
     */
    public static JSONObject intentToJson(Intent intent) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", wrapForJson(intent.getAction()));
            jsonObject.put("categories", wrapForJson(intent.getCategories()));
            jsonObject.put("extras", wrapForJson(intent.getExtras()));
        } catch (JSONException ex) {
            throw new RuntimeException("Unexpected JSONException", ex);
        }

        return jsonObject;
    }

    public static Object wrapForJson(Object value) {
        if (value == null) {
            // Return null directly.
            // Only required because JSONObject.wrap returns JSONObject.Null instead of null
            return null;
        }

        // Modify some types which aren't supported by JSONObject.wrap
        if (value instanceof Bundle) {
            // Converting Bundles and lists here wraps their contents recursively, so a list
            // holding Bundles yields an array of JSON objects.
            value = bundleToJson((Bundle) value);
        } else if (value instanceof ArrayList) {
            value = arrayListToJson((ArrayList<?>) value);
        }

        return JSONObject.wrap(value);
    }

    public static JSONArray arrayListToJson(ArrayList<?> list) {
        JSONArray jsonArray = new JSONArray();
        for (Object element : list)
            jsonArray.put(wrapForJson(element));
        return jsonArray;
    }

    /**
     * Each extra is converted by its runtime value through wrapForJson, so nested Bundles become
     * nested objects; a JSONException from put is rethrown unchecked.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();

        try {
            for (String key : bundle.keySet())
                jsonObject.put(key, wrapForJson(bundle.get(key)));
        } catch (JSONException ex) {
            throw new RuntimeException("Unexpected JSONException", ex);
        }

        return jsonObject;
    }
}
