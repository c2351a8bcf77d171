package com.cylatra.cordova.plugins;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import keystore.AndroidKeyStoreStub;

/**
 * Hosts both plugins in the real Cordova framework, as a Cordova Android app does. Run as a test
 * (-Dtest=CordovaHost), it reads the calls file named by the system property "calls" and prints
 * each result that JavaScript would get. The tests drive it line by line.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {
    /**
     * The app's activity. AppCompat's own UI delegate needs an app build's resources; this one
     * does nothing.
     */
    public static class HostActivity extends AppCompatActivity {
        private final AppCompatDelegate delegate = mock(AppCompatDelegate.class, Mockito.CALLS_REAL_METHODS);

        @Override
        public AppCompatDelegate getDelegate() {
            return delegate;
        }
    }

    public AppCompatActivity activity;
    public CordovaInterfaceImpl cordova;
    public CordovaWebView webView;
    public PluginManager pluginManager;
    private final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private int lineNumber;

    /**
     * Starts the activity and the plugin manager. The plugins themselves start at their first call.
     */
    public CordovaHost start() {
        AndroidKeyStoreStub.install();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        cordova = new CordovaInterfaceImpl(activity, threadPool);
        CordovaPreferences preferences = new CordovaPreferences();
        // The page's JavaScript: it gets each result under its callback id.
        webView = mock(CordovaWebView.class);
        when(webView.getPreferences()).thenReturn(preferences);
        when(webView.getContext()).thenReturn(activity);
        doAnswer(call -> results.add(format(call.getArgument(1), call.getArgument(0))))
                .when(webView).sendPluginResult(any(PluginResult.class), anyString());
        pluginManager = new PluginManager(webView, cordova, Arrays.asList(
                new PluginEntry("EncryptedStorage", "com.cylatra.cordova.plugins.encryptedstorage.plugin.EncryptedStoragePlugin", false),
                new PluginEntry("Intent", "com.cylatra.cordova.plugins.intent.IntentPlugin", false)));
        when(webView.getPluginManager()).thenReturn(pluginManager);
        cordova.onCordovaInit(pluginManager);
        pluginManager.init();
        return this;
    }

    /**
     * Runs one line of a calls file and returns the results that arrived for it.
     */
    public List<String> feed(String line) throws Exception {
        lineNumber++;
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return Collections.emptyList();
        }
        if (line.equals("pause")) {
            pluginManager.onPause(false);
        } else if (line.equals("resume")) {
            pluginManager.onResume(false);
        } else if (line.equals("reset")) {
            pluginManager.onReset();
        } else {
            String[] parts = line.split("\\s+", 3);
            pluginManager.exec(parts[0], parts[1], parts[0] + lineNumber, parts.length > 2 ? parts[2] : "[]");
        }
        // Waits for the thread pool's work, then for what it posted to the main looper.
        threadPool.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (results) {
            List<String> arrived = new ArrayList<>(results);
            results.clear();
            return arrived;
        }
    }

    private static String format(String callbackId, PluginResult result) {
        String status = PluginResult.Status.values()[result.getStatus()].name();
        String message = result.getMessageType() == PluginResult.MESSAGE_TYPE_NULL ? "null" : result.getMessage();
        return callbackId + " " + status + " " + message + (result.getKeepCallback() ? " keep" : "");
    }

    @Test
    public void run() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            for (String result : feed(line)) {
                System.out.println(result);
            }
        }
    }
}
