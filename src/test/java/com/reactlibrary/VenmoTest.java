package com.reactlibrary;

import static com.reactlibrary.TestPromise.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braintreepayments.api.UserCanceledException;
import com.braintreepayments.api.VenmoAccountNonce;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VenmoTest {
    private final TestHost host = TestHost.launch();
    private final Venmo venmo = host.module(Venmo.class);

    // A well-formed client token whose configuration lives on a closed port of this machine, so
    // that Braintree's fetch fails as it does with no network.
    private static final String OFFLINE_TOKEN = android.util.Base64.encodeToString(
            "{\"configUrl\":\"http://127.0.0.1:9/configuration\",\"authorizationFingerprint\":\"fp\"}".getBytes(),
            android.util.Base64.NO_WRAP);

    /**
     * Braintree reports failures from another thread. This loop runs the looper and sleeps 10 ms
     * per round, up to 500 rounds (about 5 s), and returns early once the promise has settled.
     */
    private static TestPromise settle(TestPromise promise) throws InterruptedException {
        for (int i = 0; i < 500 && promise.settled == 0; i++) {
            TestHost.idle();
            Thread.sleep(10);
        }
        return promise;
    }

    /**
     * VenmoAccountNonce has no public constructor, so reflection is used. The payerInfo object
     * supplies the fields that the module copies into its response map.
     */
    private static VenmoAccountNonce nonce() throws Exception {
        Constructor<VenmoAccountNonce> constructor = VenmoAccountNonce.class.getDeclaredConstructor(String.class,
                String.class, boolean.class, JSONObject.class);
        constructor.setAccessible(true);
        JSONObject payer = new JSONObject().put("email", "ann@example.com").put("externalId", "ext-1")
                .put("firstName", "Ann").put("lastName", "Lee").put("phoneNumber", "555");
        return constructor.newInstance("nonce-1", "@ann", false, new JSONObject().put("payerInfo", payer));
    }

    @Test
    public void venmoAppIsNotInstalled() {
        // Robolectric's package manager has no Venmo app installed, so the check resolves false.
        assertEquals(false, call(venmo::isVenmoAppInstalled).value);
    }

    @Test
    public void storeListingOpensFromTheCurrentActivity() {
        TestPromise promise = call(venmo::openVenmoAppStoreListing);

        // The shadow activity records the started intent instead of launching anything.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().contains("com.venmo"));
        assertEquals(1, promise.settled);
        assertNull(promise.value);
    }

    @Test
    public void unusableTokenOrNoNetworkEndsInBraintreesFailure() throws Exception {
        // Both a malformed token and a well-formed token whose configuration fetch fails must
        // reject with code "Venmo" and a non-empty message.
        for (String token : new String[]{"not-a-client-token", OFFLINE_TOKEN}) {
            TestPromise promise = settle(call(p -> venmo.create(token, false, false, null, p)));

            assertEquals(1, promise.settled);
            assertEquals("Venmo", promise.code);
            assertTrue(promise.message != null && !promise.message.isEmpty());
        }
    }

    @Test
    public void resultsSettleThePromiseOnce() throws Exception {
        TestPromise authorized = call(p -> venmo.create(OFFLINE_TOKEN, true, true, "profile", p));
        // A failure that arrives after success is ignored: the promise stays settled once and
        // keeps the success map.
        venmo.onVenmoSuccess(nonce());
        venmo.onVenmoFailure(new IllegalStateException("late"));
        Map<String, Object> response = ((WritableMap) authorized.value).toHashMap();
        assertEquals("nonce-1", response.get("nonce"));
        assertEquals("@ann", response.get("username"));
        assertEquals("ann@example.com", response.get("email"));
        assertEquals("ext-1", response.get("externalId"));
        assertEquals("Ann", response.get("firstName"));
        assertEquals("Lee", response.get("lastName"));
        assertEquals("555", response.get("phoneNumber"));
        assertEquals(1, authorized.settled);

        TestPromise cancelled = call(p -> venmo.create(OFFLINE_TOKEN, false, false, null, p));
        // UserCanceledException has no public constructor. A user cancel resolves with null
        // instead of rejecting.
        Constructor<UserCanceledException> userCanceled = UserCanceledException.class.getDeclaredConstructor(String.class);
        userCanceled.setAccessible(true);
        venmo.onVenmoFailure(userCanceled.newInstance("cancelled"));
        assertEquals(1, cancelled.settled);
        assertNull(cancelled.value);
        assertNull(cancelled.code);

        TestPromise failed = call(p -> venmo.create(OFFLINE_TOKEN, false, false, null, p));
        venmo.onVenmoFailure(new IllegalStateException("declined"));
        assertEquals("declined", failed.message);

        TestPromise backFromVenmo = call(p -> venmo.create(OFFLINE_TOKEN, false, false, null, p));
        // A cancelled activity result with no data also resolves with null, the same as a user
        // cancel.
        host.context.onActivityResult(host.activity, 13488, Activity.RESULT_CANCELED, null);
        assertEquals(1, backFromVenmo.settled);
        assertNull(backFromVenmo.value);
        assertNull(backFromVenmo.code);
    }
}
