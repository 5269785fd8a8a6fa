// Stand-in for Google Pay's IsReadyToPayRequest: the stand-in answers unpaid whatever it asks.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    private IsReadyToPayRequest() {
    }

    public static IsReadyToPayRequest fromJson(String isReadyToPayRequestJson) {
        return new IsReadyToPayRequest();
    }
}
