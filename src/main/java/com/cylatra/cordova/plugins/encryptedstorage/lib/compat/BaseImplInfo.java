/*
 * Stores the minimum Android API level an implementation needs, leaving subclasses to name the
 * implementation class.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.compat;

public abstract class BaseImplInfo implements IImplInfo {
    private final int requiredApiLevel;

    public BaseImplInfo(int requiredApiLevel) {
        this.requiredApiLevel = requiredApiLevel;
    }

    @Override
    public int getRequiredApiLevel() {
        return requiredApiLevel;
    }
}
