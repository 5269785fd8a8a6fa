/*
 * Holds the last client token set by Venmo.create and hands it to Braintree on each request,
 * succeeding with null if none was set.
 */
package com.reactlibrary;

import androidx.annotation.NonNull;

import com.braintreepayments.api.ClientTokenCallback;
import com.braintreepayments.api.ClientTokenProvider;

public class VenmoClientTokenProvider implements ClientTokenProvider {

    private String clientToken;

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    @Override
    public void getClientToken(@NonNull ClientTokenCallback clientTokenCallback) {
        clientTokenCallback.onSuccess(clientToken);
    }
}
