/*
 * Chooses once, at construction, the implementation version whose required API level is the
 * highest one the running device still meets.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.compat;

import android.os.Build;

import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.ImplRegistry;

import java.util.Map;

public class VersionSelector {
    private final VersionCode bestFittingVersionCode;

    public VersionSelector(ImplRegistry implRegistry) {
        this.bestFittingVersionCode = selectVersion(implRegistry.getImplInfos());
    }

    public VersionCode getBestFittingVersionCode() {
        return bestFittingVersionCode;
    }

    /**
     * Example: if versions required levels 1 and 23, a device at level 21 qualifies only for level
     * 1, while at level 28 both qualify and 23 wins. When two versions require the same level, the
     * first one seen is kept, and HashMap iteration order is unspecified.
     */
    private VersionCode selectVersion(Map<VersionCode, IImplInfo> implInfos) {
        int currentApiLevel = Build.VERSION.SDK_INT;

        Map.Entry<VersionCode, IImplInfo> bestFittingVersion = null;
        for (Map.Entry<VersionCode, IImplInfo> implInfo : implInfos.entrySet()) {
            int requiredApiLevel = implInfo.getValue().getRequiredApiLevel();

            if (currentApiLevel >= requiredApiLevel) {
                if (bestFittingVersion == null) {
                    bestFittingVersion = implInfo;
                } else {
                    if (requiredApiLevel > bestFittingVersion.getValue().getRequiredApiLevel()) {
                        bestFittingVersion = implInfo;
                    }
                }
            }
        }

        // No registered version fits when every requirement exceeds the device level.
        if (bestFittingVersion == null) {
            throw new RuntimeException(String.format("no supported version found for device api level %d", currentApiLevel));
        }

        return bestFittingVersion.getKey();
    }
}
