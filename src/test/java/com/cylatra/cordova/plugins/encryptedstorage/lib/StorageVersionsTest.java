/*
 * Tests version selection and migration below the plugin, building a Lib, an ImplRegistry and a
 * VersionMarker directly on a started CordovaHost's activity. A mocked callback manager absorbs
 * any reset notification. The registry's info map is edited in place to give a version a chosen
 * API requirement, and a VersionSelector built on it decides which version an ImplLoader loads,
 * migrating old data and moving the marker.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.cordova.plugins.CordovaHost;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.BaseImplInfo;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.ImplLoader;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionCode;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionMarker;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionSelector;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.IRawEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.ImplRegistry;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.Encryption;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.Impl0;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.JavaScriptJsonConverter;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.ValueConverter;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.CordovaContext;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Version selection and migration between storage versions.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageVersionsTest {
    private CordovaHost host;
    private Lib lib;
    private ImplRegistry registry;
    private VersionMarker marker;

    @Before
    public void setUp() {
        host = new CordovaHost().start();
        lib = new Lib(new CordovaContext(host.cordova, host.webView, host.webView.getPreferences()), mock(ICallbackManager.class));
        registry = new ImplRegistry();
        marker = new VersionMarker(host.activity);
    }

    /**
     * Builds an impl info needing the given API level; it always names Impl0, so only the level
     * differs between entries.
     */
    private static BaseImplInfo requiring(int apiLevel) {
        return new BaseImplInfo(apiLevel) {
            @Override
            public Class<? extends IRawEncryptedStorage> getImplClass() {
                return Impl0.class;
            }
        };
    }

    @Test
    public void aFailedMigrationKeepsTheOldMarkerAndRunsAgainOnTheNextLoad() throws Exception {
        SharedPreferences version0 = host.activity.getSharedPreferences("NativeStorage", Context.MODE_PRIVATE);
        // One readable version 0 value plus an int entry that migration cannot read as a string.
        version0.edit()
                .putString("token", new ValueConverter(new JavaScriptJsonConverter(), new Encryption()).toStorage("s3cret"))
                .putInt("notAString", 1)
                .commit();
        ImplLoader loader = new ImplLoader(lib, registry, marker, new VersionSelector(registry));

        // The int makes migration throw; the marker still reads version 0 and both entries remain,
        // so the same loader can retry.
        assertThrows(ClassCastException.class, loader::loadImpl);
        assertEquals(VersionCode.VERSION_0, marker.get());
        assertEquals(2, version0.getAll().size());

        version0.edit().remove("notAString").commit();
        // With the bad entry gone, loading migrates: the value reads back, the marker moves to 1
        // and version 0's store is empty.
        IEncryptedStorage storage = loader.loadImpl();
        assertEquals("s3cret", storage.get("token"));
        assertEquals(VersionCode.VERSION_1, marker.get());
        assertTrue(version0.getAll().isEmpty());
    }

    @Test
    public void theSelectorPicksTheHighestLevelThatFitsAndFailsWhenNoneDoes() {
        // A requirement of 30 fits the Robolectric device level of 35, and the selector returns
        // version 0.
        registry.getImplInfos().put(VersionCode.VERSION_0, requiring(30));
        assertEquals(VersionCode.VERSION_0, new VersionSelector(registry).getBestFittingVersionCode());

        registry.getImplInfos().put(VersionCode.VERSION_0, requiring(99));
        registry.getImplInfos().put(VersionCode.VERSION_1, requiring(98));
        // With 99 and 98 both above 35 nothing fits, and the selector throws already in its
        // constructor.
        RuntimeException none = assertThrows(RuntimeException.class, () -> new VersionSelector(registry));
        assertEquals("no supported version found for device api level 35", none.getMessage());
    }
}
