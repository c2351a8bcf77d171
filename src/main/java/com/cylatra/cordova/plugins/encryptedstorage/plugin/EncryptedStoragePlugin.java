/*
 * Cordova entry point whose only role is to hand EnhancedPlugin an ApiFactory, which builds the
 * storage api at initialization.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ApiFactory;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.EnhancedPlugin;

public class EncryptedStoragePlugin extends EnhancedPlugin {

    public EncryptedStoragePlugin() {
        super(new ApiFactory());
    }
}
