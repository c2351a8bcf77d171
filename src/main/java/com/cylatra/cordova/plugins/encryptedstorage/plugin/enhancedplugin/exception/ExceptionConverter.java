package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception;

import com.cylatra.cordova.plugins.encryptedstorage.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a throwable and its cause chain into nested JSON with the keys cause, code, details and
 * stackTrace.
 */
public class ExceptionConverter
{

    private static final Logger log = new Logger(ExceptionConverter.class);

    private ExceptionConverter()
    {

    }

    /**
     * @param throwable An exception
     * @return A {@link JSONObject} instance containing the catched exception details
     */
    public static JSONObject throwableToJSONObject(Throwable throwable)
    {
        JSONObject error = new JSONObject();

        // get cause (if any)
        Throwable cause = throwable.getCause();

        // get code (or unexpected, if this is not a CodedException)
        IExceptionCode code = BuiltInExceptionCode.UNEXPECTED;
        if(throwable instanceof CodedException) {
            // Plain throwables, including plain causes at any depth, report UNEXPECTED.
            code = ((CodedException)throwable).getCode();
        }

        // set error properties
        try {
            // if we have a cause, set to error
            if(cause != null) {
                // Recurses once per cause level, so a chain three deep gives three nested objects.
                error.put("cause", throwableToJSONObject(cause));
            }

            // set code & details
            error.put("code", code.getCode());
            // org.json drops the key when the value is null, so a throwable without a message has
            // no "details".
            error.put("details", throwable.getMessage());
            error.put("stackTrace", getPrintedStackTrace(throwable));
        }
        // should never happen
        catch(JSONException jsonException) {
            log.wtf("unexpected error while converting exception to JSONObject", jsonException);
            // Rethrown unchecked so callers never have to handle JSONException.
            throw new RuntimeException(jsonException);
        }

        // return error
        return error;
    }

    /**
     *
     * @param throwable A {@link Throwable} instance
     * @return Return the stack trace of the given {@link Throwable} as a string.
     */
    private static String getPrintedStackTrace(Throwable throwable)
    {
        // print stack trace to string
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));

        // get stack trace
        return stringWriter.toString();
    }

}
