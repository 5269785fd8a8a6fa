/*
 * Bridges a JavaScript call to a payment lightbox: establish parses a JSON string into a flat map
 * whose keys are dotted paths, launches TrustlyLightboxActivity for a result with that map and a
 * no-saved-accounts flag, and keeps the caller's promise in mPromise. The activity's outcome comes
 * back through onActivityResult, which resolves with a transaction id or the BACK_PRESSED marker,
 * or rejects, and then clears mPromise. Only one promise is held at a time, so a later establish
 * call replaces an earlier one.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.vellaza.BuildConfig;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class Trustly extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the lightbox's result.
     */
    private int REQUEST_CODE = 1;
    /**
     * Promise of the pending establish call; null when nothing is waiting, which makes
     * onActivityResult do nothing.
     */
    private Promise mPromise;
    private final ReactContext reactContext;

    public Trustly(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registration makes React Native deliver activity results to onActivityResult on this
        // module.
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void establish(String establishObject, Boolean noSavedAccounts, Promise promise) throws JSONException {
        mPromise = promise;
        // This parse sits outside the try, so malformed JSON throws JSONException from the method
        // instead of reaching the reject in the catch.
        JSONObject establishJsonObject = new JSONObject(establishObject);
        // Raw HashMap of string values; HashMap is Serializable, which lets it travel in the
        // Bundle as ESTABLISH_DATA.
        HashMap establishHashMap = new HashMap<>();
        // Any missing key stops filling the map at that point; the promise is then rejected and
        // the lightbox is not opened.
        try {
            // General
            establishHashMap.put("accessId", establishJsonObject.getString("accessId"));
            establishHashMap.put("merchantId", establishJsonObject.getString("merchantId"));
            establishHashMap.put("requestSignature", establishJsonObject.getString("requestSignature"));
            establishHashMap.put("Success", establishJsonObject.getString("Success"));
            // Customer
            establishHashMap.put("customer.customerId", establishJsonObject.getJSONObject("customer").getString("customerId"));
            establishHashMap.put("customer.externalId", establishJsonObject.getJSONObject("customer").getString("externalId"));
            establishHashMap.put("customer.name", establishJsonObject.getJSONObject("customer").getString("name"));
            establishHashMap.put("customer.taxId", establishJsonObject.getJSONObject("customer").getString("taxId"));
            establishHashMap.put("customer.phone", establishJsonObject.getJSONObject("customer").getString("phone"));
            establishHashMap.put("customer.email", establishJsonObject.getJSONObject("customer").getString("email"));
            establishHashMap.put("customer.enrollDate", establishJsonObject.getJSONObject("customer").getString("enrollDate"));
            establishHashMap.put("customer.dateOfBirth", establishJsonObject.getJSONObject("customer").getString("dateOfBirth"));
            establishHashMap.put("customer.Success", establishJsonObject.getJSONObject("customer").getString("Success"));
            // Address
            establishHashMap.put("customer.address.address1", establishJsonObject.getJSONObject("customer").getJSONObject("address").getString("address1"));
            establishHashMap.put("customer.address.city", establishJsonObject.getJSONObject("customer").getJSONObject("address").getString("city"));
            establishHashMap.put("customer.address.state", establishJsonObject.getJSONObject("customer").getJSONObject("address").getString("state"));
            establishHashMap.put("customer.address.zip", establishJsonObject.getJSONObject("customer").getJSONObject("address").getString("zip"));
            establishHashMap.put("customer.address.country", establishJsonObject.getJSONObject("customer").getJSONObject("address").getString("country"));
            // General
            establishHashMap.put("merchantReference", establishJsonObject.getString("merchantReference"));
            establishHashMap.put("currency", establishJsonObject.getString("currency"));
            establishHashMap.put("amount", establishJsonObject.getString("amount"));
            establishHashMap.put("paymentType", establishJsonObject.getString("paymentType"));
            establishHashMap.put("metadata.urlScheme", String.format("%s.trustly://", BuildConfig.APPLICATION_ID));

        } catch (Exception e) {
            Log.d("exception", "Exception thrown when trying to parse the Json string for the Trustly establish object");
            // Cleared before rejecting so a later onActivityResult cannot settle the same promise
            // again.
            mPromise = null;
            promise.reject(getName(), e);
            return;
        }
        // Pass in params
        Activity mCurrentActivity = getCurrentActivity();
        // The intent targets the lightbox activity; its result returns to this module under
        // REQUEST_CODE.
        Intent intent = new Intent(mCurrentActivity.getApplicationContext(), TrustlyLightboxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NO_SAVED_ACCOUNTS", noSavedAccounts);
        bundle.putSerializable("ESTABLISH_DATA", establishHashMap);
        intent.putExtras(bundle);
        mCurrentActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(mPromise != null) {
            if(requestCode == REQUEST_CODE) {
                // RESULT_OK with no data, and any other result code, reject the promise.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The back marker is checked first, so an intent carrying both extras
                        // resolves with BACK_PRESSED; the lightbox puts the exact string, and
                        // equalsIgnoreCase also accepts other casings.
                        if(data.getStringExtra("BACK_PRESSED") != null  && data.getStringExtra("BACK_PRESSED").equalsIgnoreCase("BACK_PRESSED")) {
                            mPromise.resolve("BACK_PRESSED");

                        }  else if(data.getStringExtra("REQUEST_RESULT") != null) {
                            String transactionId = data.getStringExtra("REQUEST_RESULT");
                            mPromise.resolve(transactionId);
                        } else {
                            // Reached also when the lightbox stored a null transactionId, since
                            // getStringExtra then returns null just as for an absent extra.
                            mPromise.reject(getName(), "Trustly transactionId is null");
                        }
                    } else {
                        mPromise.reject(getName(), "Trustly lightbox closed without a result");
                    }
                } else {
                    mPromise.reject(getName(), "Trustly lightbox closed without a result");
                }
            }
        }
        // Clearing after settling means a repeated result cannot resolve or reject the same
        // promise twice.
        mPromise = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // NOOP
    }

    @Override
    @Nonnull
    public String getName() {
        // Module name under which JavaScript finds this module; also the code passed with each
        // rejection.
        return "Trustly";
    }
}
