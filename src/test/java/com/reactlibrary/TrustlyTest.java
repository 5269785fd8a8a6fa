package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.soltelio.android.sdk.views.SolteLioView;
import com.vellaza.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrustlyTest {
    /**
     * The rejection message for every path here that closes without a usable result.
     */
    private static final String CLOSED = "Trustly lightbox closed without a result";
    /**
     * Nested objects become dotted keys: 4 top-level, 9 customer, 5 address and 4 trailing fields
     * make 22, and the module's metadata.urlScheme makes 23.
     */
    private static final String ESTABLISH = "{\"accessId\":\"A1\",\"merchantId\":\"M1\",\"requestSignature\":\"sig\","
            + "\"Success\":\"s\",\"customer\":{\"customerId\":\"C1\",\"externalId\":\"E1\",\"name\":\"Ann\","
            + "\"taxId\":\"T1\",\"phone\":\"555\",\"email\":\"ann@example.com\",\"enrollDate\":1700000000,"
            + "\"dateOfBirth\":\"1990-01-01\",\"Success\":\"cs\",\"address\":{\"address1\":\"1 Main St\","
            + "\"city\":\"Reno\",\"state\":\"NV\",\"zip\":\"89501\",\"country\":\"US\"}},"
            + "\"merchantReference\":\"R1\",\"currency\":\"USD\",\"amount\":\"10.00\",\"paymentType\":\"Deferred\"}";

    /**
     * JUnit builds a new instance for each test, so every test gets its own host, module and
     * promise.
     */
    private final TestHost host = TestHost.launch();
    private final Trustly trustly = host.module(Trustly.class);
    private final TestPromise promise = new TestPromise();

    private ShadowActivity.IntentForResult establish(String json, boolean noSavedAccounts) throws Exception {
        trustly.establish(json, noSavedAccounts, promise);
        // Null when establish started no activity.
        return shadowOf(host.activity).getNextStartedActivityForResult();
    }

    /** Opens the lightbox from the started intent, lets it finish, and hands its result back. */
    private Activity runLightbox(ShadowActivity.IntentForResult started, boolean pressBack) {
        ActivityController<TrustlyLightboxActivity> lightbox =
                Robolectric.buildActivity(TrustlyLightboxActivity.class, started.intent).create();
        if (pressBack) {
            // Pressed before the view reports anything.
            lightbox.get().onBackPressed();
        } else {
            // Resuming lets the view run, and idling delivers its posted outcome before the result
            // is read.
            lightbox.start().resume();
            TestHost.idle();
        }
        Activity activity = lightbox.get();
        // Hands the lightbox's result back to the host activity, as the platform does when it
        // finishes.
        shadowOf(host.activity).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        return activity;
    }

    @Test
    public void establishStartsTheLightboxWithTheEstablishData() throws Exception {
        ShadowActivity.IntentForResult started = establish(ESTABLISH, true);

        assertEquals(TrustlyLightboxActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 1 is the one the module answers; activityResultBranches sends code 2 as
        // well.
        assertEquals(1, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("NO_SAVED_ACCOUNTS", false));
        Map<?, ?> data = (Map<?, ?>) started.intent.getSerializableExtra("ESTABLISH_DATA");
        assertEquals(23, data.size());
        // Numbers arrive as strings.
        assertEquals("1700000000", data.get("customer.enrollDate"));
        assertEquals("NV", data.get("customer.address.state"));
        // Added by the module, not taken from the JSON.
        assertEquals("com.vellaza.us.casino.trustly://", data.get("metadata.urlScheme"));
    }

    @Test
    public void unpaidLightboxReportsBackPressedWhenThereAreNoSavedAccounts() throws Exception {
        // With no saved accounts, an unpaid finish counts as OK and resolves BACK_PRESSED.
        Activity lightbox = runLightbox(establish(ESTABLISH, true), false);

        assertTrue(lightbox.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lightbox).getResultCode());
        assertEquals("BACK_PRESSED", promise.value);
    }

    @Test
    public void unpaidLightboxWithSavedAccountsFinishesCancelledAndRejects() throws Exception {
        Activity lightbox = runLightbox(establish(ESTABLISH, false), false);

        assertTrue(lightbox.isFinishing());
        // With saved accounts, the same finish is a cancel and rejects exactly once.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lightbox).getResultCode());
        assertEquals(1, promise.settled);
        assertEquals(CLOSED, promise.message);
    }

    @Test
    public void backPressReportsLikeACancel() throws Exception {
        // For each saved-accounts setting, a back press gives the same outcome as an unpaid
        // finish.
        runLightbox(establish(ESTABLISH, true), true);
        assertEquals("BACK_PRESSED", promise.value);

        TestPromise saved = new TestPromise();
        trustly.establish(ESTABLISH, false, saved);
        runLightbox(shadowOf(host.activity).getNextStartedActivityForResult(), true);
        assertEquals(CLOSED, saved.message);
    }

    @Test
    public void returnedTransactionIdResolvesAndAMissingOneRejects() throws Exception {
        // Queues the flow result the view reports next; an empty map leaves transactionId absent.
        SolteLioView.returnNextFlowForTest(Collections.singletonMap("transactionId", "tx-1"));
        runLightbox(establish(ESTABLISH, true), false);
        assertEquals("tx-1", promise.value);

        TestPromise missing = new TestPromise();
        SolteLioView.returnNextFlowForTest(new HashMap<>());
        trustly.establish(ESTABLISH, true, missing);
        runLightbox(shadowOf(host.activity).getNextStartedActivityForResult(), false);
        assertEquals("Trustly transactionId is null", missing.message);
    }

    @Test
    public void restartAsksTheViewToProceedToAccountSelection() throws Exception {
        ShadowActivity.IntentForResult started = establish(ESTABLISH, true);
        ActivityController<TrustlyLightboxActivity> lightbox =
                Robolectric.buildActivity(TrustlyLightboxActivity.class, started.intent).create();
        List<String> actions = new ArrayList<>();
        ((SolteLioView) lightbox.get().findViewById(R.id.lightBoxWidget))
                .setListener((action, payload) -> actions.add(action));

        // The full cycle ends in restart, which must send proceedToChooseAccount to the view.
        lightbox.start().resume().pause().stop().restart();

        assertTrue(actions.contains("proceedToChooseAccount"));
    }

    @Test
    public void establishDataMissingAFieldRejectsWithoutOpeningTheLightbox() throws Exception {
        // Too few fields: parsing fails with a JSONException, rejected under the module's name.
        assertNull(establish("{\"accessId\":\"A1\",\"merchantId\":\"M1\"}", true));

        assertEquals("Trustly", promise.code);
        assertTrue(promise.error instanceof JSONException);
    }

    @Test
    public void activityResultBranches() throws Exception {
        trustly.establish(ESTABLISH, true, promise);
        // A null result intent rejects; the later result finds the promise already settled and
        // leaves it that way.
        trustly.onActivityResult(host.activity, 1, Activity.RESULT_OK, null);
        trustly.onActivityResult(host.activity, 1, Activity.RESULT_OK, new Intent().putExtra("REQUEST_RESULT", "late"));
        assertEquals(1, promise.settled);
        assertEquals(CLOSED, promise.message);

        TestPromise other = new TestPromise();
        trustly.establish(ESTABLISH, true, other);
        // A result under another request code is ignored.
        trustly.onActivityResult(host.activity, 2, Activity.RESULT_OK, new Intent().putExtra("REQUEST_RESULT", "x"));
        trustly.onActivityResult(host.activity, 1, Activity.RESULT_OK, new Intent().putExtra("REQUEST_RESULT", "x"));
        assertEquals(0, other.settled);

        TestPromise cancelled = new TestPromise();
        trustly.establish(ESTABLISH, true, cancelled);
        // A cancel rejects with the closed message even when it carries the BACK_PRESSED extra.
        trustly.onActivityResult(host.activity, 1, Activity.RESULT_CANCELED, new Intent().putExtra("BACK_PRESSED", "BACK_PRESSED"));
        assertEquals(CLOSED, cancelled.message);
    }
}
