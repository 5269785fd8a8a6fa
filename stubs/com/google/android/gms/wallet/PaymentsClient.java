// Stand-in for Google Pay's PaymentsClient. Google Pay is a billing service that cannot be had
// here, so it answers unpaid: not ready to pay, and the payment sheet comes back cancelled. Only
// a test's own call to answerWithPaymentDataForTest makes the next sheet of the current client return
// payment data; a new client starts unpaid.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static PaymentData paymentDataForTest;

    PaymentsClient() {
        paymentDataForTest = null;
    }

    public static void answerWithPaymentDataForTest(PaymentData paymentData) {
        paymentDataForTest = paymentData;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        PaymentData paymentData = paymentDataForTest;
        paymentDataForTest = null;
        return paymentData == null ? Tasks.forCanceled() : Tasks.forResult(paymentData);
    }
}
