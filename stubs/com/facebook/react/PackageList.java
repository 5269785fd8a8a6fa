// Stand-in for the PackageList that React Native's build generates for autolinked packages;
// this app autolinks none, so it hands back a new modifiable list.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /**
     * Empty here; React Native's generated list always starts with MainReactPackage.
     */
    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
