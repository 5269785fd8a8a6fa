package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RNGooglePayTest {
    /**
     * Results under this code are handled as the payment sheet's; resultBranches shows that
     * another code is left alone.
     */
    private static final int REQUEST_CODE = 155;
    private static final String REQUEST = "{\"apiVersion\":2,\"apiVersionMinor\":0}";

    private final TestHost host = TestHost.launch();
    private final RNGooglePay googlePay = host.module(RNGooglePay.class);

    @Test
    public void isReadyToPayResolvesFalse() throws Exception {
        TestPromise promise = new TestPromise();
        // JavaScript reaches the private method through the host, as the bridge does.
        Method method = RNGooglePay.class.getDeclaredMethod("getIsReadyToPay", String.class, Promise.class);
        // The method is private, so reflection has to open it before invoking.
        method.setAccessible(true);

        method.invoke(googlePay, REQUEST, promise);
        // The readiness answer is posted to the main looper and is only there after idling.
        TestHost.idle();

        assertEquals(false, promise.value);
    }

    @Test
    public void paymentSheetComesBackCancelled() {
        TestPromise promise = new TestPromise();

        googlePay.processPaymentRequest(REQUEST, promise);
        // Nothing settles synchronously; the sheet's cancelled result arrives only when the main
        // looper runs.
        assertEquals(0, promise.settled);
        TestHost.idle();

        assertEquals(1, promise.settled);
        assertEquals("{\"type\":\"PAYMENT_CANCELLED\"}", promise.value);
    }

    @Test
    public void paymentRequestWithoutActivityIsRejected() {
        TestPromise promise = new TestPromise();

        // Passing null clears the current activity, and without one the sheet cannot be shown.
        host.context.onHostResume(null);
        googlePay.processPaymentRequest(REQUEST, promise);

        assertEquals("ERROR_NO_ACTIVITY", promise.code);
    }

    @Test
    public void authorizedPaymentResolvesWithItsData() throws Exception {
        TestPromise promise = new TestPromise();
        // Makes the client answer the next request with this payment data instead of a
        // cancellation.
        PaymentsClient.answerWithPaymentDataForTest(PaymentData.fromJson("{\"token\":\"tok-1\"}"));

        googlePay.processPaymentRequest(REQUEST, promise);
        TestHost.idle();

        JSONObject result = new JSONObject((String) promise.value);
        assertEquals("PAYMENT_AUTHORIZED", result.getString("type"));
        assertEquals("tok-1", result.getJSONObject("payload").getString("token"));
    }

    private TestPromise resultOf(int requestCode, int resultCode, Intent data) {
        TestPromise promise = new TestPromise();
        googlePay.processPaymentRequest(REQUEST, promise);
        // The injected result comes before idling, so it settles the promise first; the sheet's
        // later result must not settle it again.
        host.context.onActivityResult(host.activity, requestCode, resultCode, data);
        TestHost.idle();
        return promise;
    }

    @Test
    public void resultBranches() {
        assertEquals("ERROR_INVALID_PAYMENT_DATA", resultOf(REQUEST_CODE, Activity.RESULT_OK, new Intent()).code);
        // A null intent counts the same as an intent without payment data.
        assertEquals("ERROR_INVALID_PAYMENT_DATA", resultOf(REQUEST_CODE, Activity.RESULT_OK, null).code);

        Intent failed = new Intent().putExtra("com.google.android.gms.common.api.AutoResolveHelper.status",
                new Status(8, "sheet failed"));
        TestPromise error = resultOf(REQUEST_CODE, AutoResolveHelper.RESULT_ERROR, failed);
        assertEquals("ERROR_AUTO_RESOLVE_FAILED", error.code);
        assertEquals("AutoResolveHelper has been failed. Status: sheet failed", error.message);

        // A result code that matches no branch rejects once as unknown.
        TestPromise unknown = resultOf(REQUEST_CODE, 7, null);
        assertEquals("ERROR_UNKNOWN_RESULT_CODE", unknown.code);
        assertEquals(1, unknown.settled);

        // Another request code leaves the promise to the sheet's own (cancelled) result.
        TestPromise other = resultOf(99, Activity.RESULT_OK, null);
        assertEquals(1, other.settled);
        assertEquals("{\"type\":\"PAYMENT_CANCELLED\"}", other.value);

        // With no request pending, a result settles nothing and does not fail.
        host.context.onActivityResult(host.activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // other was already settled; this checks that the extra result neither rejected it nor
        // threw.
        assertNull(other.code);
    }
}
