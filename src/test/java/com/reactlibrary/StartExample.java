package com.reactlibrary;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The README's start command: launches MainActivity (with the deep link given as -DdeepLink, if
 * any) and prints each native module that the host registered, with the methods JavaScript can
 * call on it. Left out of the test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // An empty property means a plain main launch rather than a deep link.
        String deepLink = System.getProperty("deepLink", "");
        TestHost host = TestHost.launch(deepLink.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));

        for (NativeModule module : host.context.getNativeModules()) {
            // Only the module class's own declared methods count; @ReactMethod methods inherited
            // from a superclass are not listed.
            String methods = Arrays.stream(module.getClass().getDeclaredMethods())
                    .filter(method -> method.isAnnotationPresent(ReactMethod.class))
                    .map(Method::getName).sorted().collect(Collectors.joining(", "));
            System.out.println(module.getName() + ": " + methods);
        }
        TestPromise deepLinkUri = new TestPromise();
        host.module(StartupConnectivity.class).getDeepLinkUri(deepLinkUri);
        // Quoted so that an empty URI stays visible in the output.
        System.out.println("StartupConnectivity.getDeepLinkUri: \"" + deepLinkUri.value + "\"");
    }
}
