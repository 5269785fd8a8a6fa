package com.reactlibrary;

import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.vellaza.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would: MainActivity starts the application's host, which builds
 * every package's modules and makes the activity current.
 */
final class TestHost {
    final MainActivity activity;
    final ReactApplicationContext context;

    private TestHost(MainActivity activity) {
        this.activity = activity;
        // Read after the activity has started, so this is the context that launch created.
        this.context = reactContext();
    }

    static TestHost launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    static TestHost launch(Intent intent) {
        // As the platform does when it starts the app: the startup provider initializes
        // WorkManager, on which Braintree's analytics run.
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // setup() runs create, start, postCreate, resume and visible, so the activity is current
        // when this returns.
        return new TestHost(controller.setup().get());
    }

    /**
     * The host's context without any activity started.
     */
    static ReactApplicationContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    <T extends NativeModule> T module(Class<T> moduleClass) {
        return context.getNativeModule(moduleClass);
    }

    static void idle() {
        // Module callbacks posted to the main thread run only when this is called.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
