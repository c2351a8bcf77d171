/*
 * Robolectric tests of JSONConverter in both directions: jsonToBundle must throw
 * IllegalArgumentException on the given arrays, and intentToJson must write a category list but
 * add no action or extras key when the Intent has neither.
 */
package com.cylatra.cordova.plugins.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What JSONConverter refuses, and the parts of an Intent that only other senders fill.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONConverterTest {
    @Test
    public void arraysOfOneSupportedTypeOnlyAndNoUnsupportedValues() {
        // Even [1,2], whose items share one type, is expected to throw; the second array mixes an
        // object with a string.
        for (String json : new String[]{"{\"a\":[1,2]}", "{\"a\":[{\"b\":1},\"c\"]}"}) {
            assertThrows(json, IllegalArgumentException.class, () -> JSONConverter.jsonToBundle(new JSONObject(json)));
        }
    }

    @Test
    public void anIntentWithCategoriesAndNoActionOrExtras() throws Exception {
        Intent intent = new Intent().addCategory(Intent.CATEGORY_DEFAULT);
        JSONObject json = JSONConverter.intentToJson(intent);
        assertEquals("[\"" + Intent.CATEGORY_DEFAULT + "\"]", json.getJSONArray("categories").toString());
        assertFalse(json.has("action") || json.has("extras"));
    }
}
