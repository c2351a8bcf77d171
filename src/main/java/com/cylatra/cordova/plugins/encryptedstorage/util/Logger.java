/*
 * Wraps android.util.Log so every message carries one fixed tag, the fully qualified name of the
 * class given at construction; all but the debug level also pass on a Throwable.
 */
package com.cylatra.cordova.plugins.encryptedstorage.util;

import android.util.Log;

/**
 * Writes to android.util.Log, tagged with the name of the given class.
 */
public class Logger {
    private final String tag;

    public Logger(Class<?> clazz) {
        this.tag = clazz.getName();
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public void w(String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public void wtf(String msg, Throwable tr) {
        Log.wtf(tag, msg, tr);
    }
}
