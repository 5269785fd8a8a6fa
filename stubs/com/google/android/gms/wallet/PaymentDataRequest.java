// Stand-in for Google Pay's PaymentDataRequest: the stand-in answers unpaid whatever it asks.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private PaymentDataRequest() {
    }

    public static PaymentDataRequest fromJson(String paymentDataRequestJson) {
        return new PaymentDataRequest();
    }
}
