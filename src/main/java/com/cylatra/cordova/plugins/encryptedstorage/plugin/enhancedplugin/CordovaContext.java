package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;

/**
 * The Cordova context consisting of only required parts of the original parameters of "initialize".
 */
public class CordovaContext {

    public final CordovaInterface cordova;
    public final CordovaWebView webView;
    public final CordovaPreferences preferences;

    /**
     * Instantiate a new cordova context container.
     *
     * @param cordova     the CordovaInterface from initialize
     * @param webView     the CordovaWebView from initialize
     * @param preferences the CordovaPreferences from initialize
     */
    public CordovaContext(CordovaInterface cordova, CordovaWebView webView, CordovaPreferences preferences) {
        // Only references are kept, so this must be built after Cordova has set the plugin fields,
        // as pluginInitialize does.
        this.cordova = cordova;
        this.webView = webView;
        this.preferences = preferences;
    }
}
