/*
 * Registers a React Native module named OnDemandResources whose only bridge method,
 * requestFilePath, ignores its arguments and always rejects its promise with a not-supported
 * message.
 */
package com.reactlibrary;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class OnDemandResources extends ReactContextBaseJavaModule {
  private final String ERROR_PLATFORM_NOT_SUPPORTED = "Android Platform is not supported.";

  public OnDemandResources(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void requestFilePath(String resourceTag, String fileName, Promise promise) {
    // JS callers see the error code "OnDemandResources requestFilePath" and can tell this failure
    // apart from other modules' rejections.
    promise.reject("OnDemandResources requestFilePath", ERROR_PLATFORM_NOT_SUPPORTED);
  }

  @Override
  @Nonnull
  public String getName() {
    // JS code finds the module in NativeModules under this exact name.
    return "OnDemandResources";
  }
}
