/*
 * Registers a React Native module named RNApplePay whose four bridge methods each ignore their
 * arguments and reject their promise with the same not-supported message. Only the error code
 * differs: it is the module name followed by the method name, so JS callers can tell which call
 * failed.
 */
package com.reactlibrary;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import javax.annotation.Nonnull;

public class RNApplePay extends ReactContextBaseJavaModule {
  /**
   * This single message is shared by every rejection in the module.
   */
  private final String ERROR_PLATFORM_NOT_SUPPORTED = "Android Platform is not supported.";

  public RNApplePay(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    // JS looks the module up under this name, so changing it breaks existing callers.
    return "RNApplePay";
  }

  @ReactMethod
  public void setup(ReadableArray supportedNetworks, ReadableArray merchantCapabilities, String countryCode, String currencyCode, Promise promise) {
    promise.reject("RNApplePay setup", ERROR_PLATFORM_NOT_SUPPORTED);
  }

  @ReactMethod
  public void getCapabilities(Promise promise) {
    promise.reject("RNApplePay getCapabilities", ERROR_PLATFORM_NOT_SUPPORTED);
  }

  @ReactMethod
  public void handleDepositResult(Boolean isSuccess, Promise promise) {
    promise.reject("RNApplePay handleDepositResult", ERROR_PLATFORM_NOT_SUPPORTED);
  }

  @ReactMethod
  public void openPaymentSheet(Double amountInDollars, Promise promise) {
    promise.reject("RNApplePay openPaymentSheet", ERROR_PLATFORM_NOT_SUPPORTED);
  }
}
