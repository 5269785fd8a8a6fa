// Stand-in for React Native's ReactContext: holds the native modules, the current activity and
// its result listeners; its only JavaScript module, the device event emitter, logs each event
// under the tag ReactNativeJS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners =
            new CopyOnWriteArraySet<>();
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModules(List<NativeModule> modules) {
        mNativeModules.addAll(modules);
    }

    public List<NativeModule> getNativeModules() {
        return new ArrayList<>(mNativeModules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    /**
     * Only records the activity; React Native also calls its lifecycle listeners.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Only the device event emitter exists; emit logs instead of reaching JavaScript.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
        }
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
                new Class<?>[]{jsInterface}, (proxy, method, args) -> {
                    Log.i("ReactNativeJS", args[0] + " " + args[1]);
                    return null;
                }));
    }
}
