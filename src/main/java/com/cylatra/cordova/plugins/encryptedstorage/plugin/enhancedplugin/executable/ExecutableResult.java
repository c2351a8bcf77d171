package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-shot success result for a callback. send may be called only once, and only the value types
 * handled in send are accepted.
 */
public class ExecutableResult
        implements IExecutableResult {

    private final Object value;
    private final boolean hasValue;
    private final boolean isBinaryString;
    private boolean wasSent = false;
    /**
     * False by default, so the callback is finished after sending unless setKeepCallback(true) is
     * called first.
     */
    private boolean keepCallback = false;

    private ExecutableResult(Object value, boolean hasValue, boolean isBinaryString) {
        // set value & has flag
        this.value = value;
        this.hasValue = hasValue;
        this.isBinaryString = isBinaryString;
    }

    /**
     * Creates a new {@link ExecutableResult} with no value.
     */
    public ExecutableResult() {
        // hasValue false sends OK with no payload. This differs from a null String value, which
        // takes the String branch.
        this((Object) null, false);
    }

    /**
     * @param value The boolean value
     */
    public ExecutableResult(boolean value) {
        this((Object) value);
    }

    /**
     * @param value The integer value
     */
    public ExecutableResult(int value) {
        this((Object) value);
    }

    /**
     * @param value The float value
     */
    public ExecutableResult(float value) {
        this((Object) value);
    }

    /**
     * @param value The byte array value
     */
    public ExecutableResult(byte[] value) {
        this((Object) value);
    }

    /**
     * @param value The byte array value
     */
    public ExecutableResult(byte[] value, boolean isBinaryString) {
        // isBinaryString is passed on to PluginResult. The single-argument byte[] constructor
        // passes false.
        this(value, true, isBinaryString);
    }

    /**
     * @param value The string value
     */
    public ExecutableResult(String value) {
        this((Object) value);
    }

    /**
     * @param value The JSON array value
     */
    public ExecutableResult(JSONArray value) {
        this((Object) value);
    }

    /**
     * @param value The JSON object value
     */
    public ExecutableResult(JSONObject value) {
        this((Object) value);
    }

    /**
     * Creates a new {@link ExecutableResult} with a value
     */
    private ExecutableResult(Object value) {
        this(value, true);
    }

    /**
     * Creates a new {@link ExecutableResult} with a value and a flag indicating whether it has a value.
     *
     * @param value    The value
     * @param hasValue Whether it has a value
     */
    private ExecutableResult(Object value, boolean hasValue) {
        this(value, hasValue, false);
    }

    /**
     * Only affects a later send. Returns this for chaining.
     */
    public IExecutableResult setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
        return this;
    }

    @Override
    public void send(CallbackContext cbContext) {
        // assert no value has been sent before
        if (wasSent) {
            throw new RuntimeException("result has already been sent");
        }
        // The flag is set before the result is built, so a send that throws on an unsupported type
        // still counts as sent and cannot be retried.
        wasSent = true;

        // create plugin result & set "keep callback" property
        PluginResult pluginResult;
        PluginResult.Status successStatus = PluginResult.Status.OK;

        // if we don't have a value, create a plugin result without a value,
        // if we have a value, ensure its type is supported
        if (!hasValue) {
            pluginResult = new PluginResult(successStatus);
        } else if ((this.value == null) || (this.value instanceof String)) {
            pluginResult = new PluginResult(successStatus, (String)this.value);
        } else if (this.value instanceof Boolean) {
            pluginResult = new PluginResult(successStatus, ((Boolean) this.value).booleanValue());
        } else if (this.value instanceof Integer) {
            pluginResult = new PluginResult(successStatus, ((Integer) this.value).intValue());
        } else if (this.value instanceof Float) {
            pluginResult = new PluginResult(successStatus, ((Float) this.value).floatValue());
        } else if (this.value instanceof byte[]) {
            pluginResult = new PluginResult(successStatus, (byte[]) this.value,  this.isBinaryString);
        } else if (this.value instanceof JSONArray) {
            pluginResult = new PluginResult(successStatus, (JSONArray) this.value);
        } else if (this.value instanceof JSONObject) {
            pluginResult = new PluginResult(successStatus, (JSONObject) this.value);
        } else {
            throw new RuntimeException(String.format("unsupported value type '%s'", this.value.getClass().getCanonicalName()));
        }

        pluginResult.setKeepCallback(this.keepCallback);

        // send plugin result
        cbContext.sendPluginResult(pluginResult);
    }

}
