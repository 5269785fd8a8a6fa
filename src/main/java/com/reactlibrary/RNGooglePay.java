/*
 * Bridges the Google Pay API to JavaScript as a native module. getIsReadyToPay asks the payments
 * client whether the device can pay and resolves with a boolean. processPaymentRequest opens the
 * payment sheet through AutoResolveHelper. The sheet's outcome arrives later in the activity event
 * listener, which matches it by request code and settles the promise stored in
 * requestPaymentPromise. That field is the only state shared between the launching call and the
 * result callback, and the listener clears it once settled. An authorized payment resolves to a
 * JSON string holding type and payload; a cancellation resolves to a JSON string holding only
 * type.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class RNGooglePay extends ReactContextBaseJavaModule {

    /**
     * Error codes passed as the first argument to Promise.reject, so the JavaScript side can tell
     * failure causes apart.
     */
    private static final String ERROR_NO_ACTIVITY = "ERROR_NO_ACTIVITY";
    private static final String ERROR_AUTO_RESOLVE_FAILED = "ERROR_AUTO_RESOLVE_FAILED";
    private static final String ERROR_INVALID_PAYMENT_DATA = "ERROR_INVALID_PAYMENT_DATA";
    private static final String ERROR_JSON_BUILD_FAILED = "ERROR_JSON_BUILD_FAILED";
    private static final String ERROR_CAPABILITY_CHECK_FAILED = "ERROR_CAPABILITY_CHECK_FAILED";
    private static final String ERROR_UNKNOWN_RESULT_CODE = "ERROR_UNKNOWN_RESULT_CODE";
    private static final String ERROR_REQUEST_REPLACED = "ERROR_REQUEST_REPLACED";

    /**
     * Values of the type field in the JSON string that a payment request resolves with.
     */
    private static final String PAYMENT_AUTHORIZED = "PAYMENT_AUTHORIZED";
    private static final String PAYMENT_CANCELLED = "PAYMENT_CANCELLED";

    /**
     * Request code handed to AutoResolveHelper and checked again in onActivityResult; results
     * carrying any other code are ignored by this module.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 155;

    /**
     * Built once in the constructor against the application context, always for the production
     * environment.
     */
    private final PaymentsClient paymentsClient;
    /**
     * Holds the one pending payment request; a second call to processPaymentRequest rejects the
     * earlier promise and replaces it.
     */
    private Promise requestPaymentPromise = null;

    /**
     * Receives every activity result routed through the React context, so it filters by request
     * code and acts only while a payment promise is pending.
     */
    private final ActivityEventListener activityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
                // A result arriving with no pending promise is dropped, for example one that comes
                // after the promise was already settled.
                if (requestPaymentPromise != null) {
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            PaymentData paymentData = PaymentData.getFromIntent(data);
                            if (paymentData == null) {
                                requestPaymentPromise.reject(ERROR_INVALID_PAYMENT_DATA, "Result payment data object is null.");
                                break;
                            }

                            String json = paymentData.toJson();
                            if (json == null) {
                                requestPaymentPromise.reject(ERROR_INVALID_PAYMENT_DATA, "Result payment data string is null.");
                                break;
                            }

                            JSONObject paymentMethodData;
                            try {
                                // Re-parses the payment data so it is nested as a JSON object
                                // under payload rather than as an escaped string.
                                paymentMethodData = new JSONObject(json);
                            } catch (JSONException e) {
                                requestPaymentPromise.reject(ERROR_INVALID_PAYMENT_DATA, "Unable to parse result payment data string: " + e.getMessage());
                                break;
                            }

                            try {
                                JSONObject result = new JSONObject();
                                result.put("type", PAYMENT_AUTHORIZED);
                                result.put("payload", paymentMethodData);
                                // The resolved value is a string, e.g.
                                // {"type":"PAYMENT_AUTHORIZED","payload":{...}}, which the caller
                                // must parse.
                                requestPaymentPromise.resolve(result.toString());
                            } catch (JSONException e) {
                                requestPaymentPromise.reject(ERROR_JSON_BUILD_FAILED, e.getMessage());
                            }

                            break;
                        }
                        // Cancellation resolves rather than rejects, so callers must check type to
                        // tell it apart from an authorization.
                        case Activity.RESULT_CANCELED:
                            try {
                                JSONObject result = new JSONObject();
                                result.put("type", PAYMENT_CANCELLED);
                                requestPaymentPromise.resolve(result.toString());
                            } catch (JSONException e) {
                                requestPaymentPromise.reject(ERROR_JSON_BUILD_FAILED, e.getMessage());
                            }
                            break;
                        // Failure reported by the payment task; the status message taken from the
                        // intent is passed on in the rejection text.
                        case AutoResolveHelper.RESULT_ERROR:
                            Status status = AutoResolveHelper.getStatusFromIntent(data);
                            requestPaymentPromise.reject(ERROR_AUTO_RESOLVE_FAILED, "AutoResolveHelper has been failed. Status: " + status.getStatusMessage());
                            break;
                        default:
                            // Any other result code rejects, and the numeric code is included in
                            // the message.
                            requestPaymentPromise.reject(ERROR_UNKNOWN_RESULT_CODE, "Result has unknown code: " + resultCode);
                            break;
                    }
                    // Cleared after every branch, so a later result with the same request code
                    // cannot settle this promise a second time.
                    requestPaymentPromise = null;
                }
            }
        }
    };

    public RNGooglePay(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering the listener here ties result delivery to this module instance for its whole
        // lifetime.
        paymentsClient = createPaymentsClient(reactContext.getApplicationContext());
        reactContext.addActivityEventListener(this.activityEventListener);
    }

    /**
     * @return Name of the module.
     */
    @Nonnull
    @Override
    public String getName() {
        return "RNGooglePay";
    }

    /**
     * A client for interacting with the Google Pay API.
     */
    public static PaymentsClient createPaymentsClient(Context context) {
        // Static so a client can be built without a module instance; the environment is fixed to
        // production.
        Wallet.WalletOptions walletOptions =
                new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .build();
        return Wallet.getPaymentsClient(context, walletOptions);
    }

    /**
     * Show Google Pay payment sheet.
     */
    @ReactMethod
    public void processPaymentRequest(String requestString, Promise promise) {
        // Checked first: with no activity nothing is launched and any stored promise is left
        // untouched.
        Activity currentActivity = this.getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(ERROR_NO_ACTIVITY, "Activity is null.");
            return;
        }

        // requestString must be a PaymentDataRequest in JSON form; it is parsed before the pending
        // promise is replaced.
        PaymentDataRequest request = PaymentDataRequest.fromJson(requestString);

        // Settles the earlier caller before overwriting the field, so its promise is not left
        // waiting forever.
        if (requestPaymentPromise != null) {
            requestPaymentPromise.reject(ERROR_REQUEST_REPLACED, "A later payment request replaced this one.");
        }
        requestPaymentPromise = promise;
        // Launches the sheet; the outcome comes back only through onActivityResult with
        // LOAD_PAYMENT_DATA_REQUEST_CODE.
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), currentActivity, LOAD_PAYMENT_DATA_REQUEST_CODE);
    }

    /**
     * Determine the viewer's ability to pay with a payment method supported by the app.
     */
    @ReactMethod
    private void getIsReadyToPay(String requestString, Promise promise) {
        // requestString must be an IsReadyToPayRequest in JSON form.
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(requestString);

        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        // Each call's listener settles that call's own promise, so concurrent checks do not touch
        // each other or the payment promise.
        task.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                promise.resolve(task1.getResult());
            } else {
                promise.reject(ERROR_CAPABILITY_CHECK_FAILED, task1.getException());
            }
        });
    }
}
