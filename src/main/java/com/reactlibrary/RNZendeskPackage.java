/*
 * Registers the chat module with React Native, passing the account key given to this package's
 * constructor into each RNZendesk it creates; no view managers are provided.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNZendeskPackage implements ReactPackage {

    /**
     * Held for the package's lifetime and handed unchanged to every module instance.
     */
    private final String chatAccountKey;

    public RNZendeskPackage(String chatAccountKey) {
        this.chatAccountKey = chatAccountKey;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RNZendesk(reactContext, chatAccountKey));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
