/*
 * Exposes Braintree's VenmoClient to JavaScript. create stores the client token in a shared
 * provider, rebuilds the clients, builds a VenmoRequest and starts tokenization while holding the
 * caller's promise in mPromise. The result arrives either through the VenmoListener callbacks or
 * through onActivityResult, which forwards to the client; both paths end in handleResult, which
 * settles and clears mPromise. isVenmoAppInstalled and openVenmoAppStoreListing also rebuild the
 * clients but settle their own promise at once.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.UserCanceledException;
import com.braintreepayments.api.VenmoAccountNonce;
import com.braintreepayments.api.VenmoClient;
import com.braintreepayments.api.VenmoListener;
import com.braintreepayments.api.VenmoPaymentMethodUsage;
import com.braintreepayments.api.VenmoRequest;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.vellaza.BuildConfig;

import javax.annotation.Nonnull;

public class Venmo extends ReactContextBaseJavaModule implements ActivityEventListener, VenmoListener {
    private BraintreeClient braintreeClient;
    private VenmoClient venmoClient;
    private Promise mPromise;
    /**
     * Single provider reused by every BraintreeClient this module builds, so the token set in
     * create is the one clients receive.
     */
    private VenmoClientTokenProvider venmoClientTokenProvider = new VenmoClientTokenProvider();

    private final ReactContext reactContext;

    public Venmo(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        reactContext.addActivityEventListener(this);
    }

    private void initializeClients() {
        if (venmoClient != null) {
            // Detaches the old client so its callbacks no longer reach this module once it is
            // replaced.
            venmoClient.setListener(null);
        }

        // Return scheme comes from the app id: com.example.app gives com.example.app.braintree.
        braintreeClient = new BraintreeClient(reactContext, venmoClientTokenProvider, String.format("%s.braintree", BuildConfig.APPLICATION_ID));
        venmoClient = new VenmoClient(braintreeClient);
        venmoClient.setListener(this);
    }

    @ReactMethod
    public void create(String clientToken, Boolean isMultiUse, Boolean shouldVault, String profileId, Promise promise) {
        venmoClientTokenProvider.setClientToken(clientToken);
        initializeClients();
        // Multi-use when either flag is true: isMultiUse false with shouldVault true still yields
        // MULTI_USE, with vaulting on.
        VenmoRequest venmoRequest = new VenmoRequest(VenmoPaymentMethodUsage.SINGLE_USE);
        if (isMultiUse || shouldVault) {
            venmoRequest = new VenmoRequest(VenmoPaymentMethodUsage.MULTI_USE);
        }
        venmoRequest.setShouldVault(shouldVault);
        if (profileId != null) {
            venmoRequest.setProfileId(profileId);
        }

        // Stored before tokenization starts so whichever result path fires finds the promise.
        mPromise = promise;
        venmoClient.tokenizeVenmoAccount((AppCompatActivity) getCurrentActivity(), venmoRequest);
    }

    @ReactMethod
    public void isVenmoAppInstalled(Promise promise) {
        initializeClients();
        // Resolves with the client's availability check, a boolean, without touching mPromise.
        promise.resolve(venmoClient.isVenmoAppSwitchAvailable(reactContext));
    }

    @ReactMethod
    public void openVenmoAppStoreListing(Promise promise) {
        initializeClients();
        venmoClient.showVenmoInGooglePlayStore((AppCompatActivity) getCurrentActivity());
        promise.resolve(null);
    }

    /**
     * Priority: a nonce resolves with a map of its fields, else an error rejects, except that a
     * UserCanceledException resolves with null so cancellation is not an error in JavaScript;
     * neither gives a rejection. mPromise is cleared afterwards, so if both the listener and
     * onActivityResult deliver, only the first counts.
     */
    private void handleResult(@Nullable VenmoAccountNonce venmoAccountNonce, @Nullable Exception error) {
        if(mPromise != null) {
            if (venmoAccountNonce != null) {
                WritableMap venmoResponse = Arguments.createMap();
                venmoResponse.putString("nonce", venmoAccountNonce.getString());
                venmoResponse.putString("username", venmoAccountNonce.getUsername());
                venmoResponse.putString("email", venmoAccountNonce.getEmail());
                venmoResponse.putString("externalId", venmoAccountNonce.getExternalId());
                venmoResponse.putString("firstName", venmoAccountNonce.getFirstName());
                venmoResponse.putString("lastName", venmoAccountNonce.getLastName());
                venmoResponse.putString("phoneNumber", venmoAccountNonce.getPhoneNumber());
                mPromise.resolve(venmoResponse);
            } else if (error != null) {
                if (error instanceof UserCanceledException) {
                    mPromise.resolve(null);
                } else {
                    mPromise.reject(getName(), error.getMessage());
                }
            } else {
                mPromise.reject(getName(), "Nonce and Error are null");
            }
            mPromise = null;
        }
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded only while a promise is pending; the client's callback feeds the same
        // handleResult as the listener methods.
        if(mPromise != null) {
            venmoClient.onActivityResult(activity.getApplicationContext(), resultCode, data,
            (venmoAccountNonce, error) -> {
                handleResult(venmoAccountNonce, error);
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // NOOP
    }

    @Override
    public void onVenmoSuccess(@NonNull VenmoAccountNonce venmoAccountNonce) {
        handleResult(venmoAccountNonce, null);
    }

    @Override
    public void onVenmoFailure(@NonNull Exception error) {
        handleResult(null, error);
    }

    @Override
    @Nonnull
    public String getName() {
        return "Venmo";
    }
}
