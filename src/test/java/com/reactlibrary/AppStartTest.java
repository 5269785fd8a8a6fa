package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Calls the module as JavaScript would and returns what it resolved.
     */
    private static Object deepLinkUri(StartupConnectivity module) {
        TestPromise promise = new TestPromise();
        module.getDeepLinkUri(promise);
        return promise.value;
    }

    @Test
    public void startRegistersTheModulesOfEveryPackage() {
        TestHost host = TestHost.launch();

        List<String> names = host.context.getNativeModules().stream().map(NativeModule::getName)
                .collect(Collectors.toList());
        // The list is compared in order, so a change in registration order fails this test too.
        assertEquals(List.of("VelveTec", "OnDemandResources", "RNApplePay", "RNSharedStorage", "RNZendesk",
                "StartupConnectivity", "SystemTime", "Venmo", "RNGooglePay", "Trustly"), names);
        assertSame(host.activity, host.context.getCurrentActivity());
    }

    @Test
    public void deepLinkIsTheUriTheAppWasLaunchedWith() {
        // A context with no activity started and a plain main launch both resolve the same empty
        // value.
        assertEquals("", deepLinkUri(TestHost.reactContext().getNativeModule(StartupConnectivity.class)));
        assertEquals("", deepLinkUri(TestHost.launch().module(StartupConnectivity.class)));

        TestHost linked = TestHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("vellaza://promotions/42")));
        assertEquals("vellaza://promotions/42", deepLinkUri(linked.module(StartupConnectivity.class)));
    }
}
