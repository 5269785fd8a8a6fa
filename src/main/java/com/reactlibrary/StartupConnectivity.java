/*
 * Exposes to JavaScript the deep-link URI held by the app's MainApplication, resolving an empty
 * string when there is no current activity or application.
 */
package com.reactlibrary;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.vellaza.MainApplication;

import javax.annotation.Nonnull;

public class StartupConnectivity extends ReactContextBaseJavaModule {

  public StartupConnectivity(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return "StartupConnectivity";
  }

  @ReactMethod
  public void getDeepLinkUri(Promise promise) {
    Activity currentActivity = this.getCurrentActivity();
    if (currentActivity == null) {
      // An empty string, not a rejection, tells the caller that no URI is available.
      promise.resolve("");
      return;
    }

    // The cast requires the host application class to be MainApplication.
    MainApplication mainApplication = (MainApplication) currentActivity.getApplication();
    if (mainApplication == null) {
      promise.resolve("");
      return;
    }

    promise.resolve(mainApplication.getDeepLinkingUri());
  }
}
