/*
 * Bridges the VelveTec client library to JS through promise-based methods. connect must succeed
 * first: it checks the location permissions, then creates the client singleton once and attaches
 * its listeners. The other methods forward to that client. requestGeolocation parks its promise in
 * a shared field that the listener later resolves or rejects, so only one geolocation request is
 * tracked at a time. Each step also logs an App Center Analytics event carrying a timestamp.
 */
package com.reactlibrary;

import android.Manifest;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.velvetec.client.VelveTecClient;
import com.velvetec.client.VelveTecClientDeviceConfigListener;
import com.velvetec.client.VelveTecClientListener;
import com.velvetec.client.IVelveTecClient;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VelveTec extends ReactContextBaseJavaModule {

  /**
   * Kept for the permission checks and for VelveTecClient.getInstance.
   */
  private final ReactApplicationContext reactContext;
  /**
   * Stays null until connect succeeds. setUserId, setGeolocationReason and getUserId check for
   * null. setLicense and requestGeolocation do not, so before connect they throw, and their catch
   * blocks reject the promise.
   */
  private VelveTecClient client;
  /**
   * The promise of the pending geolocation request. The listener callbacks and the failure path of
   * requestGeolocation clear it.
   */
  private Promise requestLocationPromise;

  /**
   * Both permissions must be granted; hasAllPermissions fails on the first one that is missing.
   */
  private String[] requiredPermissions = {
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION
  };


  public VelveTec(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   * Builds a new map on each call, so callers can add keys without affecting other events.
   */
  private Map<String,String> initialLogParameters() {
    Map parameters = new HashMap();
    parameters.put("timestamp",new Date().toString());
    return parameters;
  }

  @Override
  public String getName() {
    return "VelveTec";
  }

  @ReactMethod
  public void testPromise(Promise promise)
  {
    promise.resolve("Android VelveTec is alive. I promise");
  }

  @ReactMethod
  public void connect( Promise promise) {
    try{
      Analytics.trackEvent("VelveTec-connect", initialLogParameters());
      // Without the permissions the client is never created, and the promise is rejected with code
      // "connect".
      if (hasAllPermissions()) {
        Analytics.trackEvent("VelveTec-connect - has all permissions", initialLogParameters());
        initializeVelveTec();
        promise.resolve(null);
      } else {
        promise.reject("connect", "permissionNotGranted");
      }
    }catch (Exception e){
      Map parameters = initialLogParameters();
      parameters.put("Message",e.getMessage());
      Analytics.trackEvent("VelveTec-connect Exception",parameters);

      // The exception message becomes the error code, and the cause, which may be null, is passed
      // as the throwable.
      promise.reject(e.getMessage(),e.getCause());
    }
  }

  @ReactMethod
  public void setUserId(String userId, Promise promise) {
    Map parameters = initialLogParameters();
    parameters.put("userId",userId);
    // Records whether a client exists, because the call below is skipped when it does not.
    parameters.put("client",client == null ? " is null": " is not null");
    Analytics.trackEvent("VelveTec-setUserId", parameters);

    if (client != null) {
      client.setUserId(userId);
    }
    // Resolves even when no client exists, so the user id is dropped without any error.
    promise.resolve(null);
  }

  @ReactMethod
  public void setLicense(String license, Promise promise) {
    try{
      client.setLicense(license);
      promise.resolve(null);
    }catch (Exception e){
      promise.reject(e.getMessage(),e.getCause());
    }
  }

  @ReactMethod
  public void setGeolocationReason(String reason, Promise promise) {
    Map parameters = initialLogParameters();
    parameters.put("reason",reason);
    parameters.put("client",client == null ? " is null": " is not null");
    Analytics.trackEvent("VelveTec-setGeolocationReason", parameters);

    if (client != null) {
      client.setGeolocationReason(reason);
    }
    promise.resolve(null);
  }

  @ReactMethod
  public void getUserId(Promise promise) {
    // Resolves null before connect has created the client.
    promise.resolve(client == null ? null : client.getUserId());
  }

  @ReactMethod
  public void requestGeolocation(Promise promise) {
    try{
      // A second call made while a request is pending is rejected with "requestInProgress", and
      // the earlier promise stays stored.
      if (this.requestLocationPromise != null){
        promise.reject("requestGeolocation", "requestInProgress");
      }else {
        this.requestLocationPromise = promise;
      }
      Analytics.trackEvent("VelveTec-requestGeolocation", initialLogParameters());
      client.requestGeolocation();
    }catch (Exception e){
      Map parameters = initialLogParameters();
      parameters.put("error",e.getMessage());
      Analytics.trackEvent("VelveTec-requestGeolocation failed", parameters);
      // Clears the slot only if it holds this call's promise, so a failing duplicate call leaves
      // the earlier pending request in place.
      if (this.requestLocationPromise == promise) {
        this.requestLocationPromise = null;
      }

      promise.reject(e.getMessage(),e.getCause());
    }
  }


  private void initializeVelveTec()throws Exception {
    // Later connect calls skip this block, so the listeners are attached only once.
    if (this.client == null) {
      this.client = VelveTecClient.getInstance(this.reactContext);

      VelveTecClientListener listener = new VelveTecClientListener() {
        @Override
        public void onGeolocationAvailable(String s) {
          Map parameters = initialLogParameters();
          parameters.put("result",s);
          parameters.put("promise",requestLocationPromise == null ? " is null": " is not null");
          Analytics.trackEvent("VelveTec-onGeolocationAvailable", parameters );
          if (requestLocationPromise != null) {
            requestLocationPromise.resolve(s);
          }
          // Cleared after every callback, including callbacks that arrive with no request pending,
          // so the next requestGeolocation is accepted.
          requestLocationPromise = null;
        }

        @Override
        public void onGeolocationFailed(com.velvetec.client.Error error, String packet) {
          Map parameters = initialLogParameters();
          parameters.put("result",packet);
          parameters.put("error",error.getMessage());
          Analytics.trackEvent("VelveTec-onGeolocationFailed", parameters );

          if (requestLocationPromise != null) {
            // The code joins a prefix and the library's error code; for example, code 7 becomes
            // "GeolocationFailed:7".
            requestLocationPromise.reject("GeolocationFailed:" + error.getCode(), error.getMessage());
          }
          requestLocationPromise = null;
        }
      };

      this.client.setEventListener(listener);

      VelveTecClientDeviceConfigListener configListener = new VelveTecClientDeviceConfigListener() {
        @Override
        public boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> missing) {
          // Returns true whatever set of location services is reported missing.
          return true;
        }
      };

      this.client.setDeviceConfigEventListener(configListener);
    }
  }

  private boolean hasAllPermissions() {
    for (String permission : this.requiredPermissions) {
      // A single ungranted permission ends the loop and logs which permission was missing.
      if (this.reactContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        Map parameters = initialLogParameters();
        parameters.put("Permission",permission);
        Analytics.trackEvent("VelveTec-hasAllPermissions missing permission", parameters);
        return false;
      }
    }
    return true;
  }
}
