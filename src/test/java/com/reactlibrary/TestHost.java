package com.reactlibrary;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the React Native host over the given packages, as the application's host does.
 */
final class TestHost {
    private TestHost() {
    }

    static ReactApplicationContext start(ReactPackage... packages) {
        ReactNativeHost host = new ReactNativeHost(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.asList(packages);
            }
        };
        return host.getReactInstanceManager().getCurrentReactContext();
    }
}
