package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleModulesTest {

    @Test
    public void uptimeStartIsTheWallClockLessTheUptime() {
        SystemTime systemTime = TestHost.launch().module(SystemTime.class);
        TestPromise promise = new TestPromise();
        // Read before the call, so the two readings differ by the time between them; the
        // one-second tolerance covers that.
        long expected = System.currentTimeMillis() - android.os.SystemClock.uptimeMillis();

        systemTime.getUptimeStartMillis(promise);

        // The millis are resolved as a decimal string, not a number.
        assertTrue(promise.value instanceof String);
        assertTrue(Math.abs(Long.parseLong((String) promise.value) - expected) < 1000);
    }

    @Test
    public void onDemandResourcesAndApplePayAreNotSupportedOnAndroid() {
        TestHost host = TestHost.launch();
        OnDemandResources resources = host.module(OnDemandResources.class);
        RNApplePay applePay = host.module(RNApplePay.class);
        List<TestPromise> promises = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            promises.add(new TestPromise());
        }

        resources.requestFilePath("tag", "file", promises.get(0));
        // The arguments do not matter here; each call must reject at once, since nothing idles
        // before the checks.
        applePay.setup(null, null, "US", "USD", promises.get(1));
        applePay.getCapabilities(promises.get(2));
        applePay.handleDepositResult(true, promises.get(3));
        applePay.openPaymentSheet(1.0, promises.get(4));

        for (TestPromise promise : promises) {
            assertEquals(1, promise.settled);
            assertEquals("Android Platform is not supported.", promise.message);
        }
    }
}
